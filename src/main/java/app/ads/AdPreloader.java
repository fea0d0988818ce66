/*
 * Preloads a price-ranked set of PreloadAd entries parsed from a JSON array and keeps up to three
 * loaded ones ready to show, highest price first. loadNext starts loads in batches of at most
 * three, moving a cursor through pendingAds; each load result reaches loadListener, which adds
 * successes to readyAds and counts the result so the next batch starts when the current one
 * finishes. Ad lifecycle events pass through adEventListener to the VideoAdListener and, after a
 * finish, skip or close, reset the counters and load again from the start. setConfig must come
 * before parseAds, because the unit id is read when the adapters are built.
 */
package app.ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.ads.core.AdCallback;
import app.ads.core.VideoAdListener;

import ads.splash.SplashAdapter;


import codec.StringDecoder;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;

import preload.AdLoadListener2;
import preload.PreloadAd;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPreloader {
   private String adUnitId = null;
   private static AdPreloader instance = null;
   private static final String tag = StringDecoder.decode(new byte[]{}, "");
   private VideoAdListener listener;
   private final Object lock = new Object();
   private AdCallback adEventListener;
   private List<PreloadAd> pendingAds = new ArrayList();
   private List<PreloadAd> readyAds = new ArrayList();
   /**
    * Cursor into pendingAds for the next load, which also counts the loads started in the current
    * round.
    */
   private int startedCount = 0;
   private final int maxPreload = 3;
   private final int maxQueue = 3;
   /**
    * Load successes and errors counted since the last reset; the round is over when this equals
    * startedCount.
    */
   private int completedCount = 0;
   private final AdLoadListener2 loadListener;

   /**
    * Example: 5 pending and startedCount 3; after the third callback completedCount is 3, pending
    * size is not 3, and with fewer than 3 ready loadNext starts indices 3 and 4. If every pending
    * ad was started, the counters return to 0 so the next round begins at index 0.
    */
   private void checkLoadComplete() {
      ++this.completedCount;
      if (this.completedCount == this.startedCount) {
         if (this.pendingAds.size() == this.startedCount) {
            this.reset();
         } else if (this.readyAds.size() < this.maxQueue) {
            this.loadNext();
         }
      }

   }

   // Orders ads by descending price.
   private void sortByPrice(List<PreloadAd> pendingAds) {
      // The comparator uses the sign of the price difference instead of casting it to int, so 2.3
      // against 2.1 still orders; a higher left price gives -1 and sorts first, and equal prices
      // give 0, which keeps their order in a stable sort.
      if (pendingAds != null && pendingAds.size() > 0) {
         Collections.sort(pendingAds, new Comparator<PreloadAd>() {
            @Override
            public int compare(PreloadAd left, PreloadAd right) {
               double diff = right.getPrice() - left.getPrice();
               int result = 0;
               if (diff < 0.0D) {
                  result = -1;
               } else if (diff > 0.0D) {
                  result = 1;
               }

               return result;
            }
         });
      }
   }

   private void reset() {
      this.startedCount = 0;
      this.completedCount = 0;
   }

   /**
    * onLoaded adds an ad only once, re-sorts, and, when over three, replaces readyAds with a copy
    * of the three highest-priced entries.
    */
   private AdPreloader() {
      this.loadListener = new AdLoadListener2() {
         @Override
         public void onLoaded(PreloadAd ad) {
            StringDecoder.decode(new byte[]{}, "");
            String info = StringDecoder.decode(new byte[]{}, "") + ad.getPlacement()
                  + StringDecoder.decode(new byte[]{}, "") + ad.getPrice();

            if (!AdPreloader.this.readyAds.contains(ad)) {
               AdPreloader.this.readyAds.add(ad);
            }
            AdPreloader.this.sortByPrice(AdPreloader.this.readyAds);
            if (AdPreloader.this.readyAds.size() > AdPreloader.this.maxQueue) {
               AdPreloader.this.readyAds = new ArrayList(AdPreloader.this.readyAds.subList(0, AdPreloader.this.maxQueue));
            }

            AdPreloader.this.checkLoadComplete();
         }

         // An error counts toward completion just like a success, so a failed load does not hold
         // up the next batch.
         @Override
         public void onError(int code, String msg) {
            StringDecoder.decode(new byte[]{}, "");
            String info = StringDecoder.decode(new byte[]{}, "") + code
                  + StringDecoder.decode(new byte[]{}, "") + msg;

            AdPreloader.this.checkLoadComplete();
         }
      };
      // Mapping to the outside listener: finished and closed go to onEnd, skipped to onSkip,
      // impression to onError, clicked to onStart, each with a null ad.
      this.adEventListener = new AdCallback() {
         @Override
         public void onAdFinished() {
            if (AdPreloader.this.listener != null) {
               AdPreloader.this.listener.onEnd(null);
            }

            AdPreloader.this.reset();
            AdPreloader.this.loadNext();
         }

         @Override
         public void onAdSkipped() {
            if (AdPreloader.this.listener != null) {
               AdPreloader.this.listener.onSkip(null);
            }

            AdPreloader.this.reset();
            AdPreloader.this.loadNext();
         }

         @Override
         public void onAdImpression() {
            if (AdPreloader.this.listener != null) {
               AdPreloader.this.listener.onError(null);
            }

         }

         @Override
         public void onAdClicked() {
            if (AdPreloader.this.listener != null) {
               AdPreloader.this.listener.onStart(null);
            }

         }

         @Override
         public void onAdClosed() {
            if (AdPreloader.this.listener != null) {
               AdPreloader.this.listener.onEnd(null);
            }

            AdPreloader.this.reset();
            AdPreloader.this.loadNext();
         }
      };
   }

   /**
    * Checks once without the lock and once inside it, so at most one instance is built under the
    * class lock.
    */
   public static AdPreloader getInstance() {
      if (instance == null) {
         synchronized(AdPreloader.class) {
            if (instance == null) {
               instance = new AdPreloader();
            }
         }
      }

      return instance;
   }

   /**
    * Under the lock and only between rounds: if unstarted pending ads remain and the ready queue
    * has room, the next batch starts when preloading is allowed; otherwise the counters are reset.
    * The result is whether a ready ad exists now, not whether a load just began.
    */
   public boolean isReady() {
      synchronized(this.lock) {
         if (this.completedCount == this.startedCount) {
            if (this.pendingAds.size() > this.startedCount && this.readyAds.size() < this.maxQueue) {
               if (AdsContextHolder.isPreloadAllowed()) {
                  this.loadNext();
               }
            } else {
               this.reset();
            }
         }
      }

      return this.readyAds.size() > 0;
   }

   /**
    * Example with 5 pending and the cursor at 0: 5 > 0 + 3, so indices 0–2 start and the cursor
    * becomes 3; the next call loads indices 3 and 4. In the first branch an already-ready ad is
    * passed to onLoaded at once; in the second branch the cursor moves only for ads that are not
    * yet ready.
    */
   public void loadNext() {
      if (this.pendingAds != null && this.pendingAds.size() > 0) {
         int total;
         if (this.pendingAds.size() > this.startedCount + this.maxPreload) {
            total = this.startedCount + this.maxPreload;

            for(int i = this.startedCount; i < total; ++i) {
               if (!this.pendingAds.get(i).isReady()) {
                  this.pendingAds.get(i).load();
               } else {
                  this.loadListener.onLoaded(this.pendingAds.get(i));
               }
            }

            this.startedCount = total;
         } else {
            total = this.pendingAds.size();

            for(int i = this.startedCount; i < total; ++i) {
               PreloadAd adapter = this.pendingAds.get(i);
               if (!adapter.isReady()) {
                  adapter.load();
                  ++this.startedCount;
               }
            }
         }
      }

   }

   /**
    * Index 0 holds the highest price because readyAds is re-sorted on every load; 0.0 when nothing
    * is ready.
    */
   public double getTopPrice() {
      return this.readyAds != null && this.readyAds.size() > 0 ? this.readyAds.get(0).getPrice() : 0.0D;
   }

   /**
    * Removing the shown ad makes the next call use the next-highest one; refilling happens through
    * the ad event callbacks, not here.
    */
   public void showNext() {
      if (this.readyAds.size() > 0) {
         PreloadAd adapter = this.readyAds.get(0);
         adapter.show();
         this.readyAds.remove(adapter);
      }

   }

   public void setListener(VideoAdListener listener) {
      this.listener = listener;
   }

   /**
    * A null map keeps the previous unit id.
    */
   public void setConfig(Map<String, String> h5Params) {
      if (h5Params != null) {
         this.adUnitId = h5Params.get(StringDecoder.decode(new byte[]{}, ""));
      }

   }

   /**
    * Replaces the pending list. Only entries whose network matches the one supported value get a
    * SplashAdapter; others are skipped. The price goes through toString and parseDouble, so
    * numbers and numeric strings both work, and a missing price is 0. A bad entry throws out of
    * the loop, leaving the ads already added unsorted.
    */
   public void parseAds(JSONArray allDatas) {
      StringDecoder.decode(new byte[]{}, "");

      try {
         this.pendingAds.clear();

         for(int i = 0; i < allDatas.length(); ++i) {
            JSONObject task = allDatas.optJSONObject(i);
            String placement = (String)task.opt(StringDecoder.decode(new byte[]{}, ""));
            Object priceObj = task.opt(StringDecoder.decode(new byte[]{}, ""));
            double price = 0.0D;
            if (priceObj != null) {
               price = Double.parseDouble(priceObj.toString());
            }

            String network = (String)task.opt(StringDecoder.decode(new byte[]{}, ""));
            PreloadAd adapter = null;
            if (StringDecoder.decode(new byte[]{}, "").equals(network)) {
               adapter = new SplashAdapter(AdsContextHolder.getContext(), network, this.adUnitId, placement, price);
            }

            if (adapter != null) {
               adapter.setLoadListener(this.loadListener);
               adapter.setAdCallback(this.adEventListener);
               this.pendingAds.add(adapter);
            }

            String info = StringDecoder.decode(new byte[]{}, "") + network
                  + StringDecoder.decode(new byte[]{}, "") + placement
                  + StringDecoder.decode(new byte[]{}, "") + price;
         }

         this.sortByPrice(this.pendingAds);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public boolean hasPendingAds() {
      return this.pendingAds.size() > 0;
   }
}
