/*
 * Checks Home's Back behaviour for each onback_ads value, plus ExitActivity's Exit button.
 * homeWith stores onback_ads and ads_flag and sets version_code to 1.0 and the open count to 1
 * before building Home. HomeActivityTest shows that these values show neither the update nor the
 * feedback dialog, so the latest dialog is the one Back opened. idle() lets queued ad callbacks
 * run.
 */
package com.cyveto.wifispeed.internet.speed.meter.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ExitDialog;

public class BackPressTest extends StubServerTest {

    private HomeActivity homeWith(String onbackAds, String adsFlag) {
        prefs().edit().putString("onback_ads", onbackAds).putString("ads_flag", adsFlag).putString("version_code", "1.0")
                .putInt(app.getPackageName() + "_open_count", 1).commit();
        return home();
    }

    private static Dialog exitDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is an ExitDialog that is showing.
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        return dialog;
    }

    private static void assertStarted(HomeActivity home, Class<?> activity) {
        assertEquals(activity.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void zeroShowsTheExitDialogWithTheAdContainer() {
        // With onback_ads 0 the slot starts visible and is expected to hide after the load. Cancel
        // must close only the dialog, and Exit must finish Home.
        HomeActivity home = homeWith("0", "0");
        home.onBackPressed();
        Dialog dialog = exitDialog();
        View ad = dialog.findViewById(R.id.ll_native_ads);
        assertEquals(View.VISIBLE, ad.getVisibility());
        idle();
        // After idle no ad has arrived, so the slot is expected to be gone.
        assertEquals("no ad comes from the stand-in", View.GONE, ad.getVisibility());

        dialog.findViewById(R.id.cancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // Back after Cancel must show a new exit dialog.
        home.onBackPressed();
        exitDialog().findViewById(R.id.ok).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void otherValuesShowTheExitDialogWithoutTheAd() {
        HomeActivity home = homeWith("2", "0");
        home.onBackPressed();
        // With any value other than 0 or 1, the ad slot is hidden from the start.
        assertEquals(View.GONE, exitDialog().findViewById(R.id.ll_native_ads).getVisibility());
        exitDialog().findViewById(R.id.ok).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void oneWaitsForTheInterstitialWhenAdsAreOnAndOnline() {
        HomeActivity home = homeWith("1", "0");
        home.onBackPressed();
        // With onback_ads 1, ads on and a network, Home is expected to show an Ad Loading progress
        // dialog and start nothing until the interstitial resolves.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Ad Loading", shadowOf(progress).getMessage());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Once the ad attempt ends, the progress dialog must be gone and ExitActivity must have
        // started.
        idle();
        assertFalse(progress.isShowing());
        assertStarted(home, ExitActivity.class);
    }

    @Test
    public void oneOpensExitActivityAtOnceOfflineOrWithAdsOff() {
        // ads_flag 1 means ads are off, so ExitActivity starts at once without a progress dialog.
        HomeActivity home = homeWith("1", "1");
        home.onBackPressed();
        assertStarted(home, ExitActivity.class);

        // Clearing the active network makes the connectivity check fail, which also skips the ad.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home = homeWith("1", "0");
        home.onBackPressed();
        assertStarted(home, ExitActivity.class);
    }

    @Test
    public void exitActivityExitEndsTheTask() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Exit calls finishAffinity, which marks this activity as finishing.
        exit.findViewById(R.id.ok).performClick();
        assertTrue(exit.isFinishing());
    }
}
