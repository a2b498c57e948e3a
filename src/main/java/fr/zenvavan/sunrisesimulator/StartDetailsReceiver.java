/*
 * Passes the id from AlarmCursorAdapter's row-tap broadcast to startAlarmDetailsActivity; a
 * missing extra gives -1, the same value the add button sends for a new alarm.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "IntentstartAlarmDetailsActivity": opens the details screen for the alarm in "id".
 */
public class StartDetailsReceiver extends BroadcastReceiver {

	private final AlarmListActivityNew activity;

	public StartDetailsReceiver(AlarmListActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.startAlarmDetailsActivity(intent.getLongExtra("id", -1));
	}
}
