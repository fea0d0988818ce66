package sg.bigo.ads.controller.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdRequest;

/**
 * Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served by any registry this
 * project reaches, and its ad server can't be reached): one ad load. It is
 * answered on the main thread, with a new ad, or with BigoAdSdk.loadError when
 * one is set; then the SDK's slot state is updated (LoadTask$6).
 * (No anonymous classes here: javac would name the sixth LoadTask$6.)
 */
public class LoadTask<T> {

    final Context context;
    final AdRequest adRequest;
    private final AdLoadListener<T> listener;
    private final Supplier<T> adMaker;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LoadTask(Context context, AdRequest adRequest, AdLoadListener<T> listener, Supplier<T> adMaker) {
        this.context = context;
        this.adRequest = adRequest;
        this.listener = listener;
        this.adMaker = adMaker;
    }

    public void start() {
        handler.post(this::finish);
    }

    private void finish() {
        AdError error = BigoAdSdk.loadError;
        if (listener != null) {
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onAdLoaded(adMaker.get());
            }
        }
        handler.post(new LoadTask$6(this));
    }
}
