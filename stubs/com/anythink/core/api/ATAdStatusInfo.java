package com.anythink.core.api;

/**
 * Stand-in for the AnyThink SDK (com.anythink, not served by any registry this
 * project reaches, and its ad server can't be reached): the state of a placement, with its ready ad (null when none is ready).
 */
public class ATAdStatusInfo {

    private final ATAdInfo topAdInfo;

    public ATAdStatusInfo(ATAdInfo topAdInfo) {
        this.topAdInfo = topAdInfo;
    }

    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
