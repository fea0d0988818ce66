package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Huawei's advertising-id client (HMS Core, served only from Huawei's repository):
 * there is no HMS Core here, so the identifier is never available.
 */
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // Always throws here; on a device with HMS Core, the Huawei client returns the id.
        throw new IOException("HMS advertising identifier not available");
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
