/*
 * A single instance is built when the class loads and handed out by getInstance; start sets a flag
 * that then stays true for the process.
 */
package app.adsession;

/**
 * The manager of the SDK's web-socket connection. Started with the SDK; nothing in the program
 * gives it an address to connect to, so it opens no connection.
 */
public class WebSocketManager {

    private static final WebSocketManager INSTANCE = new WebSocketManager();

    private boolean started;

    public static WebSocketManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }
}
