/*
 * Receives AlarmCursorAdapter's row-tap broadcast; a missing id extra gives -1, the same id
 * openAlarmDetails gets from the add button for a new alarm.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "IntentstartAlarmDetailsActivity": opens the details screen for the alarm in "id".
 */
public class DetailsReceiver extends BroadcastReceiver {

    private final MainActivity activity;

    public DetailsReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.openAlarmDetails(intent.getLongExtra("id", -1));
    }
}
