/*
 * Shows an AppCompatDialog on a fully set-up MainActivity. The dialog builds its decor from the
 * Activity's theme, so showing it depends on that theme providing AppCompat's attributes.
 */
package com.android.game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppCompatThemeTest {

    @Test
    public void appCompatDialogShowsOnMainActivity() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.setTitle("title");
        dialog.show();
        assertTrue(dialog.isShowing());
        // ShadowDialog records the last dialog shown, so getting back the same instance ties that
        // record to this show call.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
