// Stand-in for a Yandex DivKit class (can't be had here) that PresenterFactory builds: it keeps what
// it was built from.
package view.factory;

import com.yandex.div.core.view2.Div2View;
import com.yandex.div.core.view2.c0_2;

public class Presenter {
  public final Div2View view;
  public final c0_2 binding;

  public Presenter(Div2View view, c0_2 binding) {
    this.view = view;
    this.binding = binding;
  }
}
