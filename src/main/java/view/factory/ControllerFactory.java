/*
 * Dagger factory that builds a Controller from a Div2View and a c0_2 taken from two providers. get
 * asks both providers on every call and makes a new Controller each time. create wraps the
 * providers in a factory, and newController builds directly from values already in hand.
 */
package view.factory;

import com.yandex.div.core.view2.Div2View;
import com.yandex.div.core.view2.c0_2;

import dagger.internal.Factory;

import javax.inject.Provider;

@dagger.internal.DaggerGenerated
public final class ControllerFactory implements Factory<Controller> {
  private final Provider<Div2View> viewProvider;

  private final Provider<c0_2> bindingProvider;

  public ControllerFactory(Provider<Div2View> viewProvider, Provider<c0_2> bindingProvider) {
    this.viewProvider = viewProvider;
    this.bindingProvider = bindingProvider;
  }

  @Override
  public Controller get() {
    // The providers are asked in argument order, view first and then binding, and their results
    // are passed on unchecked.
    return newController(viewProvider.get(), bindingProvider.get());
  }

  public static ControllerFactory create(
      Provider<Div2View> viewProvider, Provider<c0_2> bindingProvider) {
    return new ControllerFactory(viewProvider, bindingProvider);
  }

  public static Controller newController(Div2View view, c0_2 binding) {
    return new Controller(view, binding);
  }
}
