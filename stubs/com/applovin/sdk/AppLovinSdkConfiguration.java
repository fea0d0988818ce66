package com.applovin.sdk;

/**
 * Stand-in for AppLovin MAX (com.applovin, not served by any registry this
 * project reaches, and its ad server can't be reached): what the SDK's start-up handed back. The stand-in has no server to
 * configure it, so it holds nothing.
 */
public class AppLovinSdkConfiguration {

    AppLovinSdkConfiguration() {
    }
}
