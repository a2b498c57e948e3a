/*
 * Binding callbacks for MyService that store or clear the service in the static
 * MainActivity.myService, which every MainActivity instance shares.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps the bound MyService in MainActivity.myService.
 */
public class AlarmServiceConnection implements ServiceConnection {

    private final MainActivity activity;

    public AlarmServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A binder of any other type gives null instead of a ClassCastException.
        MainActivity.myService = service instanceof MyService.LocalBinder
                ? ((MyService.LocalBinder) service).getService() : null;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        MainActivity.myService = null;
        // Both fields are reset so the activity stops using the lost service.
        activity.serviceBound = false;
    }
}
