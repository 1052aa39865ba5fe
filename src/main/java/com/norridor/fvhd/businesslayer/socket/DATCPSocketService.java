/*
 * An Android Service that creates one DATCPFvhdBinder with the application context, returns that
 * same binder to every bind, and calls its onDestroy before the service itself is destroyed.
 */
package com.norridor.fvhd.businesslayer.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that hands out the TCP binder for communication with the camera.
 */
public class DATCPSocketService extends Service {

    private DATCPFvhdBinder fvHdBinder;
    String strCameraIPAddress;
    @Override
    public IBinder onBind(Intent intent) {
        return fvHdBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        fvHdBinder = new DATCPFvhdBinder();
        fvHdBinder.onCreate(this.getApplicationContext());
    }



    @Override
    public void onDestroy() {
        fvHdBinder.onDestroy();
        super.onDestroy();
    }
}
