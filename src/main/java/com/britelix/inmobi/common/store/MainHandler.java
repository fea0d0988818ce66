/*
 * Holds one Handler bound to the main Looper, created at class load, so posted work such as
 * BillingWrapper retries runs on the UI thread.
 */
package com.britelix.inmobi.common.store;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {
  public static String logPrefix = "";
  public static StoreListener listener;
  private static final Handler handler = new Handler(Looper.getMainLooper());

  public static Handler getHandler() {
    return handler;
  }
}
