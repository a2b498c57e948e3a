/*
 * Receives AlarmCursorAdapter's long-press broadcast and passes its id to
 * MainActivity.confirmDeleteAlarm; without an id extra the value is -1.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "IntentAlarmDelete": asks to confirm the deletion of the alarm in "id".
 */
public class DeleteReceiver extends BroadcastReceiver {

    private final MainActivity activity;

    public DeleteReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.confirmDeleteAlarm(intent.getLongExtra("id", -1));
    }
}
