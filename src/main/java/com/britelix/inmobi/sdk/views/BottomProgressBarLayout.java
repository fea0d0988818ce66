/*
 * Draws a 3 dp yellow bar along the bottom of the frame that fills from the start edge over a set
 * number of seconds. When the countdown ends it marks itself finished and calls onAdRewarded on
 * the listener. setCheckTime gives the timer its length in seconds and gives the bar the same span
 * as its maximum in milliseconds, so progress and maximum share one unit. checkTime starts at 0,
 * so starting before setCheckTime gives a zero-length countdown that finishes at once. Detaching
 * from the window stops the timer.
 */
package com.britelix.inmobi.sdk.views;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.AdStateListener;

/**
 *
 * @description 公共-底部进度条布局
 */
public class BottomProgressBarLayout extends FrameLayout {
    private ProgressBar progressBar;
    private CountDownTimer countdownTimer;
    private int checkTime;
    private AdStateListener interactVideoListener;
    /**
     * Set only in onFinish; nothing in this class sets it back to false.
     */
    private boolean finished = false;
    public BottomProgressBarLayout(@NonNull Context context) {
        this(context, null);
    }
    public BottomProgressBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BottomProgressBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initProgressBar(context);
    }
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, which
        // truncates to 8 px.
        return (int) (dp * density + 0.5f);
    }
    private void initProgressBar(Context context){
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);

        int height = dpToPx(context, 3);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.BOTTOM;

        ColorDrawable colorDrawable = new ColorDrawable(0xFFFFFF00);
        // ProgressBar sets the clip level from progress/max, so the yellow fill is revealed from
        // the start edge as progress grows.
        ClipDrawable clipDrawable = new ClipDrawable(colorDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(clipDrawable);

        addView(progressBar,params);

    }
    public void cancelTimer(){
        if(countdownTimer!=null) {
            countdownTimer.cancel();
            // Clearing the reference makes repeated calls harmless, and a later startTimer builds
            // a fresh timer.
            countdownTimer = null;
        }
    }
    public boolean getFinishState(){
        return finished;
    }

    public void startTimer(){

        // Ticks every 30 ms over checkTime seconds.
        countdownTimer = new CountDownTimer(checkTime * 1000L, 30) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (progressBar != null) {
                    // Progress is elapsed milliseconds, e.g. checkTime 5 with 3200 ms left gives
                    // 5000 - 3200 = 1800.
                    progressBar.setProgress((int) (checkTime * 1000L-millisUntilFinished));
                }
            }
            @Override
            public void onFinish() {
                finished = true;
                // The last tick can arrive before the bar is full, so the bar is forced to its
                // maximum here.
                progressBar.setProgress((int) (checkTime * 1000L));
                cancel();
                if (interactVideoListener != null){
                    interactVideoListener.onAdRewarded();
                }
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }
    public void setCheckTime(int checkTime) {
        this.checkTime = checkTime;
        if(progressBar != null) {
            // The maximum is in milliseconds to match onTick, e.g. 5 seconds gives 5000.
            progressBar.setMax((int) (checkTime * 1000L));
        }
    }

    public void setInteractVideoListener(AdStateListener interactVideoListener) {
        this.interactVideoListener = interactVideoListener;
    }
}
