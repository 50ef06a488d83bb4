package com.cyveto.wifispeed.internet.speed.meter.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.HistoryDbHelper;
import unnamed.PingTask;
import unnamed.SpeedTestFragment;

public class SpeedTestTest extends StubServerTest {

    private static void assertMeasured(String text, String unit) {
        assertTrue(text, text.matches("[0-9.]+ " + unit) && Double.parseDouble(text.split(" ")[0]) > 0);
    }

    @Test
    public void tapRunsTheWholeTestOnTheNearestServerAndSavesIt() throws Exception {
        SpeedTestFragment page = speedPage(home());
        runTest(page);

        assertEquals("Near Net", page.serverNameView.getText().toString());
        assertEquals("Netherlands", page.hostView.getText().toString());
        assertMeasured(page.pingView.getText().toString(), "ms");
        assertMeasured(page.downloadView.getText().toString(), "Mbps");
        assertMeasured(page.uploadView.getText().toString(), "Mbps");
        assertEquals("Added History!", ShadowToast.getTextOfLatestToast());
        try (Cursor row = new HistoryDbHelper(app).getReadableDatabase().rawQuery("SELECT hs_ping, hs_download FROM my_HS", null)) {
            assertTrue(row.moveToFirst());
            assertEquals(page.pingView.getText().toString(), row.getString(0));
            assertEquals(page.downloadView.getText().toString(), row.getString(1));
        }
    }

    @Test
    public void switchShowsMegabytesAndAnExcludedServerIsSkipped() throws Exception {
        SpeedTestFragment page = speedPage(home());
        page.unitSwitch.setChecked(true);
        page.excludedServers.add("Near Net");
        runTest(page);

        assertEquals("Far Net", page.serverNameView.getText().toString());
        assertMeasured(page.downloadView.getText().toString(), "MB/s");
        assertMeasured(page.uploadView.getText().toString(), "MB/s");
    }

    @Test
    public void pingOfAnUnknownHostGivesZero() {
        PingTask ping = new PingTask("unknown.invalid", 1);
        ping.run();
        assertTrue(ping.done);
        assertEquals(0.0, ping.result, 0.0);
    }
}
