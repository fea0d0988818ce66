/*
 * Adds a network name, a load callback and a failure hook to Ad. setAdListener is another entry to
 * Ad's setListener.
 */
package app.ads.mediation;

import android.content.Context;

import app.ads.core.Ad;
import app.ads.core.AdLoadListener2;

/**
 * An Ad of one network in app.ads.AdManager's bidding: its load outcome goes to the
 * load callback (with its price set), its shown ad's events to the listener.
 */
public abstract class AdCandidate extends Ad {

    private final String name;
    /**
     * Null until setLoadCallback; subclasses check it before reporting a load.
     */
    private AdLoadCallback<AdCandidate> loadCallback;

    public AdCandidate(Context context, String name, String placement) {
        super(context, placement);
        this.name = name;
    }

    /** What the candidate does once its shown ad is used up (reported as onFailed). */
    public abstract void handleFailure();

    public String getName() {
        return name;
    }

    /** The name and the placement: one loaded candidate is kept per key. */
    public String getKey() {
        // Plain concatenation with no separator: name net and placement p1 give netp1.
        return name + getPlacement();
    }

    public void setLoadCallback(AdLoadCallback<AdCandidate> loadCallback) {
        this.loadCallback = loadCallback;
    }

    public AdLoadCallback<AdCandidate> getLoadCallback() {
        return loadCallback;
    }

    public void setAdListener(AdLoadListener2 listener) {
        setListener(listener);
    }
}
