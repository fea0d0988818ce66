/*
 * Static entry point that passes configuration values to the ad-network singletons and the
 * AppLovin SDK, and forwards activity lifecycle calls to them. A host calls configureFromMap or
 * configureWithFlag, which read values from a map and run initNetworks and then initAdNetworks;
 * initSdks, given an Activity, starts AppLovin and attaches a user identifier. The map is kept in
 * configMap so that applyPrivacy can later swap identifiers when consent changes. pauseSdks,
 * resumeSdks and shutdown forward lifecycle calls to the session and ad unit managers.
 */
package com.miterix.fyber.display;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.internal.api.BuildConfigApi;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.maticoo.sdk.core.MaticooAds;
import com.tapjoy.Tapjoy;
import com.britelix.inmobi.common.log.EventLog;
import com.britelix.inmobi.common.log.LogUtils;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

import ads.AdNetworkConfig;
import ads.banner.BannerAdPopup;
import ads.banner.BannerAdPopupCompact;
import ads.AppIdHolder;
import ads.EventListener;
import ads.banner.MaxInterstitialManager;
import ads.AppSignatureHolder;
import com.britelix.inmobi.common.adjust.DebugUtil;
import threading.MainThreadPoster;
import controllers.AdSessionManager;
import controllers.AdUnitManager;
import codec.StringDecoder;
import logging.ValueLogger;

public class MediationSdk {
	private static final String providerKey = StringDecoder.decode(new byte[]{}, "");
	/**
	 * Compared against providerId in isProviderMatch; it is never reassigned in this class.
	 */
	private static String expectedProvider = StringDecoder.decode(new byte[]{}, "");
	/**
	 * Stays null until a configure method runs; applyPrivacy checks for null and does nothing
	 * before then.
	 */
	private static Map<String, String> configMap = null;
	/**
	 * Replaced by setProviderId and read by isProviderMatch.
	 */
	private static String providerId = StringDecoder.decode(new byte[]{}, "");
	
	/**
	 * Calls the session manager before the ad unit manager; resumeSdks keeps the same order.
	 */
	public static void pauseSdks(@NonNull Activity activity) {
		AdSessionManager.getInstance().onPause(activity);
		AdUnitManager.getInstance()
		 .onPause(activity);
		
	}
	
	public static void resumeSdks(@NonNull Activity activity) {
		AdSessionManager.getInstance().onResume(activity);
		AdUnitManager.getInstance().onResume(activity);
		
	}
	
	public static void onStart(@NonNull Activity activity) {
	
	}
	
	public static void onStop(@NonNull Activity activity) {
	
	}
	
	public static boolean isProviderMatch() {
		// TextUtils.equals treats two nulls as equal, so the result is true if both fields are
		// null.
		return TextUtils.equals(providerId, expectedProvider);
	}

	public static String getMediationName() {
		return StringDecoder.decode(new byte[]{}, "");
	}
	
	public static void pauseMaticooAds(Activity activity) {
		MaticooAds.onPause(activity);
	}
	
	public static void showMediationDebugger2(Activity activity) {
		AppLovinSdk.getInstance(activity)
		           .showMediationDebugger();
	}

	/**
	 * Static and never reset, so the retry budget is shared by every initSdks call for the life of
	 * the process.
	 */
	private static int initRetryCount = 0;
	// Retries setting the AppLovin user identifier every 2 seconds, a limited number of times.
	private static final Runnable initRetryTask = new Runnable() {
		@Override
		public void run() {
			// The counter is incremented before the limit check, so on the eighth run the task
			// returns without trying. The runnable itself therefore attempts at most seven times,
			// at 2-second intervals, which is about 14 seconds after the first delay.
			initRetryCount += 1;
			if (initRetryCount >= 8) {
				return;
			}
			String mid = LogUtils.getUserId();
			if (!TextUtils.isEmpty(mid)) {
				String mk = StringDecoder.decode(new byte[]{}, "");
				String mv = StringDecoder.decode(new byte[]{}, "");
				// Takes the context from MainThreadPoster rather than an Activity, because this
				// static runnable holds no activity reference.
				AppLovinSdk.getInstance(MainThreadPoster.getContext()).setUserIdentifier(mid);
				
			} else {
				// Only an empty user id reschedules the task, so a successful attempt ends the
				// chain.
				MainThreadPoster.getHandler().postDelayed(this, 2000L);
			}
		}
	};
	
