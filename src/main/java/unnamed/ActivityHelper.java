/*
 * Reads ad and usage settings from the private appname_prefs store and turns them into ad requests
 * for the screens. Every request builds a fresh AdNetwork for the network named in ad_network and
 * reacts through its Listener callbacks. Nothing is shared between calls except the stored
 * preferences. Tab interstitials depend on ads_flag, but native ads load whatever that flag holds.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import ads.AdNetwork;

/**
 * Settings in appname_prefs and the ads that the screens ask for.
 */
public class ActivityHelper {

    /**
     * Defaults to "0" when unset, and onTabClicked treats "0" as ads on, so a fresh install shows
     * interstitials.
     */
    public static String getAdsFlag(Context context) {
        return context.getSharedPreferences("appname_prefs", Context.MODE_PRIVATE).getString("ads_flag", "0");
    }

    /** "google" or "facebook". */
    public static String getAdNetwork(Context context) {
        return context.getSharedPreferences("appname_prefs", Context.MODE_PRIVATE).getString("ad_network", "google");
    }

    /** How often the app was opened, as NetworkUtils.openActivity counts it. */
    public static int getOpenCount(Context context) {
        // The key is prefixed with this package's name. It matches what NetworkUtils.openActivity
        // writes only when that method gets the same package name. The value is 0 before the first
        // count.
        return context.getSharedPreferences("appname_prefs", Context.MODE_PRIVATE).getInt(context.getPackageName() + "_open_count", 0);
    }

    /** A tab change may show an interstitial, when ads are on. */
    public static void onTabClicked(Activity activity) {
        // Any value other than "0", including "1", skips the interstitial entirely.
        if (getAdsFlag(activity).equals("0")) {
            new AdNetwork(getAdNetwork(activity)).loadInterstitial(activity, new AdNetwork.Listener() {
                public void onAdLoaded(AdNetwork network, View adView) {
                    // The ad is shown as soon as it loads. Failure and close are ignored, so the
                    // tab change never waits on the ad.
                    network.show();
                }

                public void onAdFailed(String error) {
                }

                public void onAdClosed() {
                }
            });
        }
    }

    /** Puts a native ad into container, or hides the container when none comes. */
    public static void showNativeAd(final LinearLayout container, Activity activity) {
        new AdNetwork(getAdNetwork(activity)).loadNative(activity, new AdNetwork.Listener() {
            public void onAdLoaded(AdNetwork network, View adView) {
                container.removeAllViews();
                container.addView(adView);
            }

            public void onAdFailed(String error) {
                container.setVisibility(View.GONE);
            }

            public void onAdClosed() {
            }
        });
    }

    /** Keeps the screen on while a speed test runs. */
    public static void setup(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
