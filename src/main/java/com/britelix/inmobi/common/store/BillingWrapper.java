/*
 * Wraps a Google Play Billing client and sends store calls to a catalog delegate that is chosen
 * after the first connection succeeds. The constructor builds the client with pending purchases
 * enabled and itself as the purchase listener, then connects. When setup succeeds, it notifies the
 * PurchaseListener, checks a feature with isFeatureSupported, and picks BillingManager or
 * BillingManager2. Each method that forwards to the delegate returns null, 0 or false, or does
 * nothing, until that delegate exists. A lost service connection schedules delayed reconnects on
 * the main thread, counted by a retry counter shared by all connect calls.
 */
package com.britelix.inmobi.common.store;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import codec.StringDecoder;

import java.util.List;

public class BillingWrapper implements PurchasesUpdatedListener {
  public static final int UNSET = -1;
  protected PurchaseListener listener;
  protected BillingClient billingClient;
  /**
   * Stays null until the first setup that reports code 0, and is assigned at most once because
   * both branches below check for null.
   */
  private BillingCatalog delegate = null;
  private final String tag = StringDecoder.decode(new byte[]{}, "");
  /**
   * Allows up to three reconnect attempts, each 5000 ms after a disconnect; retryCount returns to
   * 0 on any successful setup.
   */
  private final int maxRetries = 3;
  private final long retryDelayMs = 5000;
  private int retryCount = 0;

