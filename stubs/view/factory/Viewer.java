// Stand-in for a Yandex DivKit class (can't be had here) that ViewerFactory builds: it keeps what
// it was built from.
package view.factory;

import com.yandex.div.core.view2.Div2View;

public class Viewer {
  public final Div2View view;

  public Viewer(Div2View view) {
    this.view = view;
  }
}
