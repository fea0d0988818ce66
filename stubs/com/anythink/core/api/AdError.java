package com.anythink.core.api;

/**
 * Stand-in for the AnyThink SDK (com.anythink, not served by any registry this
 * project reaches, and its ad server can't be reached): an error of a load or a show, with a code and a description.
 */
public class AdError {

    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getFullErrorInfo() {
        return "code " + code + ": " + desc;
    }

    @Override
    public String toString() {
        return getFullErrorInfo();
    }
}
