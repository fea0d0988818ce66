package com.android.game;

import android.app.Application;

/** The app's Application: the start of the SDK. */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