	public static void initSdks(Activity activity) {
		// Stores the activity before AppLovin setup, in case MainThreadPoster is read during it.
		MainThreadPoster.setActivity(activity);

		// Any exception from the AppLovin calls is caught and dropped. If initialization throws,
		// the user identifier step below is skipped and no retry is scheduled.
		try{
			AppLovinSdk.getInstance(activity).setMediationProvider(StringDecoder.decode(new byte[]{}, ""));
			AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
				@Override
				public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
					StringDecoder.decode(new byte[]{}, "");
					StringDecoder.decode(new byte[]{}, "");
				}
			});
			// If the user id is already known it is set at once; otherwise initRetryTask polls for
			// it.
			String mid = LogUtils.getUserId();
			if (!TextUtils.isEmpty(mid)) {
				String mk = StringDecoder.decode(new byte[]{}, "");
				AppLovinSdk.getInstance(activity)
					.setUserIdentifier(mid);

			} else {
				MainThreadPoster.getHandler().postDelayed(initRetryTask, 2000L);
			}
		}catch(Exception e){
			
		}
			
	}
	
	/**
	 * Parameters are bound by position. configureFromMap passes its local adUnitIdBanner as id and
	 * its local id as bannerAdUnitId, so the local names do not match the names used here.
	 */
	public static void initAdNetworks(Application application , String id, String adUnitId, String adUnitIdBanner, String bannerAdUnitId){
		AdUnitManager.getInstance()
			.init(application)
			.setAdUnitId(bannerAdUnitId);
		
		BannerAdPopup.getInstance()
			.setAdUnitId(adUnitIdBanner);
		
		AdNetworkConfig.getInstance()
			.setId(id);
		
		// Stores the interstitial unit id without starting a load.
		MaxInterstitialManager.getInstance()
			.setAdUnitIdWithoutLoad(adUnitId);
		
	}
	
	public static void initNetworks(Application application, String appId,
	                                String appSignature,
	                                String adUnitId, String sessionAdUnitId,String debugFyber,String debugSS) {
		
		// Checked first because it selects between the verbose-logging branch and the truncated-id
		// branch below.
		boolean isDebugOn = DebugUtil.isDebuggable(application);
		
		// MainThreadPoster and EventLog are initialized before anything else, because logVersions
		// at the end of this method reads MainThreadPoster.getContext and posts to EventLog.
		MainThreadPoster.init(application);

		EventLog.init(application);

		AppIdHolder.getInstance().setAppId(appId);
		AppSignatureHolder.getInstance().setAppSignature(appSignature);

		BannerAdPopupCompact.getInstance()
			.setAdUnitId(adUnitId);
		
		// Receives the sixth argument. The configure methods pass their bannerAdUnitId local here,
		// so the session manager gets that value.
		AdSessionManager.getInstance()
			.init(application).setAdUnitId(sessionAdUnitId); 
		
		StringDecoder.decode(new byte[]{}, "");
		if (isDebugOn) {
			String ss = StringDecoder.decode(new byte[]{}, "")
				+ appId
				+ StringDecoder.decode(new byte[]{}, "")
				+ appSignature
				+ StringDecoder.decode(new byte[]{}, "")
				+ adUnitId
				+ StringDecoder.decode(new byte[]{}, "")
				+ debugFyber
				+ StringDecoder.decode(new byte[]{}, "")
				+ debugSS;
			
			// Verbose AppLovin logging is turned on only for debuggable builds.
			AppLovinSdk.getInstance(application)
				.getSettings()
					.setVerboseLogging(true);
		} else {
			// The isEmpty check guards against null before length() is called. Only ids longer
			// than six characters are used: "abcdefgh" yields "abcde", while a six-character id is
			// skipped.
			if (!TextUtils.isEmpty(appId) && appId.length() > 6) {
				String ss = StringDecoder.decode(new byte[]{}, "")
					+ appId.substring(0,5);
			}
		}
		
		logVersions();
	}
	
	
	/**
	 * Overwrites configMap with the caller's map, so later applyPrivacy calls read that same map.
	 */
	public static void configureFromMap(Application application, Map<String, String> map) {
		configMap = map;
		String appId = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		String appSignature = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		String adUnitId = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		String bannerAdUnitId = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		
		String adUnitIdBanner = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		String adUnitId1 = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		String bannerAdUnitId1 = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		String id = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		
		   
		// Passes nulls for the two debug strings, so in a debuggable build they appear as "null"
		// in the concatenated text.
		initNetworks(application, appId, appSignature, adUnitId, bannerAdUnitId,null,null);
		initAdNetworks(application, adUnitIdBanner, adUnitId1, bannerAdUnitId1, id);
		  	}
	
	public static void configureWithFlag(Application application, Map<String, String> map, boolean consent) {
		configMap = map;
		
		String appId = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		String appSignature = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		String adUnitId = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		String bannerAdUnitId = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		
		String adUnitIdBanner = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		String adUnitId1 = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		String bannerAdUnitId1 = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		String id = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		
		// The alternate values replace only the first four entries, and only when consent is given
		// and hasConsentKeys finds at least one usable entry. The values later passed to
		// initAdNetworks are the same in either case.
		if (consent && hasConsentKeys(configMap)) {
			appId = configMap.get(StringDecoder.decode(new byte[]{}, ""));
			appSignature = configMap.get(StringDecoder.decode(new byte[]{}, ""));
			adUnitId = configMap.get(StringDecoder.decode(new byte[]{}, ""));
			bannerAdUnitId = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		}
		
		
		initNetworks(application, appId, appSignature, adUnitId, bannerAdUnitId,null,null);
		initAdNetworks(application, adUnitIdBanner, adUnitId1, bannerAdUnitId1, id);
	}

	public static void readConfig(
		Application application,
		Map<String, String> map,
		boolean consent)
	{
		String appId = map.get(StringDecoder.decode(new byte[]{}, ""));
		String appSignature = map.get(StringDecoder.decode(new byte[]{}, ""));
		String adUnitId = map.get(StringDecoder.decode(new byte[]{}, ""));
		String bannerAdUnitId = map.get(StringDecoder.decode(new byte[]{}, ""));
		String adUnitIdBanner = map.get(StringDecoder.decode(new byte[]{}, ""));
		String adUnitId1 = map.get(StringDecoder.decode(new byte[]{}, ""));
	}
	
	/**
	 * The field is declared below this method; Java static fields are visible throughout the class
	 * regardless of order.
	 */
	public static void setListener(EventListener eventListener) {
		listener = eventListener;
	}
	
	private static EventListener listener = null;
	
	public static void sendEvent(String e) {
		// Reads the field once, so the null check and the call use the same listener even if
		// setListener runs in between.
		EventListener current = listener;
		if (current != null) {
			current.onEvent(e);
		}
	}
	
	private static void logEvent(String name, String value) {
		// The double-brace initializer creates an anonymous HashMap subclass holding two entries,
		// one for the name and one for the value.
		HashMap<String, Object> map = new HashMap<String, Object>() {{
			put(StringDecoder.decode(new byte[]{}, ""), name);
			put(StringDecoder.decode(new byte[]{}, ""), value);
		}};
		EventLog.logEvent(StringDecoder.decode(new byte[]{}, ""), map);
	}
	
	public static void logValue(String event, String key, Object value) {
		ValueLogger.log(event, key, value);
	}
	
	public static void applyPrivacy(boolean consent) {
		// The configMap check comes after this line, so this string is built even when the method
		// then returns.
		String str = StringDecoder.decode(new byte[]{}, "") + consent;

		if (configMap == null) {
			return;
		}
		
		String id = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		String appSignature = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		String adUnitId = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		String sessionAdUnitId = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		
		if (consent) {
			// When consent is given but no consent entries are usable, the method returns before
			// any update, so the current identifiers stay in place. When consent is false, the
			// base values read above are applied.
			if (!hasConsentKeys(configMap)) {
				return;
			}
			
			id = configMap.get(StringDecoder.decode(new byte[]{}, ""));
			appSignature = configMap.get(StringDecoder.decode(new byte[]{}, ""));
			adUnitId = configMap.get(StringDecoder.decode(new byte[]{}, ""));
			sessionAdUnitId = configMap.get(StringDecoder.decode(new byte[]{}, ""));
		}
		
		// Uses the update methods rather than the setters called in initNetworks, because these
		// objects were already configured.
		AppIdHolder.getInstance()
			.updateAppId(id);
		
		AppSignatureHolder.getInstance()
			.updateAppSignature(appSignature);
		
		BannerAdPopupCompact.getInstance()
			.updateAdUnitId(adUnitId);
		
		AdSessionManager.getInstance()
			.updateAdUnitId(sessionAdUnitId);
	}
	
	/**
	 * Returns true as soon as any of the three entries is non-empty and differs from its decoded
	 * comparison value. A missing key yields null, which isEmpty treats as empty, so that entry is
	 * skipped.
	 */
	private static boolean hasConsentKeys(Map<String, String> map) {
		String appSignatureConsent = map.get(StringDecoder.decode(new byte[]{}, ""));
		String appSignature1Consent = map.get(StringDecoder.decode(new byte[]{}, ""));
		String signatureSlot1ConsentKey = map.get(StringDecoder.decode(new byte[]{}, ""));
		
		if (!TextUtils.isEmpty(appSignatureConsent)) {
			if (!TextUtils.equals(appSignatureConsent, StringDecoder.decode(new byte[]{}, ""))) {
				return true;
			}
		}
		if (!TextUtils.isEmpty(appSignature1Consent)) {
			if (!TextUtils.equals(appSignature1Consent, StringDecoder.decode(new byte[]{}, ""))) {
				return true;
			}
		}
		if (!TextUtils.isEmpty(signatureSlot1ConsentKey)) {
			if (!TextUtils.equals(signatureSlot1ConsentKey, StringDecoder.decode(new byte[]{}, ""))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Destroys only the session and ad unit managers; the banner popups and interstitial manager
	 * are not touched here.
	 */
	public static void shutdown() {
		AdSessionManager.getInstance()
			.destroy();
		
		AdUnitManager.getInstance()
			.destroy();
	}
	
	public static void resumeMaticooAds(Activity activity) {
		MaticooAds.onResume(activity);
	}
	
	public static void setProviderId(String pid) {
		// Takes effect on the next isProviderMatch call.
		providerId = pid;
		String str = StringDecoder.decode(new byte[]{}, "") + providerId;
	}
	
	private static void logVersions() {
		// One try block covers every version lookup, so an exception from any third-party getter
		// stops the remaining entries. The exception is printed rather than passed on, so
		// initNetworks still completes.
		try {
			logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
			String appLovinKey = StringDecoder.decode(new byte[]{}, "");
			// Read once and logged under two keys.
			String appLovinVersion = AppLovinSdk.VERSION;
			logEvent(appLovinKey, appLovinVersion);
			logEvent(StringDecoder.decode(new byte[]{}, ""), BuildConfigApi.getVersionName(MainThreadPoster.getContext()));
			logEvent(StringDecoder.decode(new byte[]{}, ""), appLovinVersion);
			logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
			logEvent(StringDecoder.decode(new byte[]{}, ""), IronSourceUtils.getSDKVersion());
			logEvent(StringDecoder.decode(new byte[]{}, ""), UnityAds.getVersion());
			logEvent(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
			logEvent(StringDecoder.decode(new byte[]{}, ""), AdColony.getSDKVersion());
			logEvent(StringDecoder.decode(new byte[]{}, ""), InneractiveAdManager.getVersion());
			logEvent(StringDecoder.decode(new byte[]{}, ""), Tapjoy.getVersion());
			logEvent(StringDecoder.decode(new byte[]{}, ""), Chartboost.getSDKVersion());
			logEvent(StringDecoder.decode(new byte[]{}, ""), InMobiSdk.getVersion());
			logEvent(StringDecoder.decode(new byte[]{}, ""), TTAdSdk.getAdManager().getSDKVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
