/*
 * Launch screen that gates entry to HomeActivity on the fine location permission. If the
 * permission is already granted, it opens HomeActivity at once through NetworkUtils.openActivity;
 * otherwise it requests the permission and opens HomeActivity only after a grant.
 */
package com.cyveto.wifispeed.internet.speed.meter.speedtest;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import unnamed.NetworkUtils;

public class SplshActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        boolean hasLocationPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!hasLocationPermission) {
            String[] locationPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            // Request code 100 links this request to the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(SplshActivity.this, locationPermissions, 100);
        } else {
            NetworkUtils.openActivity(SplshActivity.this, getPackageName(), new Intent(SplshActivity.this, HomeActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {
            // An empty result array means the request was interrupted. A denial or an empty result
            // opens nothing, so the splash layout stays on screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NetworkUtils.openActivity(SplshActivity.this, getPackageName(), new Intent(SplshActivity.this, HomeActivity.class));
            }
        }
    }

}
