package com.android.game;

import android.app.Activity;
import android.os.Bundle;

/** The launcher Activity: hosts the game and hands its lifecycle to the SDK. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
