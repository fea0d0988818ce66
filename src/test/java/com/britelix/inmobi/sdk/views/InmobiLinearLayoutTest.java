package com.britelix.inmobi.sdk.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;

import com.android.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.ads5.AdConfig2;

@RunWith(RobolectricTestRunner.class)
public class InmobiLinearLayoutTest {

    /** The header's background colour is a hidden string: Color.parseColor("") stops the page in initHeader. */
    @Test
    public void pageStopsAtTheHiddenHeaderColour() {
        AdConfig2 config = new AdConfig2();
        config.content = "https://example.com/ad.html";
        StringIndexOutOfBoundsException e = assertThrows(StringIndexOutOfBoundsException.class,
                () -> new InmobiLinearLayout(RuntimeEnvironment.getApplication(), config));
        assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getMethodName().equals("initHeader")));
    }

    /** The countdown bar is built as the header builds it: its drawable's clipped layer fills with the progress. */
    @Test
    public void countdownBarFillsWithProgress() {
        Context context = RuntimeEnvironment.getApplication();
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(5000);
        bar.setProgressDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_countdown_progress, null));
        bar.setProgress(1250);
        LayerDrawable layers = (LayerDrawable) bar.getProgressDrawable();
        ClipDrawable progress = (ClipDrawable) layers.findDrawableByLayerId(android.R.id.progress);
        assertEquals(2500, progress.getLevel());
    }
}
