/*
 * Implements both listener interfaces by sending each callback's string argument unchanged to the
 * game's JavaScript through ExportJavaFunction.CallBackToJS. The same callback name and SdkBridge
 * class are used every time. The kind of callback is not sent, so the JS side can tell events
 * apart only by the string itself.
 */
package ads.session;

import app.listener.BannerListener;
import app.platform.PlatformListener;
import codec.StringDecoder;
import layaair.game.browser.ExportJavaFunction;

/**
 * The game's side of the ad managers' listeners: each ad event (the full-screen formats of
 * AdManager2, the self-promotion popups) goes to the game's JS through the engine, with the
 * ad's tracking text or the popup's JSON.
 */
public class AdEventForwarder implements BannerListener, PlatformListener {

    /**
     * The single exit for all callbacks; changing the JS function name here affects every event.
     */
    private void toGame(String value) {
        ExportJavaFunction.CallBackToJS(SdkBridge.class, StringDecoder.decode(new byte[]{}, ""), value);
    }

    @Override
    public void onShown(String info) {
        toGame(info);
    }

    @Override
    public void onFailed(String info) {
        toGame(info);
    }

    @Override
    public void onDismissed(String info) {
        toGame(info);
    }

    @Override
    public void onLoaded(String info) {
        toGame(info);
    }

    @Override
    public void onClosed(String info) {
        toGame(info);
    }

    @Override
    public void onClicked(String info) {
        toGame(info);
    }

    @Override
    public void destroy(String adKey) {
        // The popup callbacks pass the ad key where the banner callbacks pass info text; both
        // reach JS in the same way.
        toGame(adKey);
    }

    @Override
    public void init(String adKey) {
        toGame(adKey);
    }

    @Override
    public void load(String adKey) {
        toGame(adKey);
    }

    @Override
    public void show(String adKey) {
        toGame(adKey);
    }
}
