package com.ralsabex.app;

/**
 * Installs the crash handler for the whole process, so the last crash is
 * written to a private file.
 */
public class Application extends android.app.Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Installed first, so crashes from all later code get recorded.
        CrashReport.install(this);
    }
}
