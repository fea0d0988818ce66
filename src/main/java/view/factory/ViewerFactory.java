/*
 * Dagger factory that makes a Viewer from a Div2View. get asks the single provider on every call
 * and returns a new Viewer each time. create wraps a provider, and newViewer builds from a view
 * already in hand.
 */
package view.factory;

import com.yandex.div.core.view2.Div2View;

import dagger.internal.Factory;

import javax.inject.Provider;

@dagger.internal.DaggerGenerated
public final class ViewerFactory implements Factory<Viewer> {
  private final Provider<Div2View> viewProvider;

  public ViewerFactory(Provider<Div2View> viewProvider) {
    this.viewProvider = viewProvider;
  }

  @Override
  public Viewer get() {
    return newViewer(viewProvider.get());
  }

  public static ViewerFactory create(Provider<Div2View> viewProvider) {
    return new ViewerFactory(viewProvider);
  }

  public static Viewer newViewer(Div2View view) {
    return new Viewer(view);
  }
}
