/*
 * Defines the callbacks that BillingWrapper and its catalog delegates use to report readiness,
 * purchase results, response codes and failures to the app.
 */
package com.britelix.inmobi.common.store;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public interface PurchaseListener {
  void onFailure(String func, int responseCode);
  void onReady();
  void onPurchaseResult(BillingResult paramResult, Purchase purchase, String status);
  void onResponseCode(int responseCode);
  void onPurchaseUpdated(Purchase purchase);
}