  public BillingWrapper(Context context, PurchaseListener listener) {
    this.listener = listener;
    // setListener(this) routes purchase updates into onPurchasesUpdated, which drops them while
    // the delegate is still null.
    billingClient = BillingClient
      .newBuilder(context)
      .enablePendingPurchases()
      .setListener(this)
      .build();

    connect(
      new Runnable() {
        @Override
        public void run() {
          // The listener may be null, so readiness is reported only when one was supplied.
          if (BillingWrapper.this.listener != null) {
            BillingWrapper.this.listener.onReady();
          }
          boolean subscriptionsSupported = checkSubscriptionSupport();
          BillingLog.info(
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, "") + subscriptionsSupported
          );
          // A retried connection runs this same callback again, and the null checks keep the first
          // delegate chosen. For example, a supported feature gives BillingManager, and a later
          // pass cannot replace it.
          if (subscriptionsSupported && delegate == null) {
            delegate = new BillingManager(billingClient, BillingWrapper.this.listener);
          } else if (delegate == null) {
            delegate = new BillingManager2(billingClient, BillingWrapper.this.listener);
          }
          String error = StringDecoder.decode(new byte[]{}, "");
          String message = StringDecoder.decode(new byte[]{}, "");
        }
      }
    );
    BillingLog.info(
      StringDecoder.decode(new byte[]{}, ""),
      StringDecoder.decode(new byte[]{}, "")
    );
  }

  // Reconnects with the same task once the retry delay has passed.
  private class RetryRunnable implements Runnable {
    private Runnable task;

    public RetryRunnable(Runnable task) {
      this.task = task;
    }

    @Override
    public void run() {
      // Reconnects with the original task, so a successful retry runs the setup callback again.
      connect(task);
    }
  }

  // Schedules a reconnect on the main thread, at most maxRetries times until a connection succeeds.
  private void scheduleRetry(Runnable runnable) {
    // The counter rises after each post. After three disconnects with no successful setup in
    // between, it reaches 3, and later disconnects schedule nothing.
    if (retryCount < maxRetries) {
      MainHandler.getHandler().postDelayed(new RetryRunnable(runnable), retryDelayMs);
      retryCount++;
    }
  }

  public String getFormattedPrice(String sku) {
    if (delegate != null) {
      return delegate.getFormattedPrice(sku);
    }
    return null;
  }

  public void queryPurchaseHistory(String skuType) {
    if (delegate != null) {
      delegate.queryPurchaseHistory(skuType);
    }
  }

  public String getLocalizedPrice(String sku) {
    if (delegate != null) {
      return delegate.getLocalizedPrice(sku);
    }
    return null;
  }

  /**
   * Runs the callback only when setup reports code 0 (BillingResponseCode.OK). Any other setup
   * result neither runs the callback nor schedules a retry.
   */
  public void connect(Runnable callback) {
    billingClient.startConnection(
      new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
          int responseCode = billingResult.getResponseCode();
          StringDecoder.decode(new byte[]{}, "");
          String message = StringDecoder.decode(new byte[]{}, "") + responseCode;
          // Resetting here gives each later disconnect the full three attempts again.
          if (responseCode == 0) {
            retryCount = 0;

            if (callback != null) {
              callback.run();
            }
          }
        }

        @Override
        public void onBillingServiceDisconnected() {
          // Passes the same callback on, so a reconnect repeats the caller's work.
          scheduleRetry(callback);
        }
      }
    );
  }

  public long getPriceMicros(String sku) {
    if (delegate != null) {
      return delegate.getPriceMicros(sku);
    }
    // Returns 0 when no delegate exists yet.
    return 0;
  }

  @Override
  public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
    if (delegate != null) {
      delegate.onPurchasesUpdated(billingResult, purchases);
    }
  }

  /**
   * Runs the action at once if the client is ready; otherwise the action waits for a setup that
   * reports code 0.
   */
  protected void runWhenConnected(Runnable action) {
    if (billingClient.isReady()) {
      action.run();
    } else {
      connect(action);
    }
  }

  public void queryDetails(String sku, List<String> skuList, ProductDetailsResponseListener listener) {
    if (delegate != null) {
      delegate.queryProductDetails(sku, skuList, listener);
    }
  }

  public void queryProducts(String purchaseType, List<String> skuList, SkuDetailsResponseListener listener) {
    if (delegate != null) {
      delegate.querySkuDetails(purchaseType, skuList, listener);
    }
  }

  public void handlePurchases(List<Purchase> subsList) {
    if (delegate != null) {
      delegate.refreshPurchases(subsList);
    }
  }

  /**
   * Checks this wrapper's own client. It returns true only for response code 0 and logs any other
   * code before returning false.
   */
  public boolean checkSubscriptionSupport() {
    if (billingClient == null) {
      return false;
    }

    BillingResult result = billingClient.isFeatureSupported(StringDecoder.decode(new byte[]{}, ""));
    if (result.getResponseCode() != 0) {
      BillingLog.info(
        tag,
        StringDecoder.decode(new byte[]{}, "") + result.getResponseCode()
      );
    }

    return result.getResponseCode() == 0;
  }

  public boolean launchPurchaseFlow(Activity activity, String type, String upgradeSku, String prefixValue) {
    if (delegate != null) {
      return delegate.startPurchase(activity, type, upgradeSku, prefixValue);
    }
    return false;
  }

  /**
   * Performs the same check as checkSubscriptionSupport, but against the client passed in rather
   * than this wrapper's client.
   */
  public boolean isSubscriptionSupported(BillingClient billingClient) {
    if (billingClient == null) {
      return false;
    }

    BillingResult result = billingClient.isFeatureSupported(StringDecoder.decode(new byte[]{}, ""));
    if (result.getResponseCode() != 0) {
      BillingLog.info(
        tag,
        StringDecoder.decode(new byte[]{}, "") + result.getResponseCode()
      );
    }

    return result.getResponseCode() == 0;
  }

  public boolean verifyPurchase(Purchase purchase) {
    if (delegate != null) {
      return delegate.isPurchaseEligible(purchase);
    }
    return false;
  }

  public String getCurrencyCode(String sku) {
    if (delegate != null) {
      return delegate.getCurrencyCode(sku);
    }
    return null;
  }

  /**
   * Returns false when no client exists.
   */
  public boolean isClientReady() {
    if (billingClient != null) {
      return billingClient.isReady();
    }
    return false;
  }

  public boolean hasKey(String key) {
    if (delegate != null) {
      return delegate.isSubscription(key);
    }
    return false;
  }

  public void consumePurchase(String purchaseToken) {
    if (delegate != null) {
      // Passes a null listener, so the result of the consume is not reported back through this
      // call.
      delegate.consumePurchase(purchaseToken, null);
    }
  }
}
