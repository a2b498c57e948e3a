/*
 * Reads the unsaved form, not the store, so the preview shows edits before they are saved.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.Intent;
import android.view.View;

/**
 * Test opens the sunrise preview with the form's values.
 */
public class TestButtonClickListener implements View.OnClickListener {

	private final AlarmDetailsActivity activity;

	public TestButtonClickListener(AlarmDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, AlarmScreenTest.class);
		// A color picked in the dialog stays in color_2 until it is saved; without it the alarm's
		// own color is used.
		intent.putExtra("alarmColor", activity.prefs.getInt("color_2", activity.alarm.color));
		intent.putExtra("name", activity.nameInput.getText().toString());
		intent.putExtra("timeHour", activity.timePicker.getCurrentHour());
		intent.putExtra("timeMinute", activity.timePicker.getCurrentMinute());
		// A null tone is sent as empty text, which ring turns into the default alarm tone.
		intent.putExtra("alarmTone", activity.alarm.tone == null ? "" : activity.alarm.tone.toString());
		intent.putExtra("vibrate", activity.vibrateSwitch.isOn());
		activity.startActivity(intent);
	}
}
