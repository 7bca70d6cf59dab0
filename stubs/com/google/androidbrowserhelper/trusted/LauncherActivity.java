// Stand-in for the trusted-web-activity library's launcher, which is not served here. It does not
// open a browser: it hands the DEFAULT_URL of the manifest to whatever handles ACTION_VIEW.
package com.google.androidbrowserhelper.trusted;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldLaunchImmediately()) return;
        try {
            String url = getPackageManager()
                    .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA)
                    .metaData.getString("android.support.customtabs.trusted.DEFAULT_URL");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        finish();
    }

    protected boolean shouldLaunchImmediately() {
        return true;
    }
}
