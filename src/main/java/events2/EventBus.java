/*
 * Process-wide registry mapping event name strings to lists of EventListener callbacks. register
 * appends a listener under a name, dispatch hands a type and body to each listener in registration
 * order, and notifyAndClear sends onComplete and then empties that name's list. Only getInstance
 * is synchronized; the map and lists have no locking.
 */
package events2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built bus to other
     * threads.
     */
    private static volatile EventBus instance = null;
    private Map<String, List<EventListener>> listeners = null;

    private EventBus() {
        super();
        this.listeners = new HashMap<>();

    }

    public static EventBus getInstance() {
        if(instance==null) {
            synchronized (EventBus.class) {
                if(instance==null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Empties the list but keeps the key; for an unknown event this stores a null entry, which the
     * other methods treat as no listeners.
     */
    public void clearListeners(String event) {
        List<EventListener> cache = listeners.get(event);
        if(cache!=null) {
            cache.clear();
        }
        listeners.put(event, cache);
    }

    public void dispatch(String event, int eventType, String resultBody) {
        List<EventListener> cache = listeners.get(event);
        if(cache!=null && cache.size()>0) {
            // Listeners must not register or unregister for this event inside the callback,
            // because changing the list during the loop makes ArrayList's iterator throw
            // ConcurrentModificationException.
            for(EventListener listener: cache) {
                listener.onEvent(eventType, resultBody);
            }
        }

    }

    /**
     * No duplicate check: a listener registered twice is called twice per dispatch.
     */
    public void register(String event, EventListener listener) {
        List<EventListener> cache = listeners.get(event);
        if(cache==null) {
            cache = new ArrayList<>();
        }
        cache.add(listener);
        listeners.put(event, cache);
    }


    public void notifyAndClear(String event) {
        List<EventListener> cache = listeners.get(event);
        if(cache!=null && cache.size()>0) {
            for(EventListener listener: cache) {
                listener.onComplete();
            }
            // Runs only after every onComplete, so all listeners present at the start are notified
            // before the list is emptied.
            clearListeners(event);
        }
    }

    /**
     * Removes one equal occurrence; for an unknown event it stores a null entry.
     */
    public void unregister(String event, EventListener listener) {
        List<EventListener> cache = listeners.get(event);
        if(cache!=null) {
            cache.remove(listener);
        }
        listeners.put(event, cache);
    }
}
