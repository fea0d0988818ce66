package com.adjust.sdk.oaid;

import android.content.Context;

/**
 * Stand-in for Adjust's OAID plug-in (com.adjust.sdk:adjust-android-oaid is not served here): it
 * lets Adjust read the device's OAID from Huawei's or MSA's identifier service. No such service
 * is here, so there is no OAID to read.
 */
public class AdjustOaid {

    /**
     * Does nothing in this stub, unlike Adjust's readOaid, which starts reading the device's OAID.
     */
    public static void readOaid(Context context) {
    }
}
