package view.factory;

import com.yandex.div.core.view2.Div2View;

import dagger.internal.h_2;

import inject.Provider;

@dagger.internal.e_2
public final class ViewerFactory implements h_2<Viewer> {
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
