/*
 * Tracks one process-wide ad session through three states, all guarded by the instance's monitor.
 * start moves STOPPED to IDLE and nothing else. startLoading moves any state to LOADING and then
 * asks RemoteConfigManager for the settings. notifyAdSettings moves LOADING back to IDLE, and
 * isIdleOrStopped tells callers whether a load is still pending.
 */
package app.adsession;

import ads.bridge.RemoteConfigManager;

/**
 * The ad session's state: stopped until the SDK starts it, then idle; loading from the moment a
 * load of the ad settings starts until the settings are announced (notifyAdSettings).
 */
public class AdSessionController {

    private enum State { STOPPED, IDLE, LOADING }

    private static final AdSessionController INSTANCE = new AdSessionController();

    private State state = State.STOPPED;

    public static AdSessionController getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (state == State.STOPPED) {
            state = State.IDLE;
        }
    }

    public synchronized boolean isIdleOrStopped() {
        return state != State.LOADING;
    }

    /** Loads the ad settings: RemoteConfigManager fetches them, and announces them when it has them. */
    public void startLoading() {
        synchronized (this) {
            state = State.LOADING;
        }
        // The fetch runs after the monitor is released, so a notifyAdSettings from another thread
        // is not held up for as long as the fetch takes.
        RemoteConfigManager.getInstance().fetchConfig();
    }

    /** New ad settings are there: a load that waited for them is done. */
    public synchronized void notifyAdSettings() {
        if (state == State.LOADING) {
            state = State.IDLE;
        }
    }
}
