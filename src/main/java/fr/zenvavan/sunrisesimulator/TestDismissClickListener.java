/*
 * Calls stopAlarm and then closeScreen on the preview, so it stops while the screen is still open.
 */
package fr.zenvavan.sunrisesimulator;

import android.view.View;

/**
 * The dismiss button of the AlarmScreenTest preview: stops it and closes the screen.
 */
public class TestDismissClickListener implements View.OnClickListener {

	private final AlarmScreenTest screen;

	public TestDismissClickListener(AlarmScreenTest screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		screen.stopAlarm();
		screen.closeScreen();
	}
}
