/*
 * Handles a pick in the colour-timer dialog, where the picked position is the timer index. It
 * stores the index in the activity, rebuilds the timer label from colorTimers at that position,
 * and recomputes the shown sunrise start from the time picker through
 * TimePickerChangeListener.showStartTime, using the Calendar it was given. In the details test,
 * picking the 30-minute option moves the start shown for 6:10 from 5:55 to 5:40.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.DialogInterface;

import java.util.Calendar;

/**
 * A pick in the color timer dialog: sets the timer, its label and the start time, and closes the
 * dialog.
 */
public class TimerOptionClickListener implements DialogInterface.OnClickListener {

	private final AlarmDetailsActivity activity;
	private final Calendar calendar;

	public TimerOptionClickListener(AlarmDetailsActivity activity, Calendar calendar) {
		this.activity = activity;
		this.calendar = calendar;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.timerIndex = which;
		activity.colorTimerLabel.setText(activity.getString(R.string.details_alarm_color_timer) + " "
				+ activity.colorTimers[which] + " " + activity.getString(R.string.details_alarm_color_timer_minutes));
		TimePickerChangeListener.showStartTime(activity, calendar, activity.timePicker.getCurrentHour(),
				activity.timePicker.getCurrentMinute());
		dialog.dismiss();
	}
}
