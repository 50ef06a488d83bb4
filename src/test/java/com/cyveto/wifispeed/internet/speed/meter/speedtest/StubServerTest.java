/*
 * Base for tests that need the app talking to a local SpeedTestServer. A fresh server is made and
 * pointed at the application before each test and stopped after it. Helpers open HomeActivity,
 * switch to the speed page and wait for a run to finish by polling the views while draining the
 * main looper.
 */
package com.cyveto.wifispeed.internet.speed.meter.speedtest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import speedtestserver.SpeedTestServer;
import unnamed.SpeedTestFragment;

/**
 * The app under Robolectric, with its server list pointed at the speed-test server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected SpeedTestServer server;

    @Before
    public void startServer() throws Exception {
        server = new SpeedTestServer();
        server.pointAt(app);
    }

    @After
    public void stopServer() {
        // Stopping after every test means each test works against the server created in its own
        // startServer.
        server.stop();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("appname_prefs", Context.MODE_PRIVATE);
    }

    protected HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    protected static void idle() {
        // Runs what is queued on the main looper. Worker results reach the views only through
        // this, so the waiting loops call it on every pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected SpeedTestFragment speedPage(HomeActivity home) {
        // The click must leave a SpeedTestFragment among the manager's fragments. The first one
        // found is returned, else the helper fails.
        home.speedButton.performClick();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SpeedTestFragment) {
                return (SpeedTestFragment) fragment;
            }
        }
        throw new AssertionError("no speed page");
    }

    protected static void runTest(SpeedTestFragment page) throws InterruptedException {
        page.restartButton.performClick();
        awaitEnd(page);
    }

    protected static void awaitEnd(SpeedTestFragment page) throws InterruptedException {
        // A re-enabled restart button counts as the end of a run, with a 60 s limit. The label
        // assertion confirms the finished state and also reports a timeout.
        for (long end = System.currentTimeMillis() + 60000; !page.restartButton.isEnabled() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("Restart Test", page.restartButton.getText().toString());
    }
}
