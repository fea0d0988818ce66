/*
 * A single instance is built when the class loads and handed out by getInstance; start sets a flag
 * that then stays true for the process.
 */
package app.adsession;

/**
 * The scheduler of the ad session's retries. Started with the SDK; nothing in the program
 * hands it work to retry, so starting it is all it does.
 */
public class RetryScheduler {

    private static final RetryScheduler INSTANCE = new RetryScheduler();

    private boolean started;

    public static RetryScheduler getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }
}
