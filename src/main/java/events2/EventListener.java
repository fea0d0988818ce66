/*
 * Callback contract that EventBus invokes on its registered listeners.
 */
package events2;

public interface EventListener {
    void onEvent(int eventType, String resultBody);
    void onComplete();
}
