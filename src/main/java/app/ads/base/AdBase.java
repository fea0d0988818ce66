/*
 * A priced ad unit: its name, price, readiness and a load trigger.
 */
package app.ads.base;

/** A unit of app.ads.AdCache's batch: loaded on demand, kept by price once loaded. */
public interface AdBase {
    String getName();
    double getPrice();
    boolean isAvailable();
    void load();
}
