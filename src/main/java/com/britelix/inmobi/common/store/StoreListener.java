/*
 * Defines callbacks for missing SKUs, readiness, errors, purchase results and response codes.
 * MainHandler keeps one instance in a mutable static field.
 */
package com.britelix.inmobi.common.store;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public interface StoreListener {
  void onSkuNotFound(String sku);

  void onReady();

  void onError(String func, String error);

  void onPurchaseResult(BillingResult paramResult, Purchase purchase, String status);

  void onResponseCode(int responseCode);
}
