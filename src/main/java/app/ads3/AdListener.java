/*
 * Callbacks an ad manager forwards for clicks, closes, impressions, loads, rewards and errors.
 */
package app.ads3;

import sg.bigo.ads.api.AdError;

public interface AdListener<T> {
  void onAdClicked();
  
  void onAdClosed();
  
  void onAdError(AdError error);
  
  void onAdImpression();
  
  void onAdLoaded(T ad);
  
  void onAdRewarded();
  
  void onError(AdError error);
}
