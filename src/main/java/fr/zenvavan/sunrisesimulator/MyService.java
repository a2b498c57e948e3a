/*
 * Returns itself through a LocalBinder whose getService gives the running instance; one binder
 * serves every bind, and the cast works only within the same process.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The service MainActivity binds to while it is shown.
 */
public class MyService extends Service {

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        MyService getService() {
            return MyService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
