/*
 * Keeps an ordered list of rewarded-ad tasks, built from a list of maps or a JSON array, and
 * routes show and availability requests through that list, using BigoAdManager when the list is
 * empty. Every task built here gets the same internalListener, which passes each callback on to
 * the externally set listener and, on close, runs flushTasks. show() picks the first showable task
 * in list order and can set the pending flag and mark every task to reset on its next impression.
 * Both load methods replace the whole list first and then call load on each task, but only while
 * AdsContextHolder reports enabled.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import adimpl.AdTaskImpl;
import app.ads.core.RewardAd;
import app.ads.core.RewardedAdListener;
import app.ads3.BigoAdManager;
import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import codec.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager2 {
	private final String tag = StringDecoder.decode(new byte[]{
	}, "");
	
	/**
	 * Created on first call to getInstance and reused afterwards.
	 */
	private static AdManager2 instance;
	
	private RewardedAdListener listener = null;
	/**
	 * One instance shared by every task this class creates, so all task events go through the
	 * forwarding below.
	 */
	private RewardedAdListener internalListener = null;
	private List<RewardAd> tasks = null;
	
	// Set when a reset of all tasks was requested during the last show
	private boolean pending = false;
	
	// Resets all tasks again once an ad was closed, if a reset was requested
	private void flushTasks() {
		if (pending) {
			if (tasks != null && tasks.size() > 0) {
				for (int i = 0; i < tasks.size(); i++) {
					tasks.get(i).resetImpressionCount();
				}
			}
		}
	}
	
	public static AdManager2 getInstance() {
		if (instance == null) {
			instance = new AdManager2();
		}
		return instance;
	}
	
	private AdManager2() {
		tasks = new ArrayList<RewardAd>();
		
		
		// getListener() is read when each event fires, so a listener set after the tasks were
		// built still receives events; with no listener set, events are dropped, but onClosed
		// still runs flushTasks.
		internalListener = new RewardedAdListener() {
			@Override
			public void onLoaded(RewardAd ad) {
				if (getListener() != null) {
					getListener().onLoaded(ad);
				}
			}
			
			@Override
			public void onShown(RewardAd ad) {
				if (getListener() != null) {
					getListener().onShown(ad);
				}
			}
			
			@Override
			public void onRewarded(RewardAd ad) {
				if (getListener() != null) {
					getListener().onRewarded(ad);
				}
			}
			
			@Override
			public void onClosed(RewardAd ad) {
				if (getListener() != null) {
					getListener().onClosed(ad);
				}
				
				flushTasks();
			}
		};
	}
	
	private boolean isEnabled() {
		return AdsContextHolder.isEnabled();
	}
	
	/**
	 * Replaces the list with one default task and, unlike the load methods, does not call load on
	 * it.
	 */
	public void resetTasks() {
		tasks.clear();
		AdTaskImpl task = new AdTaskImpl(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{
		}, ""));
		task.setListener(internalListener);
		tasks.add(task);
	}
	
	public RewardedAdListener getListener() {
		return listener;
	}
	
	/**
	 * The flush flag follows these rules: a task that is not showable and not capped sets it at
	 * any position, while a capped task, or a showable one that is near its cap, sets it only when
	 * it is last. For example, with two tasks where the first is capped and the second is
	 * showable, near cap and last, the second is shown and flush becomes true.
	 */
	public void show(Activity act, String placement) {
		if (tasks != null && tasks.size() > 0) {
			boolean showSucceed = false;
			
			boolean flush = false;
			
			int count = tasks.size();
			for (int i = 0; i < count; i++) {
				RewardAd task = tasks.get(i);
				if (task.isShowable(false)) {
					if (task.isNearCap(false)) {
						if (i == count - 1) {
							flush = true;
						}
					}
					
					task.show(act, placement);
					showSucceed = true;
					
					break;
				} else {
					if (task.isCapped(false)) {
						if (i == count - 1) {
							flush = true;
						}
					} else {
						flush = true;
					}
				}
			}
			
			if (!showSucceed) {
				StringDecoder.decode(new byte[]{
				}, "");
			}
			
			// Cleared on every call, so only the latest show decides whether the next close resets
			// the tasks again.
			pending = false;
			
			if (flush) {
				pending = true;
				
				// Zeroes every task's impression count and marks each task to reset on its next
				// impression, not only the task that was shown.
				for (int i = 0; i < tasks.size(); i++) {
					tasks.get(i).resetImpressionCount();
					tasks.get(i).setResetOnNextImpression(true);
				}
			}
		} else {
			// An empty list means no configured tasks, so the request goes to the Bigo manager
			// instead.
			BigoAdManager.getInstance().showRewardVideo();
		}
	}
	
	public void setListener(RewardedAdListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Rebuilds the list from the maps, keeping only entries whose code matches a fixed decoded
	 * value. Both numeric fields are parsed as double and then truncated, so 2, "2" and "2.7" all
	 * give 2, while an unparsable or missing value stays -1.
	 */
	public void loadFromMaps(List<Map<String, Object>> srcList) {
		StringDecoder.decode(new byte[]{
		}, "");
		
		try {
			if (srcList != null && srcList.size() > 0) {
				tasks.clear();
				
				for (int i = 0; i < srcList.size(); i++) {
					Map<String, Object> item = srcList.get(i);
					String code = StringDecoder.decode(new byte[]{
					}, "");
					int usePlatform = -1;
					int alterPlatform = -1;
					
					// A null entry or a code value that is not a String throws here; the exception
					// is swallowed, and code keeps its initial value for the check below.
					try {
						code = (String) item.get(StringDecoder.decode(new byte[]{
						}, ""));
						Object typeInfo = item.get(StringDecoder.decode(new byte[]{
						}, ""));
						if (typeInfo != null) {
							String text = typeInfo.toString();
							try {
								usePlatform = (int) Double.parseDouble(text);
							} catch (Exception e) {
							}
						}
						
						Object type = item.get(StringDecoder.decode(new byte[]{
						}, ""));
						if (type != null) {
							String text = type.toString();
							try {
								alterPlatform = (int) Double.parseDouble(text);
							} catch (Exception e) {
							}
						}
						
						try {
							StringBuilder info = new StringBuilder();
							info.append(StringDecoder.decode(new byte[]{
							}, "")).append(code).append(StringDecoder.decode(new byte[]{
							}, "")).append(usePlatform).append(StringDecoder.decode(new byte[]{
							}, "")).append(alterPlatform);
						} catch (Exception e) {
						}
					} catch (Exception e) {
					}
					
					if (TextUtils.equals(code, StringDecoder.decode(new byte[]{
					}, ""))) {
						AdTaskImpl task = new AdTaskImpl(AdsContextHolder.getContext(), code);
						task.setUsePlatform(usePlatform);
						task.setAlterPlatform(alterPlatform);
						task.setListener(internalListener);
						tasks.add(task);
					}
				}
			} else {
				tasks.clear();
				
				AdTaskImpl task = new AdTaskImpl(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{
				}, ""));
				task.setListener(internalListener);
				tasks.add(task);
			}
		} catch (Exception e) {
			tasks.clear();
			
			AdTaskImpl task = new AdTaskImpl(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{
			}, ""));
			task.setListener(internalListener);
			tasks.add(task);
		}
		
		// Tasks are built even when disabled; they are only loaded while enabled.
		if (isEnabled()) {
			if (tasks != null && tasks.size() > 0) {
				for (int i = 0; i < tasks.size(); i++) {
					tasks.get(i).load();
				}
			}
		}
	}
	
	/**
	 * Works like loadFromMaps, but the code is taken with toString, so non-string values are
	 * accepted. optJSONObject returns null for entries that are not objects, and the per-entry
	 * catch then absorbs the failure.
	 */
	public void loadFromJson(JSONArray srcArray) {
		StringDecoder.decode(new byte[]{
		}, "");
		
		try {
			if (srcArray != null && srcArray.length() > 0) {
				tasks.clear();
				
				for (int i = 0; i < srcArray.length(); i++) {
					JSONObject item = srcArray.optJSONObject(i);
					String code = StringDecoder.decode(new byte[]{
					}, "");
					int usePlatform = -1;
					int alterPlatform = -1;
					
					try {
						Object typeCode = item.opt(StringDecoder.decode(new byte[]{
						}, ""));
						if (typeCode != null) {
							code = typeCode.toString();
						}
						
						Object typeInfo = item.opt(StringDecoder.decode(new byte[]{
						}, ""));
						if (typeInfo != null) {
							String text = typeInfo.toString();
							try {
								usePlatform = (int) Double.parseDouble(text);
							} catch (Exception e) {
							}
						}
						
						Object type = item.opt(StringDecoder.decode(new byte[]{
						}, ""));
						if (type != null) {
							String text = type.toString();
							try {
								alterPlatform = (int) Double.parseDouble(text);
							} catch (Exception e) {
							}
						}
						
						try {
							StringBuilder info = new StringBuilder();
							info.append(StringDecoder.decode(new byte[]{
							}, "")).append(code).append(StringDecoder.decode(new byte[]{
							}, "")).append(usePlatform).append(StringDecoder.decode(new byte[]{
									22, 92, 81, 88, 20
							}, "")).append(alterPlatform);
						} catch (Exception e) {
						}
					} catch (Exception e) {
					}
					
					if (TextUtils.equals(code, StringDecoder.decode(new byte[]{
					}, ""))) {
						AdTaskImpl task = new AdTaskImpl(AdsContextHolder.getContext(), code);
						task.setUsePlatform(usePlatform);
						task.setAlterPlatform(alterPlatform);
						task.setListener(internalListener);
						tasks.add(task);
					}
				}
			} else {
				tasks.clear();
				
				AdTaskImpl task = new AdTaskImpl(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{
				}, ""));
				task.setListener(internalListener);
				tasks.add(task);
			}
		} catch (Exception e) {
			tasks.clear();
			
			AdTaskImpl task = new AdTaskImpl(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{
			}, ""));
			task.setListener(internalListener);
			tasks.add(task);
		}
		
		if (isEnabled()) {
			if (tasks != null && tasks.size() > 0) {
				for (int i = 0; i < tasks.size(); i++) {
					tasks.get(i).load();
				}
			}
		}
	}
	
	/**
	 * placement is not used. The result is true as soon as any task reports available, and false
	 * when all report unavailable; with no tasks, the Bigo manager decides.
	 */
	public boolean canShow(String placement) {
		boolean flag = false;
		
		if (tasks != null && tasks.size() > 0) {
			for (int i = 0; i < tasks.size(); i++) {
				flag = tasks.get(i).isAvailable();
				
				if (flag) {
					break;
				}
			}
		} else {
			flag = BigoAdManager.getInstance().isRewardVideoReady();
		}
		
		return flag;
	}
}
