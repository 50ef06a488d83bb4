/*
 * Places an interstitial ad in front of an Intent. It asks an AdNetwork with the chosen name to
 * load an ad and shows the ad once it loads. The intent starts when the ad closes or fails. The
 * caller may set progressDialog; it is dismissed when the ad appears or when navigation happens.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import ads.AdNetwork;

/**
 * Shows an interstitial ad, then starts the next screen.
 */
public class InterstitialAdLoader {
    public Context context;
    public ProgressDialog progressDialog;

    public InterstitialAdLoader(Context context) {
        this.context = context;
    }

    public void showGoogleAd(Intent intent) {
        show(new AdNetwork("google"), intent);
    }

    public void showFacebookAd(Intent intent) {
        show(new AdNetwork("facebook"), intent);
    }

    /** Starts intent once the ad has closed or failed to come. */
    private void show(AdNetwork network, final Intent intent) {
        network.loadInterstitial(context, new AdNetwork.Listener() {
            public void onAdLoaded(AdNetwork network, View adView) {
                dismissProgress();
                network.show();
            }

            public void onAdFailed(String error) {
                startWithoutAd(intent);
            }

            // After a successful load, closing the ad is the only way to reach the intent. A
            // loaded ad that never closes never navigates.
            public void onAdClosed() {
                startWithoutAd(intent);
            }
        });
    }

    public void startWithoutAd(Intent intent) {
        dismissProgress();
        context.startActivity(intent);
    }

    private void dismissProgress() {
        // Null or already hidden dialogs are skipped. This matters because a load followed by a
        // close calls this method twice.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
