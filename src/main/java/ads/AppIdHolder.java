/*
 * Eagerly created singleton holding one app id. setAppId and updateAppId both just overwrite it,
 * so the two names only tell start-up callers from privacy-change callers. The class has no
 * getter.
 */
package ads;

/** The app id of the mediated network: set at start-up, replaced when the privacy choice changes (MediationSdk). */
public class AppIdHolder {

    private static final AppIdHolder INSTANCE = new AppIdHolder();

    private String appId;

    private AppIdHolder() {
    }

    public static AppIdHolder getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void updateAppId(String appId) {
        this.appId = appId;
    }
}
