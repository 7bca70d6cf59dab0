package com.ralsabex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Crash capture, shared with the launcher activity.
 *
 * On a crash the app writes the phone model, Android version and the stack
 * trace to a private file. The next time it opens, a dialog asks whether to
 * send the report by email, pre-filled. It only ever goes out if the user
 * presses Send.
 */
final class CrashReport {

    private static final String TO = "reports@northwind.example";

    private static final String FILE = "last-crash.txt";

    private CrashReport() {
    }

    /** Writes the crash to a private file, then passes it on to the previous handler. */
    static void install(Context context) {
        // Keeps the application context rather than the caller, because the handler lives as long
        // as the process.
        final Context c = context.getApplicationContext();
        // Read before replacing it, so every crash is still passed on and the process ends the
        // same way as without this handler.
        final Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                pw.println("NORTHWIND app " + BuildConfig.VERSION_NAME
                        + " (" + BuildConfig.VERSION_CODE + ")");
                pw.println("Phone: " + Build.MANUFACTURER + " " + Build.MODEL
                        + ", Android " + Build.VERSION.RELEASE
                        + " (SDK " + Build.VERSION.SDK_INT + ")");
                pw.println();
                e.printStackTrace(pw);
                pw.flush();
                // Overwrites any earlier file, so only the most recent crash is kept.
                try (FileOutputStream out = new FileOutputStream(new File(c.getFilesDir(), FILE))) {
                    out.write(sw.toString().getBytes(StandardCharsets.UTF_8));
                }
            } catch (Throwable ignored) {
                // never turn one crash into two
            }
            // Runs even when writing the file failed. prev is null when no default handler was set
            // before.
            if (prev != null) prev.uncaughtException(thread, e);
        });
    }

    /** Returns the last crash report once, and throws the file away. */
    static String take(Context context) {
        File f = new File(context.getFilesDir(), FILE);
        // No file means no crash since the last take.
        if (!f.exists()) return null;
        String report;
        try {
            report = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (Throwable t) {
            // An unreadable file is still deleted, so it is not retried on every launch.
            f.delete();
            return null;
        }
        // Deleted after reading, so each report is offered at most once.
        f.delete();
        return report;
    }

    /** Ask about a previous crash; nothing is sent unless they press Send. */
    static void offer(final Activity a, final String report) {
        new AlertDialog.Builder(a, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setTitle("The app stopped last time")
                .setMessage("Please send us the details so we can fix it. Only the error and your phone model are included.")
                .setPositiveButton("Send", (d, w) -> {
                    Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                    mail.putExtra(Intent.EXTRA_EMAIL, new String[]{TO});
                    mail.putExtra(Intent.EXTRA_SUBJECT, "NORTHWIND app problem report");
                    mail.putExtra(Intent.EXTRA_TEXT, report);
                    try {
                        a.startActivity(mail);
                    } catch (Throwable t) {
                        // Fallback when no app handles mailto:. The share chooser carries only the
                        // report text, without the recipient or subject.
                        a.startActivity(Intent.createChooser(
                                new Intent(Intent.ACTION_SEND)
                                        .setType("text/plain")
                                        .putExtra(Intent.EXTRA_TEXT, report),
                                "Send the report"));
                    }
                    // Every way out of the dialog finishes the activity.
                    a.finish();
                })
                .setNegativeButton("Close", (d, w) -> a.finish())
                .setOnCancelListener(d -> a.finish())
                .show();
    }
}
