/*
 * Builds a vertical ad screen with a colored header above a WebView that loads adConfig.content.
 * The header holds a close icon and a title. For one adType it also adds a countdown bar, a text
 * label and an arrow. The owner calls startCountdown or resetCountdown to run the timer over
 * expiresAt seconds. When the timer ends, the view fills the bar, unlocks reward clicks and tells
 * the listener. Through H5Listener, close is reported from the icon and from a back press with no
 * page history. Reward clicks are reported only after the timer has finished.
 */
package com.britelix.inmobi.sdk.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import app.ads5.AdConfig2;
import codec.StringDecoder;

import com.android.game.R;

/**
 * @description 广告组件-Inmobi Web页面
 */
public class InmobiLinearLayout extends LinearLayout {
    private WebView webView;
    private AdConfig2 adConfig;
    /**
     * Set by the field or by setH5Listener. Each notify method checks for null, so events before a
     * listener is set are dropped.
     */
    public H5Listener h5Listener;
    private ProgressBar progressBar;
    private TextView countdownText;
    private CountDownTimer countdownTimer;
    /**
     * Gates reward clicks. onFinish sets it and resetCountdown clears it.
     */
    private boolean timerFinished = false;
    public InmobiLinearLayout(Context context) {
        // Builds no children and leaves adConfig null. startCountdown and resetCountdown read
        // adConfig, so they need the two-argument constructor.
        super(context);
    }
    public InmobiLinearLayout(Context context, AdConfig2 adConfig) {
        super(context);
        this.adConfig = adConfig;
        // adConfig must be non-null here, because the header reads adType and the WebView loads
        // content.
        initWebView(context);
    }


    /**
     * 点击奖励的事件回调
     */
    private void notifyRewardClicked() {
        if (h5Listener != null) {
            h5Listener.onRewardClicked();
        }
    }
    /**
     * 倒计时结束的回调
     */
    private void notifyTimerFinished() {
        if (h5Listener != null) {
            h5Listener.onTimerFinished();
        }
    }
    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    public interface H5Listener{
        void onCloseClicked();
        void onTimerFinished();
        void onRewardClicked();
    }

