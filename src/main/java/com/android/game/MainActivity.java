/*
 * Launcher Activity that passes each lifecycle callback to the AdSession singleton and also starts
 * analytics. The session receives start and resume calls after super, and pause, stop and destroy
 * calls before super, so it always acts while the Activity is still in the matching state.
 */
package com.android.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import ads.session.AdSession;

import app.ads4.AnalyticsTracker;

/** The launcher Activity: hosts the game and hands its lifecycle to the SDK. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdSession.getInstance().onCreate(this, savedInstanceState);
        // The session's own onCreate runs first. The ViewGroup is the content root
        // (android.R.id.content), which findViewById finds here even before any setContentView.
        AdSession.getInstance().attach(this, new GameBridge(), (ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics starts before the session's start.
        AnalyticsTracker.getInstance().onStart();
        AdSession.getInstance().start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdSession.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        AdSession.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        AdSession.getInstance().stop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        AdSession.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AdSession.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike the other callbacks, the permission result is passed on without the Activity.
        AdSession.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
