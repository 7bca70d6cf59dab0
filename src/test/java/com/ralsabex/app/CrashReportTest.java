/*
 * Tests the crash report cycle: the default uncaught-exception handler writes the report to
 * last-crash.txt in the app's files directory, and a new crash replaces it. CrashReport.install
 * chains onto the handler that was set before it, and the crash is still passed on when writing
 * fails. On the next launch, LauncherActivity consumes the file and shows a dialog whose buttons
 * send, share or dismiss the report. With no readable report, CrashReport.take gives null and the
 * launcher goes on to its normal ACTION_VIEW hand-off.
 */
package com.ralsabex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Must be the same path that the crash handler writes and CrashReport.take reads.
     */
    private final File file = new File(app.getFilesDir(), "last-crash.txt");

    private String crash(String message) throws Exception {
        // Calls whatever default handler is installed, without throwing on a real thread, then
        // reads the report back; the read throws if no file was written.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException(message));
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Launches with a report waiting. */
    private LauncherActivity launch(String report) throws Exception {
        // Written before the activity is built so that onCreate finds a waiting report.
        Files.write(file.toPath(), report.getBytes(StandardCharsets.UTF_8));
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    /** Presses a button of the dialog that is showing, or cancels it with 0. */
    private static void press(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Zero is free for cancelling because the AlertDialog button constants are negative (-1
        // positive, -2 negative).
        if (which == 0) dialog.cancel(); else dialog.getButton(which).performClick();
        // Runs the click and dismiss work posted to the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void crashIsWrittenAndReplaced() throws Exception {
        String report = crash("first");
        assertTrue(report.startsWith("NORTHWIND app 2.2 (4)\nPhone: "));
        assertTrue(report.contains("(SDK 35)"));
        assertTrue(report.contains("IllegalStateException: first"));
        report = crash("second");
        assertTrue(report.contains("IllegalStateException: second"));
        // The second crash overwrites the file rather than appending to it.
        assertFalse(report.contains("first"));
    }

    @Test
    public void crashIsPassedOnEvenWhenWritingFails() throws Exception {
        List<Throwable> passed = new ArrayList<>();
        // The recorder is set first so that install wraps it as the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.add(e));
        CrashReport.install(app);
        crash("written");
        // A directory at the report path makes the next write fail.
        assertTrue(file.delete() && file.mkdir());
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new Error());
        // Both crashes reached the earlier handler: the one that was written and the Error whose
        // write failed.
        assertEquals(2, passed.size());
    }

    @Test
    public void nextStartOffersReportAndSendsIt() throws Exception {
        LauncherActivity a = launch("the report");
        // Reading the report deletes it, so it is offered only once.
        assertFalse(file.exists());
        assertEquals("The app stopped last time",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // While the dialog is showing, the launcher has not yet handed off to the start URL.
        assertNull(shadowOf(a).getNextStartedActivity());

        press(AlertDialog.BUTTON_POSITIVE);
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[]{"reports@northwind.example"},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("NORTHWIND app problem report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("the report", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutMailAppSendSharesReportText() throws Exception {
        // Only the system's chooser resolves, as on a phone without a mail app.
        ComponentName chooserActivity = new ComponentName("android", "ChooserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only the chooser is registered, so the mailto intent has nothing to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooserActivity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooserActivity, filter);
        // Makes startActivity throw for intents that resolve to nothing, which forces the fallback
        // to sharing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        LauncherActivity a = launch("the report");
        press(AlertDialog.BUTTON_POSITIVE);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the plain-text share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("the report", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(a.isFinishing());
    }

    @Test
    public void closeAndCancelFinish() throws Exception {
        LauncherActivity a = launch("the report");
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        // Closing the dialog finishes the activity without starting anything.
        assertNull(shadowOf(a).getNextStartedActivity());

        // The first launch consumed the report, so it is written again.
        a = launch("the report");
        press(0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void takeWithoutReadableReportGivesNull() {
        assertNull(CrashReport.take(app));
        // A directory at the path exists but cannot be read as a report.
        assertTrue(file.mkdir());
        assertNull(CrashReport.take(app));
        // take removes the unreadable entry as well as returning null.
        assertFalse(file.exists());
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // With no report to offer, the launcher goes on to its ordinary ACTION_VIEW hand-off.
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    }
}
