/*
 * Holds one network id in an eagerly created singleton; setId overwrites it, and nothing here
 * reads it back.
 */
package ads;

/** The id of the mediated ad network that the mediation set-up hands over (MediationSdk.initAdNetworks). */
public class AdNetworkConfig {

    private static final AdNetworkConfig INSTANCE = new AdNetworkConfig();

    private String id;

    private AdNetworkConfig() {
    }

    public static AdNetworkConfig getInstance() {
        return INSTANCE;
    }

    public void setId(String id) {
        this.id = id;
    }
}
