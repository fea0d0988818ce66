/*
 * Callback that hands the app each mediation event as one name string.
 */
package ads;

/** What the mediation side tells the app: one event name at a time (MediationSdk.sendEvent). */
public interface EventListener {
    void onEvent(String event);
}
