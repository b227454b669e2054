/*
 * Stand-in for Huawei's HMS ads-identifier (not served on Maven Central): the OAID comes from the HMS Core
 * service of a Huawei device, which this machine lacks, so every lookup fails as it does on such devices.
 */
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("HMS Core is not available on this device");
    }
}
