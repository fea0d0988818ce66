/*
 * Reads the data URI of the Intent that started the Activity and hands its text form to
 * AdListenerRouter.
 */
package intents;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import ads.session.AdListenerRouter;

/** Hands the URL that opened the app (a deep link) to the game. */
public class IntentUrlHandler {

    private static final IntentUrlHandler instance = new IntentUrlHandler();

    private IntentUrlHandler() {
    }

    public static IntentUrlHandler getInstance() {
        return instance;
    }

    public void bind(Activity activity, ViewGroup content) {
        Intent intent = activity.getIntent();
        // getIntent can return null, and an Intent without data gives a null URI; in either case
        // nothing is saved.
        Uri url = intent == null ? null : intent.getData();
        if (url != null) {
            AdListenerRouter.getInstance().saveUrl(url.toString());
        }
    }
}
