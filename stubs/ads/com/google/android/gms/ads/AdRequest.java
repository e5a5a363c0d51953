/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: just the members the app
 * calls. No ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        /** Adds a test device id; the stand-in keeps none. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
