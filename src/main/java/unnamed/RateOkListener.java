/*
 * Click handler for a rate button. It dismisses its dialog, tries the store app first and falls
 * back to a web page.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Closes the dialog and opens the store page of packageName: the store app, or its web page
 * where no app takes the market link.
 */
public class RateOkListener implements View.OnClickListener {
    public final Dialog dialog;
    public final String packageName;
    public final Activity activity;

    public RateOkListener(Dialog dialog, String packageName, Activity activity) {
        this.dialog = dialog;
        this.packageName = packageName;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Dismissed before either start, so the dialog does not stay behind the store.
        dialog.dismiss();
        try {
            // Throws ActivityNotFoundException when no installed app handles the market scheme,
            // which sends control to the web link below.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
