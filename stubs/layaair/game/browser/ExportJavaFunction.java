package layaair.game.browser;

/**
 * Stand-in for the LayaAir engine's Java-to-JS bridge (the engine is a host
 * program that can't be had here). Each answer the Java side sends back to the
 * game is printed as one line, so that a run can be read.
 */
public class ExportJavaFunction {

    public static void CallBackToJS(Object callback, String method, Object value) {
        System.out.println("CallBackToJS " + method + " " + value);
    }
}
