package sg.bigo.ads.api;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches): what every ad request names, the ad slot to fill.
 */
public abstract class AdRequest {

    private final String slot;

    AdRequest(String slot) {
        this.slot = slot;
    }

    public String getSlot() {
        return slot;
    }
}
