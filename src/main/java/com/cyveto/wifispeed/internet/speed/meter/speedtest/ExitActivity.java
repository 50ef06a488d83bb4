/*
 * Shows the exit layout and fills its native ad slot through ActivityHelper. Exit calls
 * finishAffinity, which ends every activity of the task. Cancel finishes only this screen, so the
 * screen below it returns.
 */
package com.cyveto.wifispeed.internet.speed.meter.speedtest;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import unnamed.ActivityHelper;

/**
 * The exit screen with a native ad: Exit closes the app, Cancel goes back to Home.
 */
public class ExitActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        // The ad loads asynchronously. If the load fails, showNativeAd hides this container
        // instead of leaving an empty gap.
        ActivityHelper.showNativeAd(findViewById(R.id.ll_native_ads), this);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAffinity();
            }
        });
        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
