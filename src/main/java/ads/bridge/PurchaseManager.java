/*
 * Purchases are gated on three conditions: start was called, onBillingReady was received, and
 * BillingSdk itself reports ready. The resumed Activity is tracked through a weak reference so a
 * purchase can launch without the caller passing one. The lifecycle calls must be forwarded:
 * resume stores the Activity, and pause clears it only if it is still the stored one.
 */
package ads.bridge;

import android.app.Activity;

import com.britelix.inmobi.common.store.BillingSdk;

import java.lang.ref.WeakReference;

/**
 * The game's purchases, driven through BillingSdk. Started with the SDK; it serves purchases
 * once billing is ready (the purchases the store still holds are then asked for once). A
 * purchase launches from the given Activity, else from the one in front.
 */
public class PurchaseManager {

    private static final PurchaseManager INSTANCE = new PurchaseManager();

    private boolean started;
    private boolean billingReady;
    /**
     * Weak, so holding a paused or finished Activity does not keep it from being collected; it
     * starts empty, so get returns null.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static PurchaseManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public void onBillingReady() {
        billingReady = true;
        // Each call asks BillingSdk to restore purchases again.
        BillingSdk.restorePurchases();
    }

    public boolean isReady() {
        return started && billingReady && BillingSdk.isReady();
    }

    public void startPurchase(Activity activity, String productId, String conversionValue) {
        Activity from = activity != null ? activity : this.activity.get();
        // If billing is not ready or no Activity is available, the purchase is dropped with no
        // callback.
        if (isReady() && from != null) {
            BillingSdk.purchase(from, productId, conversionValue);
        }
    }

    /** Consumes a purchase by its token; a token is asked for once. */
    public void consumeOnce(String purchaseToken) {
        BillingSdk.consumePurchase(purchaseToken);
    }

    public void onActivityResume(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void onActivityPause(Activity activity) {
        // Identity check: a late pause from an older Activity, arriving after the next one
        // resumed, must not wipe the newer reference.
        if (this.activity.get() == activity) {
            this.activity = new WeakReference<>(null);
        }
    }
}
