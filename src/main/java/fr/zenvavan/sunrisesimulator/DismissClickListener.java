/*
 * Calls stopAlarm before closeScreen, so the alarm is stopped while the screen still exists.
 */
package fr.zenvavan.sunrisesimulator;

import android.view.View;

/**
 * The dismiss button of AlarmScreenNew: stops the alarm and closes the screen.
 */
public class DismissClickListener implements View.OnClickListener {

	private final AlarmScreenNew screen;

	public DismissClickListener(AlarmScreenNew screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		screen.stopAlarm();
		screen.closeScreen();
	}
}
