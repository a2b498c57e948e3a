/*
 * Reacts to the broadcast AlarmCursorAdapter sends after a switch change, so the list shows the
 * stored state; the intent's extras are not read.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "IntentRefreshCursor": reloads AlarmListActivityNew's list.
 */
public class RefreshCursorReceiver extends BroadcastReceiver {

	private final AlarmListActivityNew activity;

	public RefreshCursorReceiver(AlarmListActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.reloadAlarms();
	}
}
