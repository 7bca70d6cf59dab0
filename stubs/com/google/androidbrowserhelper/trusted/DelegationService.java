// Stand-in for the trusted-web-activity library's service that a browser binds to. The browser is
// a host and is not rebuilt, so it only hands out a plain binder.
package com.google.androidbrowserhelper.trusted;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class DelegationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
