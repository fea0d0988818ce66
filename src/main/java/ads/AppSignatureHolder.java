/*
 * Eagerly created singleton holding one app signature. setAppSignature and updateAppSignature both
 * just overwrite the field, so the two names only tell start-up callers from privacy-change
 * callers. The class itself has no getter.
 */
package ads;

/** The app signature of the mediated network: set at start-up, replaced when the privacy choice changes (MediationSdk). */
public class AppSignatureHolder {

    private static final AppSignatureHolder INSTANCE = new AppSignatureHolder();

    private String appSignature;

    private AppSignatureHolder() {
    }

    public static AppSignatureHolder getInstance() {
        return INSTANCE;
    }

    public void setAppSignature(String appSignature) {
        this.appSignature = appSignature;
    }

    public void updateAppSignature(String appSignature) {
        this.appSignature = appSignature;
    }
}
