/*
 * Checks the splash screen's gate on fine location permission. With the permission held, it starts
 * HomeActivity, finishes and counts one open. Without it, it asks with request code 100, and only
 * a granted result starts home.
 */
package com.cyveto.wifispeed.internet.speed.meter.speedtest;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ActivityHelper;

@RunWith(RobolectricTestRunner.class)
public class SplshActivityTest {
    private static final String[] LOCATION = {ACCESS_FINE_LOCATION};

    @Test
    public void heldPermissionOpensHomeAndCountsTheOpen() {
        // setup() drives the activity through its start-up lifecycle, so the grant must be in
        // place before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        SplshActivity splash = Robolectric.buildActivity(SplshActivity.class).setup().get();

        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Exactly 1 because each Robolectric test starts from fresh app state and this is the only
        // launch.
        assertEquals(1, ActivityHelper.getOpenCount(splash));
    }

    @Test
    public void missingPermissionIsAskedAndOnlyAGrantOpensHome() {
        SplshActivity splash = Robolectric.buildActivity(SplshActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(LOCATION, request.requestedPermissions);
        // Robolectric records the permission request as a started activity with this action.
        // Reading it here removes it from the queue, so the later assertNull sees only what the
        // results themselves start.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        // An empty result array, as for a cancelled request, and an explicit denial must both
        // leave home unopened.
        splash.onRequestPermissionsResult(100, LOCATION, new int[0]);
        splash.onRequestPermissionsResult(100, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());

        splash.onRequestPermissionsResult(100, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(HomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
