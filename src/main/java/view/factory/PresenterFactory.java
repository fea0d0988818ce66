/*
 * Dagger factory that makes a Presenter from a Div2View and a c0_2. get pulls a fresh value from
 * each provider, view first, and returns a new Presenter on every call. create wraps the
 * providers, and newPresenter skips them when the values are already at hand.
 */
package view.factory;

import com.yandex.div.core.view2.Div2View;
import com.yandex.div.core.view2.c0_2;

import dagger.internal.Factory;

import javax.inject.Provider;

@dagger.internal.DaggerGenerated
public final class PresenterFactory implements Factory<Presenter> {
  private final Provider<Div2View> viewProvider;

  private final Provider<c0_2> bindingProvider;

  public PresenterFactory(Provider<Div2View> viewProvider, Provider<c0_2> bindingProvider) {
    this.viewProvider = viewProvider;
    this.bindingProvider = bindingProvider;
  }

  @Override
  public Presenter get() {
    return newPresenter(viewProvider.get(), bindingProvider.get());
  }

  public static PresenterFactory create(
      Provider<Div2View> viewProvider, Provider<c0_2> bindingProvider) {
    return new PresenterFactory(viewProvider, bindingProvider);
  }

  public static Presenter newPresenter(Div2View view, c0_2 binding) {
    return new Presenter(view, binding);
  }
}
