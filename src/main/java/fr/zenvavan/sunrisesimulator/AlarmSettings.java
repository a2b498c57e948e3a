/*
 * Plain holder that AlarmDatabase reads and writes; a new alarm starts enabled with timer index 2.
 */
package fr.zenvavan.sunrisesimulator;

import android.net.Uri;

/**
 * One alarm. The id stays negative until the alarm is stored. Days run from 0 for Sunday to 6 for
 * Saturday.
 */
public class AlarmSettings {

	long id = -1;
	int hour;
	int minute;
	String name = "";
	boolean vibrate;
	boolean enabled = true;
	boolean repeatWeekly;
	Uri tone = Uri.EMPTY;
	int color = 0xff7abac0;
	/** Index into R.array.color_timer; 2 is 15 minutes. */
	int timerIndex = 2;
	/** One bit a day, bit 0 for Sunday. */
	int days;

	public void setRepeatingDay(int day, boolean repeat) {
		if (repeat) {
			// Example: day 3, Wednesday, sets bit 8; clearing uses the inverted mask, so other
			// days keep their bits.
			days |= 1 << day;
		} else {
			days &= ~(1 << day);
		}
	}

	public boolean isRepeatingDay(int day) {
		return (days & (1 << day)) != 0;
	}
}
