/*
 * Checks two things about a normal launch. With no crash report waiting, the launcher opens the
 * configured start URL through ACTION_VIEW and finishes. The manifest also exposes
 * DelegationService for the trusted web activity service action.
 */
package com.ralsabex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void normalLaunchHandsOffToStartUrl() {
        // The app runs under this package's Application class, as the manifest declares it.
        assertSame(Application.class, RuntimeEnvironment.getApplication().getClass());
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URL comes from the start_url string resource.
        assertEquals(Uri.parse(a.getString(R.string.start_url)), view.getData());
        assertTrue(a.isFinishing());
    }

    @Test
    public void delegationServiceResolves() {
        Intent i = new Intent("android.support.customtabs.trusted.TRUSTED_WEB_ACTIVITY_SERVICE")
                .addCategory(Intent.CATEGORY_DEFAULT).setPackage("com.ralsabex.app");
        // Setting the package limits resolution to this app, so a match shows the manifest
        // declares the action with the DEFAULT category.
        ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveService(i, 0);
        assertEquals(DelegationService.class.getName(), r.serviceInfo.name);
    }
}
