/*
 * Generic so each manager gets its own unit type back on both success and failure.
 */
package app.ads.mediation;

/** The outcome of one unit's load, for the managers that keep loaded units by price. */
public interface AdLoadCallback<T> {
    void onLoaded(T ad);
    void onLoadFailed(T ad, int code, String message);
}
