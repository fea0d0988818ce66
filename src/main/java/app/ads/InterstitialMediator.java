/*
 * Chooses among interstitial video ads in one shared list, showing the highest-priced candidate
 * and reporting a best price, in the same way as the reward mediator but for VideoAd. loadConfig
 * clears the list and, when interstitials are enabled and a primary key and unit id are present,
 * configures DownloadManager and adds an InterstitialNetworkAd; addFill appends a
 * VideoFillAdapter. Each ad's events go through an internal listener to the outside listener that
 * setListener also gives to AdPreloader and DownloadManager. Showing tests isShowable(true), while
 * the price and availability checks test isReady.
 */
package app.ads;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import adapters.InterstitialNetworkAd;
import adapters.VideoFillAdapter;

import app.ads.core.VideoAd;
import app.ads.core.VideoAdListener;


import codec.StringDecoder;

import com.britelix.inmobi.common.adjust.DebugUtil;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsState;


public class InterstitialMediator {
   private final String tag = StringDecoder.decode(new byte[]{}, "");
   private List<VideoAd> ads = null;
   private VideoAdListener internalListener = null;
   private static InterstitialMediator instance;
   private VideoAdListener listener = null;

   /**
    * The constructor is public, so an object made with new has its own list and listener apart
    * from the getInstance one. The internal listener reads the listener field when each event
    * arrives.
    */
   public InterstitialMediator() {
      this.ads = new ArrayList();
      this.internalListener = new VideoAdListener() {
         @Override
         public void onStart(VideoAd ad) {
            if (InterstitialMediator.this.listener != null) {
               InterstitialMediator.this.listener.onStart(ad);
            }

         }

         @Override
         public void onEnd(VideoAd ad) {
            if (InterstitialMediator.this.listener != null) {
               InterstitialMediator.this.listener.onEnd(ad);
            }

         }

         @Override
         public void onError(VideoAd ad) {
            if (InterstitialMediator.this.listener != null) {
               InterstitialMediator.this.listener.onError(ad);
            }

         }

         @Override
         public void onSkip(VideoAd ad) {
            if (InterstitialMediator.this.listener != null) {
               InterstitialMediator.this.listener.onSkip(ad);
            }

         }
      };
   }

   /**
    * One ad is shown only if showable; among several showable ads the highest price wins and a tie
    * keeps the earlier entry. If none is showable, nothing happens.
    */
   private void showBest() {
      if (this.ads != null && this.ads.size() > 0) {
         int adsLen = this.ads.size();
         int i;
         if (adsLen == 1) {
            VideoAd ad = this.ads.get(0);
            if (ad.isShowable(true)) {
               ad.show();
            }
         } else {
            List available = new ArrayList();

            for(i = 0; i < adsLen; ++i) {
               VideoAd ad = this.ads.get(i);
               if (ad.isShowable(true)) {
                  available.add(ad);
               }
            }

            Iterator iterator;
            VideoAd ad;
            // Only in a debuggable build, text with tracking info and price is built for each
            // showable ad.
            if (DebugUtil.isDebuggable(AdsContextHolder.getContext())) {
               iterator = available.iterator();

               while(iterator.hasNext()) {
                  ad = (VideoAd)iterator.next();
                  StringBuilder msg = new StringBuilder();
                  msg.append(StringDecoder.decode(new byte[]{}, ""));
                  msg.append(ad.getTrackingInfo());
                  msg.append(StringDecoder.decode(new byte[]{}, ""));
                  msg.append(ad.getPrice());
                  String info = msg.toString();
               }
            }

            if (available.size() > 1) {
               VideoAd biggest = (VideoAd)available.get(0);

               for(i = 1; i < available.size(); ++i) {
                  ad = (VideoAd)available.get(i);
                  if (biggest.getPrice() < ad.getPrice()) {
                     biggest = ad;
                  }
               }

               biggest.show();
            } else if (available.size() == 1) {
               ad = (VideoAd)available.get(0);
               ad.show();
            }
         }

      }
   }

   /**
    * Creates the shared instance on the first call and returns it after that.
    */
   public static InterstitialMediator getInstance() {
      if (instance == null) {
         instance = new InterstitialMediator();
      }

      return instance;
   }

   /**
    * Appends without clearing, so a fill added after loadConfig joins the network ad.
    */
   public void addFill() {
      VideoAd ad = new VideoFillAdapter(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
      ad.setVideoListener(this.internalListener);
      this.ads.add(ad);
   }

   /**
    * True as soon as any entry is an InterstitialNetworkAd; false for an empty list.
    */
   public boolean hasInterstitial() {
      if (this.ads != null && this.ads.size() > 0) {
         Iterator iterator = this.ads.iterator();

         VideoAd ad;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            ad = (VideoAd)iterator.next();
         } while(!(ad instanceof InterstitialNetworkAd));

         return true;
      } else {
         return false;
      }
   }

   /**
    * Gives the same listener to AdPreloader and DownloadManager, so their events reach one
    * receiver.
    */
   public void setListener(VideoAdListener listener) {
      this.listener = listener;
      AdPreloader.getInstance().setListener(listener);
      DownloadManager.getInstance().setListener(listener);
   }

   /**
    * The list is cleared first, so with interstitials disabled or a missing key or unit id the
    * mediator ends up with no ads.
    */
   public void loadConfig(Map<String, String> h5Params) {
      this.ads.clear();
      if (AdsState.isInterstitialEnabled()) {
         String primaryKey = h5Params.get(StringDecoder.decode(new byte[]{}, ""));
         String primaryUnitId = h5Params.get(StringDecoder.decode(new byte[]{}, ""));
         if (!TextUtils.isEmpty(primaryKey) && !TextUtils.isEmpty(primaryUnitId)) {
            DownloadManager.getInstance().configure(h5Params);
            VideoAd ad = new InterstitialNetworkAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
            ad.setVideoListener(this.internalListener);
            this.ads.add(ad);
         }
      }

   }

   public void show() {
      this.showBest();
   }

   /**
    * Uses isReady rather than showBest's isShowable(true), so the price reported may come from a
    * different check than the one that picks the ad shown. Returns 0.0 when nothing is ready.
    */
   public double getBestPrice() {
      if (this.ads != null && this.ads.size() > 0) {
         int adsLen = this.ads.size();
         if (adsLen == 1) {
            VideoAd ad = this.ads.get(0);
            if (ad.isReady()) {
               return ad.getPrice();
            }
         } else {
            List available = new ArrayList();

            for(int i = 0; i < adsLen; ++i) {
               VideoAd ad = this.ads.get(i);
               if (ad.isReady()) {
                  available.add(ad);
               }
            }

            if (available.size() > 1) {
               VideoAd biggest = (VideoAd)available.get(0);

               for(int i = 1; i < available.size(); ++i) {
                  VideoAd ad = (VideoAd)available.get(i);
                  if (biggest.getPrice() < ad.getPrice()) {
                     biggest = ad;
                  }
               }

               return biggest.getPrice();
            }

            if (available.size() == 1) {
               VideoAd ad = (VideoAd)available.get(0);
               return ad.getPrice();
            }
         }
      }

      return 0.0D;
   }

   /**
    * Stops at the first ready ad; false for an empty list or when none is ready.
    */
   public boolean hasAvailable() {
      if (this.ads != null && this.ads.size() > 0) {
         Iterator iterator = this.ads.iterator();

         VideoAd ad;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            ad = (VideoAd)iterator.next();
         } while(!ad.isReady());

         return true;
      } else {
         return false;
      }
   }
}
