/*
 * Creates the adapter over activity.cursor and sets it on the list; ReloadRunnable depends on this
 * adapter existing.
 */
package fr.zenvavan.sunrisesimulator;

/**
 * Fills AlarmListActivityNew's list from its cursor.
 */
public class InitialLoadRunnable implements Runnable {

	private final AlarmListActivityNew activity;

	public InitialLoadRunnable(AlarmListActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter = new AlarmCursorAdapter(activity, activity.cursor);
		activity.listView.setAdapter(activity.adapter);
	}
}
