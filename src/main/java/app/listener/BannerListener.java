/*
 * Six callbacks, each given the ad's tracking text; the interface itself sets no order among them.
 */
package app.listener;

/** What a full-screen ad's presenter hears, each event with the ad's tracking text. */
public interface BannerListener {
    void onShown(String info);
    void onFailed(String info);
    void onDismissed(String info);
    void onLoaded(String info);
    void onClosed(String info);
    void onClicked(String info);
}
