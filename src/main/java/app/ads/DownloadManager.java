/*
 * Keeps a single shared manager that loads video ads and shows the highest-priced loaded one
 * first. configure builds at most one request from two config values and wires it to a load
 * callback and a forwarding listener. Loaded items are kept by key in itemsByKey and copied into
 * queue in display order, and showNext takes the head of queue. The forwarding listener passes
 * each playback event on to the listener set by setListener and releases an item once it ends.
 * Call configure before expecting anything to be loaded or ready.
 */
package app.ads;

import android.text.TextUtils;
import android.util.Log;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import app.ads.core.VideoAd;
import app.ads.core.VideoAdListener;
import app.ads.mediation.AdLoadCallback;
import app.ads.download.DownloadItem;
import app.ads.network.HttpRequest;
import codec.StringDecoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DownloadManager instance;

    /**
     * Used as the tag for the Log.e call in normalizeKey.
     */
    private final String logTag = StringDecoder.decode(new byte[]{}, "");
    private String appKey = null;
    private String appSecret = null;

    /**
     * Holds the requests made by configure; hasActiveRequest asks each of them whether it is
     * ready.
     */
    private  List<DownloadItem> requests = null;
    private AdLoadCallback<DownloadItem> callback = null;

    /**
     * Loaded items by their getKey value, so a second load with the same key replaces the first
     * instead of adding a duplicate.
     */
    private Map<String, DownloadItem> itemsByKey = null;
    /**
     * Display order for loaded items; showNext always takes index 0.
     */
    private List<DownloadItem> queue = null;

    private VideoAdListener listener;
    /**
     * Handed to each request instead of listener, so setListener can be called or changed at any
     * time and later events go to the current listener.
     */
    private VideoAdListener listenerProxy;

    private DownloadManager()
    {
        requests = new ArrayList<>();
        itemsByKey = new HashMap<>();
        queue = new ArrayList<>();

        listenerProxy = new VideoAdListener() {
            @Override
            public void onStart(VideoAd caller) {
                if (null != listener){ listener.onStart(caller); }
            }
            @Override
            public void onEnd(VideoAd caller) {
                if (null != listener){ listener.onEnd(caller); }
                // Release runs after the outer listener is told, so that listener still sees the
                // item before release.
                if (caller instanceof DownloadItem) {
                    ((DownloadItem)caller).release();
                }
            }
            @Override
            public void onError(VideoAd caller) {
                if (null != listener) {listener.onError(caller); }
            }
            @Override
            public void onSkip(VideoAd caller) {
                if (null != listener) { listener.onSkip(caller); }
            }
        };

        callback = new AdLoadCallback<DownloadItem>() {
            @Override
            public void onLoaded(DownloadItem item) {
                StringDecoder.decode(new byte[]{}, "");
                String fmt = StringDecoder.decode(new byte[]{}, "")
                        + item.getName() + StringDecoder.decode(new byte[]{}, "") + item.getPrice();

                // Example: A at 2.0 loads into an empty map, so queue becomes [A]; B at 5.0 then
                // makes the map size 2, and sortQueue rebuilds queue as [B, A].
                itemsByKey.put(item.getKey(), item);
                if (itemsByKey.size() > 1) {
                    sortQueue();
                } else {
                    queue.add(item);
                }
            }

            @Override
            public void onLoadFailed(DownloadItem item, int errCode, String errMessage) {
                StringDecoder.decode(new byte[]{}, "");
                String fmt = StringDecoder.decode(new byte[]{}, "")
                        + item.getName() + StringDecoder.decode(new byte[]{}, "") + errCode
                        + StringDecoder.decode(new byte[]{}, "") + errMessage;
            }
        };
    }

    public static DownloadManager getInstance()
    {
        if (null == instance) {
            instance = new DownloadManager();
        }
        return instance;
    }

    // Returns the mapped value for a recognised key; otherwise logs the key and returns it unchanged.
    private String normalizeKey(String key) {
        // Matching uses the lower-cased copy, so case does not change which branch hits, but the
        // fallback logs and returns the caller's original spelling; a null key throws here.
        String lc = key.toLowerCase();
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))
                || lc.equals(StringDecoder.decode(new byte[]{}, ""))
                || lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))
                || lc.equals(StringDecoder.decode(new byte[]{}, ""))
                || lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))
                || lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))
                || lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        if (lc.equals(StringDecoder.decode(new byte[]{}, ""))) { return StringDecoder.decode(new byte[]{}, ""); }
        Log.e(logTag, StringDecoder.decode(new byte[]{}, "") + key);
        return key;
    }

    private synchronized void sortQueue() {
        // Returning early leaves queue as it is when nothing is loaded, rather than clearing it.
        if (null == itemsByKey || itemsByKey.size() == 0) { return; }
        // Rebuilt from the map each time, so the order never depends on the order loads arrived.
        queue.clear();

        Collection<DownloadItem> items = itemsByKey.values();
        queue.addAll(items);
        // Highest price first
        Collections.sort(queue, new Comparator<DownloadItem>() {
            @Override
            public int compare(DownloadItem o1, DownloadItem o2) {
                // Returning only the sign avoids casting the difference to int, which would turn a
                // 0.4 gap into 0; NaN prices compare as equal, and ties keep the map's iteration
                // order because Collections.sort is stable.
                double result = o2.getPrice() - o1.getPrice();
                return (result < 0) ? -1 : (result > 0) ? 1 : 0;
            }
        });
    }

    public boolean hasActiveRequest()
    {
        boolean result = false;
        if (null != requests && requests.size() > 0) {
            // True as soon as any one request reports ready; with no requests the result stays
            // false.
            for (int i = 0; i < requests.size(); ++i) {
                result = requests.get(i).isReady();
                if (result) { break; }
            }
        }
        return result;
    }

    public void showNext()
    {
        if (null == queue) { return; }
        if (queue.size() > 0) {
            DownloadItem item = queue.get(0);
            // The item is removed only after show returns, so if show throws it stays at the head
            // of the queue and in the map.
            item.show();
            queue.remove(0);
            itemsByKey.remove(item.getKey());
        }
    }

    public double getMaxScore()
    {
        // An empty queue gives 0.
        double score = 0;
        if (null == queue || queue.size() == 0) { return score; }
        // The scan starts from the head, not from 0, so all-negative prices still return the
        // largest of them; for [3.0, 7.5] the loop raises the score to 7.5.
        score = queue.get(0).getPrice();
        if (queue.size() > 1) {
            for (DownloadItem d : queue) {
                if (score < d.getPrice()) {
                    score = d.getPrice();
                }
            }
        }
        return score;
    }

    /**
     * The constructor creates queue and requests, so neither check needs a null guard.
     */
    public boolean hasQueued() { return queue.size() > 0; }

    public boolean hasRequests()
    {
        return requests.size() > 0;
    }

    public void onUpdate(double upd, String msg)
    {
    }

    public void onUpdateWithIndex(double upd, String msg, int index)
    {

    }

    /**
     * Passing null silences forwarding but does not stop onEnd from releasing items.
     */
    public void setListener(VideoAdListener listener) { this.listener = listener;}

    public void configure(Map<String, String> config)
    {
        // A null map leaves the current requests, items and queue untouched.
        if (null == config) { return; }

        // Reconfiguring drops every earlier request and any loaded item not yet shown.
        requests.clear();
        itemsByKey.clear();
        queue.clear();

        appKey = config.get(StringDecoder.decode(new byte[]{}, ""));
        appSecret = config.get(StringDecoder.decode(new byte[]{}, ""));

        // A request is created only when both values are present and non-empty; otherwise the
        // manager is left with no requests and hasRequests returns false.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
            HttpRequest request = new HttpRequest(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, ""), appKey, appSecret);
            // Every request shares the same callback and proxy, so loads from any request go into
            // the same map and queue.
            request.setCallback(callback);
            request.setVideoListener(listenerProxy);
            requests.add(request);
        }
    }
}
