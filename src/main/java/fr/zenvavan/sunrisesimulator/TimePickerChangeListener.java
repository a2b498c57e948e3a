/*
 * Shares one Calendar between calls; only its hour and minute are read back, so a change of day
 * does not matter.
 */
package fr.zenvavan.sunrisesimulator;

import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Shows the new start time, the alarm time less the color timer, when the time changes.
 */
public class TimePickerChangeListener implements TimePicker.OnTimeChangedListener {

	private final AlarmDetailsActivity activity;
	private final Calendar calendar;

	public TimePickerChangeListener(AlarmDetailsActivity activity, Calendar calendar) {
		this.activity = activity;
		this.calendar = calendar;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		showStartTime(activity, calendar, hourOfDay, minute);
	}

	static void showStartTime(AlarmDetailsActivity activity, Calendar calendar, int hour, int minute) {
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		// Calendar is lenient by default, so a negative minute borrows from the hour: 07:05 with a
		// 15-minute timer gives 06:50, and 00:05 gives 23:50.
		calendar.set(Calendar.MINUTE, minute - Integer.valueOf(activity.colorTimers[activity.timerIndex]));
		activity.showTimerCalculation(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}
}
