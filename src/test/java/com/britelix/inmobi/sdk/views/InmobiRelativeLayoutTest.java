/*
 * Checks which image URL InmobiRelativeLayout hands to Glide. When any attribute weight is above
 * zero, the layout uses the attribute picked by weight; otherwise it uses the creative id. The
 * request stored in the first child image view must match one Glide builds for that URL.
 */
package com.britelix.inmobi.sdk.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.ads5.AdConfig2;

@RunWith(RobolectricTestRunner.class)
public class InmobiRelativeLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Glide's view target reads the request it stored on the view. The expected request comes from
     * loading the same URL into a fresh ImageView, and isEquivalentTo compares model and options
     * rather than identity, so two separate requests can match.
     */
    private void assertGlideAskedFor(String url, ImageView view) {
        Request asked = new DrawableImageViewTarget(view).getRequest();
        Request expected = Glide.with(context).load(url).into(new ImageView(context)).getRequest();
        assertTrue(asked.isEquivalentTo(expected));
    }

    @Test
    public void popupAsksGlideForTheWeightedImage() {
        AdConfig2 info = new AdConfig2();
        // The weights are 0 and 3, and a zero-weight attribute can never be drawn, so the pick is
        // certain and the test does not depend on chance.
        info.attributes = Arrays.asList(new AdConfig2.Attribute("https://example.com/never.png", 0),
                new AdConfig2.Attribute("https://example.com/popup.png", 3));
        InmobiRelativeLayout popup = new InmobiRelativeLayout(context, info, 300, 500);
        assertEquals("https://example.com/popup.png", popup.getImageUrl());
        assertGlideAskedFor("https://example.com/popup.png", (ImageView) popup.getChildAt(0));
    }

    @Test
    public void popupFallsBackToTheCreativeId() {
        AdConfig2 info = new AdConfig2();
        info.creativeId = "https://example.com/creative.png";
        InmobiRelativeLayout popup = new InmobiRelativeLayout(context, info, 300, 300);
        assertGlideAskedFor("https://example.com/creative.png", (ImageView) popup.getChildAt(0));
    }

    @Test
    public void popupWhoseWeightsAreAllZeroFallsBackToTheCreativeId() {
        AdConfig2 info = new AdConfig2();
        info.creativeId = "https://example.com/creative.png";
        info.attributes = Arrays.asList(new AdConfig2.Attribute("https://example.com/never.png", 0));
        InmobiRelativeLayout popup = new InmobiRelativeLayout(context, info, 300, 300);
        assertGlideAskedFor("https://example.com/creative.png", (ImageView) popup.getChildAt(0));
    }
}
