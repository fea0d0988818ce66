/*
 * Hands each key and value to the game's script through ExportJavaFunction.CallBackToJS; a
 * RuntimeException from the engine is caught and reported as false, and true means the call
 * returned.
 */
package com.android.game;

import ads.session.AbstractBridge;
import layaair.game.browser.ExportJavaFunction;

/** The SDK's results for the game: each value goes to the game's JS through the engine, under its key. */
public class GameBridge extends AbstractBridge {

    @Override
    protected boolean storeValue(String key, String value) {
        try {
            ExportJavaFunction.CallBackToJS(GameBridge.class, key, value);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
