/*
 * Passes the id from the long-press local broadcast to AlarmListActivityNew.deleteAlarm, which
 * asks for confirmation; a missing extra gives -1.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "IntentAlarmDelete": asks to confirm the deletion of the alarm in "id".
 */
public class DeleteAlarmReceiver extends BroadcastReceiver {

	private final AlarmListActivityNew activity;

	public DeleteAlarmReceiver(AlarmListActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.deleteAlarm(intent.getLongExtra("id", -1));
	}
}
