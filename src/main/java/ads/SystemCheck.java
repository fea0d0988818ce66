package ads;

/** The app signature of the mediated network: set at start-up, replaced when the privacy choice changes (MediationSdk). */
public class SystemCheck {

    private static final SystemCheck INSTANCE = new SystemCheck();

    private String appSignature;

    private SystemCheck() {
    }

    public static SystemCheck getInstance() {
        return INSTANCE;
    }

    public void setAppSignature(String appSignature) {
        this.appSignature = appSignature;
    }

    public void updateAppSignature(String appSignature) {
        this.appSignature = appSignature;
    }
}
