/*
 * A callback interface passed to AdManager through PlatformBridge.setListener, with one method for
 * each ad lifecycle step, each given the ad key.
 */
package app.platform;

public interface PlatformListener {
    void destroy(String adKey);

    void init(String adKey);

    void load(String adKey);

    void show(String adKey);
}
