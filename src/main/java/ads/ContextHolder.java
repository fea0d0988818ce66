package ads;

/** The app id of the mediated network: set at start-up, replaced when the privacy choice changes (MediationSdk). */
public class ContextHolder {

    private static final ContextHolder INSTANCE = new ContextHolder();

    private String appId;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void updateAppId(String appId) {
        this.appId = appId;
    }
}
