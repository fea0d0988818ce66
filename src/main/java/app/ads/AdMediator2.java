/*
 * Keeps one shared list of reward ads, shows the highest-priced one that reports itself available,
 * and passes bid win/loss reports and the listener on to BidManager. loadConfig clears the list,
 * then may configure BidManager and add a FullscreenAd; addFill resets AdManager2's tasks and
 * appends an InterstitialAdapter. Every ad added here gets the same internal listener, which looks
 * up the current outside listener when each event arrives. Because loadConfig clears the list
 * first, a fill added before it is dropped, so call loadConfig before addFill when both are
 * wanted.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import adapters.FullscreenAd;
import adapters.InterstitialAdapter;

import app.ads.core.RewardAd;
import app.ads.core.RewardedAdListener;


import codec.StringDecoder;

import com.britelix.inmobi.common.adjust.DebugUtil;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsState;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdMediator2 {
   /**
    * Outside receiver of ad events; while it is null, the internal listener drops every event.
    */
   private RewardedAdListener listener = null;
   private final String tag = StringDecoder.decode(new byte[]{}, "");
   private RewardedAdListener internalListener = null;
   private List<RewardAd> ads = null;
   private static AdMediator2 instance;

   /**
    * The internal listener calls getListener() on each event rather than keeping a copy, so a
    * listener set after ads were added still gets their callbacks.
    */
   private AdMediator2() {
      this.ads = new ArrayList();
      this.internalListener = new RewardedAdListener() {
         @Override
         public void onLoaded(RewardAd ad) {
            if (AdMediator2.this.getListener() != null) {
               AdMediator2.this.getListener().onLoaded(ad);
            }

         }

         @Override
         public void onShown(RewardAd ad) {
            if (AdMediator2.this.getListener() != null) {
               AdMediator2.this.getListener().onShown(ad);
            }

         }

         @Override
         public void onRewarded(RewardAd ad) {
            if (AdMediator2.this.getListener() != null) {
               AdMediator2.this.getListener().onRewarded(ad);
            }

         }

         @Override
         public void onClosed(RewardAd ad) {
            if (AdMediator2.this.getListener() != null) {
               AdMediator2.this.getListener().onClosed(ad);
            }

         }
      };
   }

   /**
    * Creates the instance on the first call; later calls return that same object.
    */
   public static AdMediator2 getInstance() {
      if (instance == null) {
         instance = new AdMediator2();
      }

      return instance;
   }

   /**
    * With a single ad it is shown only if available. With several, the available ones are
    * collected and the highest price wins; the strict < keeps the earlier ad on a tie, so prices
    * 1.5, 2.0, 2.0 show the second entry. If nothing is available, nothing is shown and no
    * callback fires.
    */
   private void showBest(Activity context, String placement) {
      if (this.ads != null && this.ads.size() > 0) {
         int adsLen = this.ads.size();
         int i;
         if (adsLen == 1) {
            RewardAd ad = this.ads.get(0);
            if (ad.isAvailable()) {
               ad.show(context, placement);
            }
         } else {
            List available = new ArrayList();

            for(i = 0; i < adsLen; ++i) {
               RewardAd ad = this.ads.get(i);
               if (ad.isAvailable()) {
                  available.add(ad);
               }
            }

            Iterator iterator;
            RewardAd ad;
            // Only in a debuggable build, text with tracking info and price is built for each
            // available ad.
            if (DebugUtil.isDebuggable(AdsContextHolder.getContext())) {
               iterator = available.iterator();

               while(iterator.hasNext()) {
                  ad = (RewardAd)iterator.next();
                  StringBuilder msg = new StringBuilder();
                  msg.append(StringDecoder.decode(new byte[]{}, ""));
                  msg.append(ad.getTrackingInfo());
                  msg.append(StringDecoder.decode(new byte[]{}, ""));
                  msg.append(ad.getPrice());
                  String info = msg.toString();
               }
            }

            if (available.size() > 1) {
               RewardAd biggest = (RewardAd)available.get(0);

               for(i = 1; i < available.size(); ++i) {
                  ad = (RewardAd)available.get(i);
                  if (biggest.getPrice() < ad.getPrice()) {
                     biggest = ad;
                  }
               }

               biggest.show(context, placement);
            } else if (available.size() == 1) {
               ad = (RewardAd)available.get(0);
               ad.show(context, placement);
            }
         }

      }
   }

   /**
    * True as soon as any entry is a FullscreenAd, the type loadConfig adds; false for an empty
    * list.
    */
   public boolean hasBiddingAd() {
      if (this.ads != null && this.ads.size() > 0) {
         Iterator iterator = this.ads.iterator();

         RewardAd ad;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            ad = (RewardAd)iterator.next();
         } while(!(ad instanceof FullscreenAd));

         return true;
      } else {
         return false;
      }
   }

   /**
    * Stops at the first available ad; false when the list is empty or none is available.
    */
   public boolean hasReady() {
      if (this.ads != null && this.ads.size() > 0) {
         Iterator iterator = this.ads.iterator();

         RewardAd ad;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            ad = (RewardAd)iterator.next();
         } while(!ad.isAvailable());

         return true;
      } else {
         return false;
      }
   }

   /**
    * Uses the same choice as showBest but returns the price instead of showing; 0.0 means nothing
    * is available, which a caller cannot tell apart from an ad priced 0.
    */
   public double getBestPrice() {
      if (this.ads != null && this.ads.size() > 0) {
         int adsLen = this.ads.size();
         if (adsLen == 1) {
            RewardAd ad = this.ads.get(0);
            if (ad.isAvailable()) {
               return ad.getPrice();
            }
         } else {
            List available = new ArrayList();

            for(int i = 0; i < adsLen; ++i) {
               RewardAd ad = this.ads.get(i);
               if (ad.isAvailable()) {
                  available.add(ad);
               }
            }

            if (available.size() > 1) {
               RewardAd biggest = (RewardAd)available.get(0);

               for(int i = 1; i < available.size(); ++i) {
                  RewardAd ad = (RewardAd)available.get(i);
                  if (biggest.getPrice() < ad.getPrice()) {
                     biggest = ad;
                  }
               }

               return biggest.getPrice();
            }

            if (available.size() == 1) {
               RewardAd ad = (RewardAd)available.get(0);
               return ad.getPrice();
            }
         }
      }

      return 0.0D;
   }

   /**
    * Win and loss reports go straight to the BidManager singleton with the caller's price and
    * placement.
    */
   public void reportWin(double price, String placement) {
      BidManager.getInstance().notifyWin(price, placement);
   }

   public void reportLoss(double price, String placement, int reason) {
      BidManager.getInstance().notifyLoss(price, placement, reason);
   }

   public void show(Activity activity, String placement) {
      this.showBest(activity, placement);
   }

   /**
    * Shares one listener among this mediator, AdCache and BidManager, so all three report to the
    * same receiver.
    */
   public void setListener(RewardedAdListener listener) {
      this.listener = listener;
      AdCache.getInstance().setListener(listener);
      BidManager.getInstance().setListener(listener);
   }

   /**
    * The list is emptied even when ads are disabled, so a disabled state leaves no ads to show.
    */
   public void loadConfig(Map<String, String> h5Params) {
      this.ads.clear();
      if (!AdsState.isDisabled()) {
         String primaryKey = h5Params.get(StringDecoder.decode(new byte[]{}, ""));
         String primaryUnitId = h5Params.get(StringDecoder.decode(new byte[]{}, ""));
         String secondaryKey = h5Params.get(StringDecoder.decode(new byte[]{}, ""));
         String secondaryUnitId = h5Params.get(StringDecoder.decode(new byte[]{}, ""));
         String secondaryExtra = h5Params.get(StringDecoder.decode(new byte[]{}, ""));
         // && binds tighter than ||: it passes when the primary key and unit id are both
         // non-empty, or when the secondary key, unit id and extra are all non-empty; an empty
         // primary id with a full secondary set still loads.
         if (!TextUtils.isEmpty(primaryKey) && !TextUtils.isEmpty(primaryUnitId) || !TextUtils.isEmpty(secondaryKey) && !TextUtils.isEmpty(secondaryUnitId) && !TextUtils.isEmpty(secondaryExtra)) {
            BidManager.getInstance().loadConfig(h5Params);
            RewardAd fillAd = new FullscreenAd(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
            fillAd.setListener(this.internalListener);
            this.ads.add(fillAd);
         }

      }
   }

   public RewardedAdListener getListener() {
      return this.listener;
   }

   /**
    * Appends without checking for an existing fill, so two calls give two adapters.
    */
   public void addFill() {
      AdManager2.getInstance().resetTasks();
      RewardAd ad = new InterstitialAdapter(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""));
      ad.setListener(this.internalListener);
      this.ads.add(ad);
   }
}
