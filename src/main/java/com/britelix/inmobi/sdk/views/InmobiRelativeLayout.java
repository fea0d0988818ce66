/*
 * Builds an ad view from an AdConfig2: an image picked by a weighted random draw over the config's
 * attributes and loaded with Glide, plus an optional single-line black title laid over the image's
 * bottom edge. The four-argument constructor builds these children at once, while the one-argument
 * constructor leaves the layout empty. The picked URL is kept in imageUrl, which reloadImages
 * replaces with a fresh draw and getImageUrl returns.
 */
package com.britelix.inmobi.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.britelix.inmobi.common.adjust.DebugUtil;

import app.ads5.AdConfig2;
import codec.StringDecoder;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class InmobiRelativeLayout extends RelativeLayout {

    /**
     * Supplies the title, creativeId and weighted attributes; when it is null no children are
     * built.
     */
    private AdConfig2 info;

    private String imageUrl;

    /**
     * Used only to choose the image's centering rule and the title's bottom margin, not to size
     * any view.
     */
    private int width;
    private int height;

    /**
     * Leaves info null, so no children are added and pickImageUrl would return null.
     */
    public InmobiRelativeLayout(Context context) {
        super(context);
    }

    public InmobiRelativeLayout(Context context, AdConfig2 info, int width, int height) {
        super(context);
        this.info = info;
        this.width = width;
        this.height = height;
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        if (info != null) {
            LayoutParams relativeLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Wider than tall centers horizontally, taller than wide centers vertically, and a
            // square centers both ways.
            if (width > height) {
                relativeLayout.addRule(CENTER_HORIZONTAL);
            }else if (width < height) {
                relativeLayout.addRule(CENTER_VERTICAL);
            }else {
                relativeLayout.addRule(CENTER_IN_PARENT);
            }
            ImageView imageView = new ImageView(context);
            imageView.setId(View.generateViewId());
            imageUrl = pickImageUrl();
            if (DebugUtil.isDebuggable(getContext())){
                StringDecoder.decode(new byte[]{}, "");
                String debugText = StringDecoder.decode(new byte[]{}, "") + imageUrl;
            }
            // A null or empty URL still adds the ImageView, just without an image loaded.
            if (!TextUtils.isEmpty(imageUrl))
            Glide
                    .with(context)
                    .load(imageUrl)
                    .into(imageView);
            addView(imageView, relativeLayout);
            if (!TextUtils.isEmpty(info.title)) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(ALIGN_BOTTOM, imageView.getId());
                layoutParams.addRule(CENTER_HORIZONTAL);
                if (width < height) {
                    // With width 300 and height 500 the margin is (500 - 300) / 2 = 100, lifting
                    // the title that far above the image view's bottom edge.
                    layoutParams.bottomMargin = (height - width) / 2;
                }
                TextView textView = new TextView(context);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.valueOf(StringDecoder.decode(new byte[]{}, "")));
                textView.setTextColor(Color.BLACK);
                textView.setText(info.title);
                addView(textView, layoutParams);
            }
        }
    }

    // Picks an image at random, weighted by each attribute's value; falls back to the creative id.
    private String pickImageUrl() {
        if (info != null && info.attributes != null && info.attributes.size() > 0) {
            int size = 0;
            for (AdConfig2.Attribute attribute: info.attributes) {
                size += attribute.value;
            }
            // A total weight of zero or less skips the draw, since Random.nextInt rejects a bound
            // that is not positive.
            if (size <= 0) {
                return info.creativeId;
            }
            // The position is matched against running weight sums: for weights 2 and 3 the total
            // is 5, so positions 0 to 1 pick the first name and 2 to 4 pick the second.
            int position = new Random().nextInt(size);
            if (DebugUtil.isDebuggable(getContext())){
                StringDecoder.decode(new byte[]{}, "");
                String debugText = StringDecoder.decode(new byte[]{}, "") + position;
            }
            int index = 0;
            for (AdConfig2.Attribute attribute: info.attributes) {
                index += attribute.value;
                if (position < index) {
                    return attribute.name;
                }
            }
        }else if (info != null && !TextUtils.isEmpty(info.creativeId)){
            // With no attributes the creative id is used only if it is non-empty; otherwise the
            // method falls through to null.
            return info.creativeId;
        }
        return null;
    }

    public void reloadImages() {
        int count = getChildCount();
        // Each ImageView child gets its own draw, so after the loop imageUrl holds the last URL
        // picked.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                imageUrl = pickImageUrl();
                if (DebugUtil.isDebuggable(getContext())){
                    StringDecoder.decode(new byte[]{}, "");
                    String debugText = StringDecoder.decode(new byte[]{}, "") + imageUrl;
                }
                if (!TextUtils.isEmpty(imageUrl))
                Glide
                        .with(getContext())
                        .load(imageUrl)
                        .into((ImageView) child);
            }
        }
    }

    /**
     * Returns the most recent pick, which is null if nothing has been built or no URL was found.
     */
    public String getImageUrl() {
        return imageUrl;
    }
}
