/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves: just the members
 * the app calls. No ad ever loads.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize();
}
