/*
 * Tests Home's tabs, the update and feedback dialogs shown at start, and the Wi-Fi and settings
 * pages, using Robolectric. Each test sets appname_prefs or shadow state before home() builds the
 * activity, because the dialogs are decided when Home is created. updateDialog picks the showing
 * dialog that has a code view; the feedback dialog is taken from the latest dialog.
 */
package com.cyveto.wifispeed.internet.speed.meter.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import unnamed.FeedbackDialog;
import unnamed.HistoryDbHelper;

public class HomeActivityTest extends StubServerTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only the update layout has R.id.code, which tells it apart from a feedback dialog
            // shown at the same time.
            if (dialog.isShowing() && dialog.findViewById(R.id.code) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void tabTapShowsItsPageAndColoursOnlyThatTabBlue() {
        HomeActivity home = home();
        TextView[] tabs = {home.wifiButton, home.speedButton, home.settingsButton};
        // Pages are visited out of order, 1 then 2 then 0, so each check starts from a different
        // previous tab.
        for (int page : new int[]{1, 2, 0}) {
            tabs[page].performClick();
            idle();
            assertEquals(page, home.viewPager.getCurrentItem());
            for (int tab = 0; tab < 3; tab++) {
                // The selected tab's text and top drawable are expected in blue and the other two
                // in black, both as SRC_IN filters.
                int colour = app.getColor(tab == page ? R.color.blue : R.color.black);
                assertEquals(colour, tabs[tab].getCurrentTextColor());
                // Index 1 of getCompoundDrawables is the top drawable.
                assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN), tabs[tab].getCompoundDrawables()[1].getColorFilter());
            }
        }
    }

    @Test
    public void updateDialogShowsTheNewVersionAndOkOpensTheStore() {
        // A stored version_code of 2.0 with a network present is expected to bring up the update
        // dialog.
        prefs().edit().putString("version_code", "2.0").commit();
        HomeActivity home = home();
        Dialog update = updateDialog();
        assertEquals("2.0", text(update, R.id.code));
        assertEquals(app.getString(R.string.app_name), text(update, R.id.app_name));

        update.findViewById(R.id.ok).performClick();
        assertFalse(update.isShowing());
        // OK must dismiss the dialog and open this package's market link.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void noUpdateDialogAtVersionOneOrOffline() {
        prefs().edit().putString("version_code", "1.0").commit();
        home();
        assertNull(updateDialog());

        prefs().edit().putString("version_code", "2.0").commit();
        // With no active network, even version 2.0 shows no update dialog.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home();
        assertNull(updateDialog());
    }

    @Test
    public void feedbackDialogAtOpenCountsZeroThreeAndFive() {
        prefs().edit().putString("version_code", "1.0").commit();
        // Open count 1 is the only tested value that shows no feedback dialog; 0, 3 and 5 all show
        // it.
        for (int count : new int[]{1, 0, 3, 5}) {
            // Clears earlier dialogs, so getLatestDialog sees only this round's dialogs.
            ShadowDialog.reset();
            prefs().edit().putInt(app.getPackageName() + "_open_count", count).commit();
            HomeActivity home = home();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Expected true exactly when count is not 1.
            assertEquals(count != 1, dialog instanceof FeedbackDialog && dialog.isShowing());
            if (count == 5) {
                // Only the count 5 round also checks that Feedback builds a SENDTO mail intent
                // with the app name as subject.
                dialog.findViewById(R.id.feedback).performClick();
                Intent mail = shadowOf(home).getNextStartedActivity();
                assertEquals(Intent.ACTION_SENDTO, mail.getAction());
                assertEquals("mailto:support@developer.example", mail.getDataString());
                assertEquals(app.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
            }
        }
    }

    @Test
    public void wifiPageShowsTheNetworkName() {
        // A WifiInfo with SSID HomeNet is set before Home starts, so the Wi-Fi page's onResume
        // reads it.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        HomeActivity home = home();
        // Uses contains rather than equals because the SSID may come back in quotes.
        assertTrue(((TextView) home.findViewById(R.id.ssid)).getText().toString().contains("HomeNet"));
    }

    @Test
    public void settingsPageListsTheHistoryNewestFirst() {
        // The rows are inserted 20 ms first and 12 ms second, so 12 ms has the higher id and must
        // be listed first.
        for (String ping : new String[]{"20 ms", "12 ms"}) {
            ContentValues row = new ContentValues();
            row.put("hs_time", "10:00 AM");
            row.put("hs_type", "WIFI");
            row.put("hs_ping", ping);
            row.put("hs_download", "50 Mbps");
            row.put("hs_upload", "9 Mbps");
            new HistoryDbHelper(app).getWritableDatabase().insert("my_HS", null, row);
        }
        HomeActivity home = home();
        // Opening the settings tab resumes its fragment, which reads the rows from the database.
        home.settingsButton.performClick();
        ListView history = home.findViewById(R.id.history_list);
        assertEquals(2, history.getAdapter().getCount());
        // Matches the second line of the row format built in SettingsFragment.
        assertTrue(history.getAdapter().getItem(0).toString().contains("Ping 12 ms  Download 50 Mbps  Upload 9 Mbps"));
    }
}
