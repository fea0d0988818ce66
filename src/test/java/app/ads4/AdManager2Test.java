/*
 * Tests AdManager2's interstitial, banner, no-placement (native list) and position-banner paths,
 * and its JSON config, with a running Activity. The manager and the MAX-side managers are
 * singletons, so setUp resets them by reflection before each test. It clears the preferences,
 * empties the three ad lists and resets MaxInterstitialManager's held ad and loading flag before
 * loading a fresh one; it then installs three recording listeners. Units are added straight to the
 * lists with the manager's own private listener fields, so their callbacks take the same route as
 * configured ones.
 */
package app.ads4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import com.britelix.inmobi.sdk.ads.AdsState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import adapters.BannerAdapter;
import adapters.DefaultBannerAdapter;
import adapters.DefaultFullScreenAdapter;
import adapters.DefaultRewardedAdapter;
import adapters.FullScreenAdapter;
import adapters.NativeAdapter;
import ads.banner.BannerAdPopup;
import ads.banner.BannerAdPopupCompact;
import ads.banner.BannerManager;
import ads.banner.MaxInterstitialManager;
import app.ads.core.BaseAd;
import app.listener.BannerListener;

/**
 * AdManager2's formats from its public entries, over the AppLovin MAX stand-in. Every type name in
 * its config is a hidden (blank) literal, so its config always fills the first list (the position
 * banners); the other lists are filled here the way its config would fill them in a built app.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManager2Test {

    private final List<String> events = new ArrayList<>();
    /**
     * The same singleton serves every test, which is why setUp and tearDown reset its lists,
     * listeners and enabled state.
     */
    private final AdManager2 manager = AdManager2.getInstance();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsContextHolder.setContext(activity);
        app.device.AppUtils.getPrefs(activity).edit().clear().commit(); // the app's start counts launches under the same hidden key
        AdsState.active = true;
        set(MaxInterstitialManager.getInstance(), "interstitialAd", null);
        set(MaxInterstitialManager.getInstance(), "loading", false);
        // Loads an interstitial for the unit id "inter". The banner test expects that same id back
        // as its ad's tracking data.
        MaxInterstitialManager.getInstance().setAdUnitIdWithoutLoad("inter").load(activity);
        idle();
        // These names must match AdManager2's private list fields; each list is emptied in place,
        // because the manager keeps the list objects.
        for (String name : new String[]{"interstitialAds", "bannerAds", "nativeAds"}) {
            ((List<?>) get(manager, name)).clear();
        }
        manager.setFirstListener(recorder("first"));
        manager.setOuterListener(recorder("outer"));
        manager.setListener(recorder("banner"));
    }

    @After
    public void tearDown() {
        activity.finish();
        AdsState.active = false;
        AdsContextHolder.loaded = false;
        manager.updateEnabled("{}");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The prefix tells which of the manager's three listeners fired: "first", "outer" or "banner".
     */
    private BannerListener recorder(String who) {
        return new BannerListener() {
            public void onShown(String info) { events.add(who + " shown " + info); }
            public void onFailed(String info) { events.add(who + " failed " + info); }
            public void onDismissed(String info) { events.add(who + " dismissed " + info); }
            public void onLoaded(String info) { events.add(who + " loaded " + info); }
            public void onClosed(String info) { events.add(who + " closed " + info); }
            public void onClicked(String info) { events.add(who + " clicked " + info); }
        };
    }

    /**
     * Walks up the class hierarchy, because fields such as impressionCount may be declared in a
     * superclass. Past the top class getSuperclass() is null, and the last NoSuchFieldException is
     * rethrown.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            if (type.getSuperclass() == null) {
                throw e;
            }
            return field(type.getSuperclass(), name);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object target, String name) throws Exception {
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
        // uses the value.
        return (T) field(target.getClass(), name).get(target);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        field(target.getClass(), name).set(target, value);
    }

    private static int impressions(BaseAd ad) throws Exception {
        // Auto-unboxed from the private impressionCount field that every BaseAd carries.
        return get(ad, "impressionCount");
    }

    @Test
    public void cappedInterstitialsShowInTurnThenTheFallbackAndResetTheRound() throws Exception {
        BannerAdapter first = new BannerAdapter(activity, "first");
        DefaultBannerAdapter fallback = new DefaultBannerAdapter(activity, "fallback");
        List<BaseAd> list = get(manager, "interstitialAds");
        for (app.ads.core.BannerAd ad : new app.ads.core.BannerAd[]{first, fallback}) {
            // A cap of one impression per unit makes the turn order visible after every single
            // show.
            ad.setMaxImpressions(1);
            // Giving each unit the manager's interstitialListener routes its show and close
            // callbacks to the "first" listener, tagged with the placement.
            ad.setListener(get(manager, "interstitialListener"));
            list.add(ad);
        }
        assertTrue(manager.hasInterstitial("menu"));

        manager.showInterstitial(activity, "menu");
        idle();
        assertEquals(List.of("first shown menu", "first closed menu"), events);
        assertEquals(1, impressions(first));

        // Trace: first is capped, so fallback shows. That brings the last unit to its cap, which
        // resets the round: first returns to 0 and fallback holds 1.
        manager.showInterstitial(activity, "menu");
        idle();
        assertEquals("the capped first gives way; the last one nearly capped resets the round", 0, impressions(first));
        assertEquals(1, impressions(fallback));

        // In the new round first shows again (count 1). On the next call both units are capped, so
        // fallback shows and the round resets once more.
        manager.showInterstitial(activity, "menu");
        idle();
        assertEquals(1, impressions(first));
        manager.showInterstitial(activity, "menu");
        idle();
        assertEquals("both capped: the fallback shows and the round starts again", 0, impressions(first));
        assertEquals(1, impressions(fallback));
        // Four shows, each adding one "shown" and one "closed" event: 4 × 2 = 8.
        assertEquals(8, events.size());
    }

    @Test
    public void bannerAdsShowByPlacementAndReportTheRewardOnClose() throws Exception {
        NativeAdapter ad = new NativeAdapter(activity, "rewarded");
        // The manager's bannerListener sends this unit's callbacks to both the "first" and "outer"
        // recorders, as the expected list shows.
        ad.setListener(get(manager, "bannerListener"));
        ((List<BaseAd>) get(manager, "bannerAds")).add(ad);
        assertTrue(manager.hasBanner("level"));

        manager.showBannerAd(activity, "level");
        idle();
        // Showing through the banner path leaves the ad muted.
        assertTrue(ad.muted);
        assertEquals(List.of("outer loaded level", "first shown level", "first clicked level", "outer clicked level"), events);
        assertEquals("inter", ad.getTrackingData());
    }

    @Test
    public void theNoPlacementAdIsNotShownAgainWhileItShows() throws Exception {
        DefaultRewardedAdapter ad = new DefaultRewardedAdapter(activity, "open");
        ad.setListener(get(manager, "nativeListener"));
        ((List<BaseAd>) get(manager, "nativeAds")).add(ad);
        // Set before hasNative is asked; tearDown turns it off again for later tests.
        AdsContextHolder.loaded = true;
        assertTrue(manager.hasNative());

        manager.showNative();
        // isShowing is already true before the looper runs, so the second call below arrives while
        // the first ad is still showing.
        assertTrue((Boolean) get(manager, "isShowing"));
        manager.showNative();
        idle();
        assertEquals("the second call came while the first ad showed", 1, impressions(ad));
        assertFalse((Boolean) get(manager, "isShowing"));

        manager.showNative();
        idle();
        assertEquals(2, impressions(ad));

        // After this update the manager no longer shows its no-placement ad, as the unchanged
        // count below shows.
        manager.updateEnabled("{\"\":1}");
        manager.showNative();
        idle();
        assertEquals("disabled: nothing shows", 2, impressions(ad));
    }

    @Test
    public void thePositionBannerShowsWhereAskedAndIsReleased() throws Exception {
        set(BannerAdPopup.getInstance(), "adView", null);
        set(BannerManager.getInstance(), "attachedActivity", null);
        // The two fields cleared just above may hold a banner view and activity from an earlier
        // test. Only the regular popup gets a real unit id.
        BannerAdPopup.getInstance().setAdUnitId("banner");
        BannerAdPopupCompact.getInstance().setAdUnitId("");
        // showBanner only loads: the "banner" recorder gets "loaded" with empty info, and nothing
        // is shown yet.
        manager.showBanner(activity, (ViewGroup) activity.findViewById(android.R.id.content));
        idle();
        assertEquals(List.of("banner loaded "), events);

        // Position 2 opens the popup at y = 0, the top of the screen.
        manager.showFormatAd(activity, 2);
        idle();
        PopupWindow popup = get(BannerAdPopup.getInstance(), "popup");
        assertTrue(popup.isShowing());
        assertEquals("position 2 is the top", 0, params(popup).y);
        assertEquals(List.of("banner loaded ", "banner shown "), events);

        // The popup is not rebuilt for a new position; the same window moves, and its content
        // stays attached.
        manager.showFormatAd(activity, 1);
        assertTrue("shown again, the banner stays in its popup", popup.isShowing() && popup.getContentView().getParent() != null);
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertTrue("and moves to the bottom", params(popup).y >= height - popup.getHeight());

        // Releasing dismisses the popup and drops it. A new banner load is queued, which the next
        // drain delivers.
        manager.releaseFormatAds();
        assertFalse(popup.isShowing());
        assertNull(get(BannerAdPopup.getInstance(), "popup"));
        idle();
        assertEquals("a new banner is loaded", "banner loaded ", events.get(events.size() - 1));

        // After the release a new popup is built, and position 1 again places it at the bottom
        // edge.
        manager.showFormatAd(activity, 1);
        PopupWindow bottom = get(BannerAdPopup.getInstance(), "popup");
        assertTrue("any other position is the bottom", params(bottom).y >= height - bottom.getHeight());

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // A different Activity makes the manager build the popup again, bound to that Activity's
        // window token.
        manager.showFormatAd(next, 2);
        assertEquals("the popup is rebuilt over the new activity", next.getWindow().getDecorView().getWindowToken(),
                params(get(BannerAdPopup.getInstance(), "popup")).token);
    }

    private static WindowManager.LayoutParams params(PopupWindow popup) {
        // The popup's window layout parameters sit on the root view above its content view.
        return (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
    }

    @Test
    public void configFromJsonSetsTheCapsAndTheDefaultAdapter() throws Exception {
        JSONArray config = new JSONArray()
                .put(new JSONObject().put("", ""))
                .put(new JSONObject().put("", "30"))
                .put(new JSONObject().put("", "0"));
        // Entries are read in order into formatAds, one adapter per entry.
        manager.loadAdsFromJson(config, "");
        List<BaseAd> ads = get(manager, "formatAds");
        assertEquals(3, ads.size());
        assertTrue(ads.get(0) instanceof DefaultFullScreenAdapter);
        assertTrue(ads.get(1) instanceof FullScreenAdapter);
        // Trace: the value "30" sets both the impression cap and the cooldown to 30 seconds.
        assertEquals(30, (int) get(ads.get(1), "maxImpressions"));
        assertEquals(30, (int) get(ads.get(1), "cooldownSeconds"));
        // The value "0" stores -1 as the cooldown, and the first entry keeps -1 as its impression
        // cap.
        assertEquals("0 means no cap", -1, (int) get(ads.get(2), "cooldownSeconds"));
        assertEquals(-1, (int) get(ads.get(0), "maxImpressions"));

        // A number instead of a string value: the list is rebuilt and ends with a single
        // FullScreenAdapter.
        manager.loadAdsFromJson(new JSONArray().put(new JSONObject().put("", 7)), "");
        ads = get(manager, "formatAds");
        assertEquals("an entry that fails to parse leaves the default adapter", 1, ads.size());
        assertTrue(ads.get(0) instanceof FullScreenAdapter);

        assertTrue(manager.canLoadBanner());
        assertFalse(manager.isBannerBlocked());
        // Disabling the manager also stops banner loads, as canLoadBanner shows.
        manager.updateEnabled("{\"\":1}");
        assertFalse(manager.isEnabled());
        assertFalse(manager.canLoadBanner());
    }
}
