/*
 * Needs the adapter InitialLoadRunnable made; changeCursor also closes the cursor that was shown
 * before.
 */
package fr.zenvavan.sunrisesimulator;

/**
 * Swaps AlarmListActivityNew's new cursor into its list.
 */
public class ReloadRunnable implements Runnable {

	private final AlarmListActivityNew activity;

	public ReloadRunnable(AlarmListActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.changeCursor(activity.cursor);
	}
}
