/*
 * MainActivity's receiver for the refresh broadcast sent after a switch toggle; it ignores the
 * intent and calls refreshCursor.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "IntentRefreshCursor": reloads MainActivity's list.
 */
public class RefreshReceiver extends BroadcastReceiver {

    private final MainActivity activity;

    public RefreshReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.refreshCursor();
    }
}
