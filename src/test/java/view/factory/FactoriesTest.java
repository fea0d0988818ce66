/*
 * Checks that each factory builds its object from the providers it was created with, passing
 * through the same view and binding objects, and that ControllerFactory's get builds a new
 * Controller on each call.
 */
package view.factory;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.yandex.div.core.view2.Div2View;
import com.yandex.div.core.view2.c0_2;

import org.junit.Test;

public class FactoriesTest {

    @Test
    public void factoriesBuildFromTheirProviders() {
        Div2View view = new Div2View();
        c0_2 binding = new c0_2();
        ControllerFactory controllers = ControllerFactory.create(() -> view, () -> binding);
        Controller controller = controllers.get();
        assertSame(view, controller.view);
        assertSame(binding, controller.binding);
        assertNotSame(controller, controllers.get());
        Presenter presenter = PresenterFactory.create(() -> view, () -> binding).get();
        assertSame(binding, presenter.binding);
        assertSame(view, ViewerFactory.create(() -> view).get().view);
    }
}
