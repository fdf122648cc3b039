/*
 * On creation, starts a PackageNameServer on a new thread; binding is not supported, since onBind
 * returns null.
 */
package com.cn21.ued.apm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UxService extends Service {
 
    @Override
    public void onCreate() {
        new Thread(new PackageNameServer(this)).start();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
 
}
