package com.google.android.gms.ads;

/**
 * Stand-in for Google's mobile ads SDK (not served by any registry here): an ad request that
 * nothing ever answers.
 */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        /**
         * The id is ignored here; the real builder records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
