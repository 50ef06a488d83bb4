/*
 * Runs the whole app under Robolectric from its launcher entry and prints what each screen shows,
 * without asserting anything. It builds the launcher activity from the package manager's launch
 * intent and answers its location request as granted. It then builds HomeActivity from an intent
 * the splash started. After dismissing any dialogs Home opened, it runs a speed test on the speed
 * page through runTest and opens the settings tab to print the saved history.
 */
package com.cyveto.wifispeed.internet.speed.meter.speedtest;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.SpeedTestFragment;

/**
 * The start, not a test (`mvn test -Dtest=AppStart`): launches the app's launcher activity as
 * Android would, with the stand-ins running, grants the location it asks for, runs a speed test on
 * Home and prints what the screens show.
 */
public class AppStart extends StubServerTest {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the launch intent, so the run follows whichever activity the
        // manifest marks as the launcher.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Splash asks for: " + shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        splash.onRequestPermissionsResult(100, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Drops the first queued start, so the next call returns the intent that Home is built
        // from.
        shadowOf(splash).getNextStartedActivity();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Every dialog Home showed on start is printed by class name and dismissed before the run
        // continues.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("Home shows " + dialog.getClass().getSimpleName());
            dialog.dismiss();
        }
        SpeedTestFragment page = speedPage(home);
        runTest(page);
        System.out.println("Speed test on " + page.serverNameView.getText() + " (" + page.typeView.getText() + "): ping "
                + page.pingView.getText() + ", download " + page.downloadView.getText() + ", upload " + page.uploadView.getText());
        // Switching to the settings tab resumes SettingsFragment, which rebuilds history_list from
        // my_HS.
        home.settingsButton.performClick();
        ListView history = home.findViewById(R.id.history_list);
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            System.out.println("History: " + history.getAdapter().getItem(i));
        }
    }
}