    private void initWebView(Context context) {
        //用于广告组件-H5页面
        setOrientation(VERTICAL);
        // The header is added before the WebView so it sits above it in the vertical order.
        initHeader(context);
        LayoutParams webViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        webView = new WebView(context);
        addView(webView,webViewLayoutParams);
        webView.setWebViewClient(new WebViewClient(){
            // This overload exists only from API 21. Older platforms call the String overload,
            // which is not overridden here.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    // URLs that start with any of the three prefixes are handed to an Intent with
                    // the decoded action, and true stops the WebView from loading them itself. Any
                    // exception, for example when no activity can handle the Intent, is caught,
                    // and the URL falls through to the default handling.
                    if (!TextUtils.isEmpty(url) &&(url.startsWith(StringDecoder.decode(new byte[]{}, ""))||url.startsWith(StringDecoder.decode(new byte[]{}, ""))|| url.startsWith(StringDecoder.decode(new byte[]{}, "")))) {
                        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                        return true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webView.loadUrl(adConfig.content);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press acts once and not again on ACTION_UP.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                    // Back with no page history reports close but still returns false, so the key
                    // event keeps propagating.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        notifyCloseClicked();
                    }
                }
                return false;
            }
        });

    }
    private void notifyCloseClicked() {
        if (h5Listener != null) {
            h5Listener.onCloseClicked();
        }
    }
    private void initHeader(Context context){
        //顶部关闭按钮布局
        int headHeight = TextUtils.equals(adConfig.adType , StringDecoder.decode(new byte[]{}, "")) ? dpToPx(context, 153): dpToPx(context, 63);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headHeight);
        RelativeLayout rlHeader = new RelativeLayout(context);
        // Color.parseColor throws IllegalArgumentException if the decoded string is not a valid
        // color.
        rlHeader.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, "")));
        addView(rlHeader,headerLayoutParams);
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        closeLayoutParams.leftMargin = dpToPx(context,10);
        closeLayoutParams.topMargin = dpToPx(context,10);

        ImageView imgClose = new ImageView(context);
        imgClose.setImageResource(R.drawable.ic_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCloseClicked();
            }
        });
        rlHeader.addView(imgClose,closeLayoutParams);
        //中间标题
        RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvLayoutParams.topMargin = dpToPx(context,15);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(StringDecoder.decode(new byte[]{}, ""));
        tvTitle.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 25f);
        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setGravity(Gravity.CENTER);
        rlHeader.addView(tvTitle,tvLayoutParams);
        if (TextUtils.equals(adConfig.adType, StringDecoder.decode(new byte[]{}, ""))){
            ///增加时间限制框
            RelativeLayout.LayoutParams displayBannerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            displayBannerLayoutParams.topMargin = dpToPx(context,60);
            ConstraintLayout clDisplay = new ConstraintLayout(context);
            rlHeader.addView(clDisplay,displayBannerLayoutParams);

            clDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before the countdown ends are ignored.
                    if (timerFinished) {
                        notifyRewardClicked();
                    }
                }
            });

            ConstraintLayout.LayoutParams imgDisplayBannerLayoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imgDisplayBannerLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            imgDisplayBannerLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            imgDisplayBannerLayoutParams.rightMargin = dpToPx(context,10);
            ImageView imgArrow = new ImageView(context);
            imgArrow.setId(View.generateViewId());
            imgArrow.setImageResource(R.drawable.ic_arrow);
            clDisplay.addView(imgArrow, imgDisplayBannerLayoutParams);
            //构造进度条
            ConstraintLayout.LayoutParams clLayoutParams = new ConstraintLayout.LayoutParams(0, dpToPx(context,15));
            clLayoutParams.leftMargin = dpToPx(context,40);
            clLayoutParams.rightMargin = dpToPx(context,10);
            clLayoutParams.topToTop = imgArrow.getId();
            clLayoutParams.bottomToBottom = imgArrow.getId();
            clLayoutParams.rightToLeft = imgArrow.getId();
            clLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setId(View.generateViewId());
            // Uses the same positive check as startCountdown. With no positive expiresAt, the bar
            // keeps its default maximum and no timer ever runs.
            if(adConfig.expiresAt > 0){
                progressBar.setMax((int) (adConfig.expiresAt * 1000L));//秒转毫秒
            }
            Drawable progressDrawable = ResourcesCompat.getDrawable(getResources(),R.drawable.bg_countdown_progress,null);
            progressBar.setProgressDrawable(progressDrawable);
            clDisplay.addView(progressBar,clLayoutParams);

            //构造进度提示文字
            ConstraintLayout.LayoutParams tvCountDownLayoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The left and right constraints to the bar center the label under it.
            tvCountDownLayoutParams.leftToLeft = progressBar.getId();
            tvCountDownLayoutParams.rightToRight   = progressBar.getId();
            tvCountDownLayoutParams.topToBottom = progressBar.getId();
            tvCountDownLayoutParams.topMargin = dpToPx(context,10);
            countdownText = new TextView(context);
            countdownText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 12f);
            countdownText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            countdownText.setTextColor(Color.WHITE);
            // The label joins a decoded prefix, the expiresAt seconds and a decoded suffix.
            countdownText.setText(StringDecoder.decode(new byte[]{}, "") + adConfig.expiresAt + StringDecoder.decode(new byte[]{}, ""));
            clDisplay.addView(countdownText,tvCountDownLayoutParams);

        }

    }
    //重置倒计时
    public void resetCountdown() {
        timerFinished = false;
        // Cancelling first means only one timer drives the bar. The bar itself is not cleared; the
        // new timer's first tick overwrites its progress.
        cancelCountdown();
        if (countdownText != null) {
            countdownText.setText(StringDecoder.decode(new byte[]{}, "") + adConfig.expiresAt + StringDecoder.decode(new byte[]{}, ""));
        }
        startCountdown();
    }
    //取消倒计时
    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
    public void startCountdown(){
        // If adType differs, the countdown views were never built, so no timer starts and
        // timerFinished stays false.
        if( adConfig.expiresAt > 0 && TextUtils.equals(adConfig.adType , StringDecoder.decode(new byte[]{}, ""))) {
            // Ticks every 50 ms. Progress is elapsed milliseconds, e.g. expiresAt 15 with 9000 ms
            // left gives 15000 - 9000 = 6000.
            countdownTimer = new CountDownTimer(adConfig.expiresAt * 1000L, 50) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long elapsedTime =  adConfig.expiresAt * 1000L - millisUntilFinished;
                    if (progressBar != null) {
                        progressBar.setProgress((int) elapsedTime);
                    }
                }
                @Override
                public void onFinish() {
                    if (countdownText != null) {
                        countdownText.setText(StringDecoder.decode(new byte[]{}, ""));
                    }
                    if (progressBar != null) {
                        // The last tick can come before the end, so the bar is filled to its
                        // maximum here.
                        progressBar.setProgress(progressBar.getMax());
                    }
                    // The flag is set before the listener runs, so a click right after the
                    // callback already counts as a reward click.
                    timerFinished = true;
                    notifyTimerFinished();
                }
            }.start();
        }
    }
    public void reloadWebView() {
        if (webView != null) {
            // Reloads the current page. After the one-argument constructor webView is null and
            // this does nothing.
            webView.reload();
        }
    }
    public void setH5Listener(H5Listener h5Listener){
        this.h5Listener = h5Listener;
    }
}
