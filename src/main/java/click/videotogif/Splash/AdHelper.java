/*
 * Holds the ad unit ids and endpoint addresses as mutable statics, checks connectivity, and
 * requests full-screen interstitial ads from two ad networks. Both show methods first call
 * isNetworkAvailable and do nothing when the device is offline. Otherwise they create an ad, start
 * loading it, and show it from the onAdLoaded callback once loading finishes. The Facebook ad is
 * kept in a static field, so its listener reads whichever instance was created last. The AdMob ad
 * is a final local variable captured by its own listener.
 */
package click.videotogif.Splash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Helper for showing Facebook and AdMob interstitial ads.
 * Also holds the ad ids and the URLs used by the app.
 */
public class AdHelper {
    /**
     * Shared by every call, and each showFacebookInterstitial call replaces it, so an earlier
     * listener's onAdLoaded checks and shows the newest ad.
     */
    private static InterstitialAd interstitialAd;

    public static String admobBannerId = "YOUR_ADMOB_BANNER_ID";
    public static String admobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String facebookInterstitialId = "YOUR_FACEBOOK_INTERSTITIAL_ID";
    public static String facebookBannerId = "YOUR_FACEBOOK_BANNER_ID";
    public static String packageName = "click.videotogif";
    /**
     * Built once when the class initialises, so assigning packageName later does not change this
     * value.
     */
    public static String appStoreUrl = "https://play.google.com/store/apps/details?id=" + packageName;
    public static String privacyPolicyUrl = "http://policy.example/p/privacy-policy.html";
    public static String gcmInsertUrl = "http://data.example/json_data/gcm_click_insert.php";
    public static String clickDataUrl = "http://data.example/json_data/click_11.php";

    /**
     * Check internet connection in your device
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Loads and shows Facebook Interstitial ad from Facebook Audience Network
     */
    public static void showFacebookInterstitial(Context context) {
        if (isNetworkAvailable(context)) {
            interstitialAd = new InterstitialAd(context, facebookInterstitialId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Show the ad when it's done loading.
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }
            });
            interstitialAd.loadAd();


            // loadAd only starts an asynchronous load, so this check shows the ad only if it
            // happens to be loaded already; otherwise onAdLoaded shows it.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }

        }
    }

    /**
     * Loads and shows Admob Interstitial ad from Google Admob
     */
    public static void showAdmobInterstitial(Context context) {
        if (isNetworkAvailable(context)) {
            final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(context);
            interstitial.setAdUnitId(AdHelper.admobInterstitialId);
            // Requests from the emulator and from the listed hashed device id are marked as test
            // devices and receive test ads.
            com.google.android.gms.ads.AdRequest adRequest =
                    new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(com.google.android.gms.ads.AdRequest.DEVICE_ID_EMULATOR).addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
            // Begin loading your interstitial.
            interstitial.loadAd(adRequest);
            if (interstitial.isLoaded()) {
                interstitial.show();
            }

            // Set the AdListener.
            interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shows the ad only once it reports loaded, so a failed load shows nothing and
                    // onAdFailedToLoad takes no action.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }


            });

        }
    }

}
