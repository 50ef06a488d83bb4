package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the Google and Facebook ad networks, with only the calls the app makes. It serves
 * no ad: every load tells its listener, on the main thread, that it failed.
 */
public class AdNetwork {

    public interface Listener {
        void onAdLoaded(AdNetwork network, View adView);

        void onAdFailed(String error);

        void onAdClosed();
    }

    public final String name;

    public AdNetwork(String name) {
        this.name = name;
    }

    public void loadInterstitial(Context context, Listener listener) {
        fail(listener);
    }

    public void loadNative(Context context, Listener listener) {
        fail(listener);
    }

    /** Shows a loaded interstitial; this stand-in never loads one. */
    public void show() {
    }

    private void fail(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onAdFailed(name + ": no ad to serve");
            }
        });
    }
}
