/*
 * Static helpers for checking connectivity and for moving to another screen while counting app
 * opens in appname_prefs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns false when there is no active network, instead of throwing.
        return info != null && info.isConnected();
    }

    /**
     * Counts one more open of the app, starts intent and finishes the calling screen.
     */
    public static void openActivity(Activity activity, String packageName, Intent intent) {
        SharedPreferences prefs = activity.getSharedPreferences("appname_prefs", Context.MODE_PRIVATE);
        // Reads the count, adds one and writes it back with apply, which persists asynchronously.
        // The key uses the passed packageName, so ActivityHelper.getOpenCount sees the count only
        // when this is the app's own package name.
        prefs.edit().putInt(packageName + "_open_count", prefs.getInt(packageName + "_open_count", 0) + 1).apply();
        activity.startActivity(intent);
        // The calling screen finishes after starting intent, so Back from the new screen does not
        // return to it.
        activity.finish();
    }
}
