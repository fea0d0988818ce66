/*
 * Process-wide singleton whose start call only records that the router has been started; repeat
 * calls change nothing.
 */
package ads.bridge;

/**
 * The router of the SDK's events. Started with the SDK; nothing in the program hands it events
 * to route, so starting it is all it does.
 */
public class EventRouter {

    private static final EventRouter INSTANCE = new EventRouter();

    private boolean started;

    public static EventRouter getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }
}
