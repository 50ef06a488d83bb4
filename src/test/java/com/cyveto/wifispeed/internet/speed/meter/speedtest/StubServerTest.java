package com.cyveto.wifispeed.internet.speed.meter.speedtest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import speedtestserver.SpeedTestServer;

/**
 * Home screen tests, with the app's server list pointed at the speed-test server stand-in.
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
        server.stop();
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("appname_prefs", 0);
    }

    protected HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
