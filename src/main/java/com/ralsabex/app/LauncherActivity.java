package com.ralsabex.app;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

/**
 * Extends the Trusted Web Activity launcher with an offer to send the last
 * crash report (see CrashReport). Without a pending report it behaves like
 * the base launcher.
 */
public class LauncherActivity extends com.google.androidbrowserhelper.trusted.LauncherActivity {

    /**
     * Set before super.onCreate. Non-null means a crash report is waiting to be offered.
     */
    private String pendingReport;

    @Override
    protected void onCreate(Bundle icicle) {
        // Read the report before the base activity runs, so
        // shouldLaunchImmediately() already sees it.
        pendingReport = CrashReport.take(this);
        super.onCreate(icicle);

        if (pendingReport != null) {
            // Skips the dialog if the base onCreate has already finished the activity.
            if (!isFinishing()) {
                CrashReport.offer(this, pendingReport);
            }
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            // Let the orientation follow the device.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    protected boolean shouldLaunchImmediately() {
        // Never hand off to the TWA while the crash dialog is showing.
        return pendingReport == null && super.shouldLaunchImmediately();
    }
}
