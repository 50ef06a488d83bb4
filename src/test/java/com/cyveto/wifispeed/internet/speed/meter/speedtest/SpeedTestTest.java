/*
 * Runs the speed page end to end against the local server from StubServerTest: each test opens the
 * page, clicks restart and polls the views until the run ends. It then checks which server was
 * chosen, the measured values with their units and the saved history row. The polling helpers
 * sleep and then drain the main looper, because measurement work runs off the main thread and only
 * reaches the views through posted tasks. One test calls PingTask directly, with no page involved.
 */
package com.cyveto.wifispeed.internet.speed.meter.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import unnamed.HistoryDbHelper;
import unnamed.PingTask;
import unnamed.SpeedTestFragment;
import unnamed.UploadTask;

public class SpeedTestTest extends StubServerTest {

    /**
     * Accepts only a number made of digits and dots, one space and the exact unit, and that number
     * must be above zero. For example "12.5 Mbps" passes, while "0 ms" or "12,5 Mbps" fail. The
     * text is the failure message, so a failure shows what was displayed.
     */
    private static void assertMeasured(String text, String unit) {
        assertTrue(text, text.matches("[0-9.]+ " + unit) && Double.parseDouble(text.split(" ")[0]) > 0);
    }

    /**
     * Busy-polls every live thread for up to 60 s and returns the first that is an UploadTask. It
     * must run while the upload is still alive, because a finished thread is no longer listed.
     */
    private static UploadTask runningUpload() {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof UploadTask) {
                    return (UploadTask) thread;
                }
            }
        }
        throw new AssertionError("no upload");
    }

    private static void awaitStatus(SpeedTestFragment page, String status) throws InterruptedException {
        // Waits up to 20 s in 50 ms steps, draining posted UI work each time. The final
        // assertEquals then reports the last status seen if the wait timed out.
        for (long end = System.currentTimeMillis() + 20000; !page.statusText.getText().toString().equals(status) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(status, page.statusText.getText().toString());
    }

    @Test
    public void tapRunsTheWholeTestOnTheNearestServerAndSavesIt() throws Exception {
        SpeedTestFragment page = speedPage(home());
        page.restartButton.performClick();
        UploadTask upload = runningUpload();
        awaitEnd(page);

        assertEquals("Near Net", page.serverNameView.getText().toString());
        assertEquals("Netherlands", page.hostView.getText().toString());
        assertMeasured(page.pingView.getText().toString(), "ms");
        assertMeasured(page.downloadView.getText().toString(), "Mbps");
        assertMeasured(page.uploadView.getText().toString(), "Mbps");
        // Ties the shown upload value to the task's own average, formatted with the page's
        // decimalFormat.
        assertEquals(page.decimalFormat.format(upload.getAverage()) + " Mbps", page.uploadView.getText().toString());
        assertEquals("Added History!", ShadowToast.getTextOfLatestToast());
        // Only the first row is checked, and it must hold exactly the strings shown on screen.
        try (Cursor row = new HistoryDbHelper(app).getReadableDatabase().rawQuery("SELECT hs_ping, hs_download, hs_upload FROM my_HS", null)) {
            assertTrue(row.moveToFirst());
            assertEquals(page.pingView.getText().toString(), row.getString(0));
            assertEquals(page.downloadView.getText().toString(), row.getString(1));
            assertEquals(page.uploadView.getText().toString(), row.getString(2));
        }
    }

    @Test
    public void aTestLeftMidwayStillEndsAndSaves() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        SpeedTestFragment page = speedPage(controller.get());
        page.restartButton.performClick();
        // Waiting for "Ping" makes sure the run has begun before the activity is torn down. The
        // fragment reference is still polled after that.
        awaitStatus(page, "Ping");
        controller.pause().stop().destroy();
        awaitEnd(page);
        assertEquals("Added History!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withEveryServerExcludedTheTestStopsWithAProblem() throws Exception {
        SpeedTestFragment page = speedPage(home());
        // Both server names the local server offers are excluded, so no candidate remains.
        page.excludedServers.addAll(Arrays.asList("Near Net", "Far Net"));
        page.restartButton.performClick();
        awaitStatus(page, "There was a problem");
    }

    @Test
    public void switchShowsMegabytesAndAnExcludedServerIsSkipped() throws Exception {
        SpeedTestFragment page = speedPage(home());
        // The unit switch and the exclusion are set before the run starts, so they apply to this
        // run.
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
        // run() is called on the test thread instead of starting a thread, so done and result are
        // final when it returns. A host under .invalid never resolves.
        ping.run();
        assertTrue(ping.done);
        assertEquals(0.0, ping.result, 0.0);
    }
}
