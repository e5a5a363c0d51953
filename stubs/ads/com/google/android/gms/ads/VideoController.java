/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: just the members the app
 * calls. No ad ever loads.
 */
package com.google.android.gms.ads;

public class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    /** Whether the ad has video content: never. */
    public boolean hasVideoContent() {
        return false;
    }

    public static abstract class VideoLifecycleCallbacks {
        /** Called when the video ends; it never plays. */
        public void onVideoEnd() {
        }
    }
}
