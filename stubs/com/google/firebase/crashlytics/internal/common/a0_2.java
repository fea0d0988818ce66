// Stand-in for an obfuscated Firebase Crashlytics type (can't be had here): SessionData only
// holds a value of it, so it is a plain interface with no members.
package com.google.firebase.crashlytics.internal.common;

public interface a0_2 {
}
