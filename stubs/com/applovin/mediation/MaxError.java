package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX (com.applovin, not served by any registry this
 * project reaches, and its ad server can't be reached): an error of a load or a show, with a code and a message.
 */
public class MaxError {

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAdLoadFailureInfo() {
        return "code " + code + ": " + message;
    }

    @Override
    public String toString() {
        return getAdLoadFailureInfo();
    }
}
