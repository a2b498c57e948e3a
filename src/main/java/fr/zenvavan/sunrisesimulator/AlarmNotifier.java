/*
 * Rebuilds the AlarmManager schedule from the store. cancelAlarms clears the broadcast of every
 * stored id. setAlarms uses nextRing to find each enabled alarm's next ring time, schedules its
 * broadcast the timer length earlier, and keeps track of the earliest ring. Both methods read ids
 * from the store, so an alarm must be canceled before its row is deleted.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import java.util.Calendar;

/**
 * Sets every enabled alarm in the AlarmManager. Each one broadcasts to
 * AlarmManagerBroadcastReceiver its color timer's minutes before the alarm time, so the sunrise
 * countdown ends when the alarm rings. The next alarm to ring is handed to AlarmServiceNotif.
 */
public class AlarmNotifier {

	public static void init(Context context) {
		// Cancel comes first so an alarm that was turned off loses its old broadcast; setAlarms
		// then sets only the enabled ones.
		cancelAlarms(context);
		setAlarms(context);
	}

	public static void cancelAlarms(Context context) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		AlarmDatabase store = new AlarmDatabase(context);
		Cursor c = store.getAllAlarms();
		// Closing the helper here works because getAllAlarms has already read the rows in.
		store.close();
		while (c.moveToNext()) {
			manager.cancel(pendingIntent(context, c.getLong(c.getColumnIndex("_id"))));
		}
		c.close();
	}

	public static void setAlarms(Context context) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		String[] colorTimers = context.getResources().getStringArray(R.array.color_timer);
		Calendar now = Calendar.getInstance();
		AlarmSettings next = null;
		long nextRing = 0;

		AlarmDatabase store = new AlarmDatabase(context);
		Cursor c = store.getAllAlarms();
		store.close();
		while (c.moveToNext()) {
			AlarmSettings alarm = AlarmDatabase.fromCursor(c);
			if (!alarm.enabled) {
				continue;
			}
			// color_timer entries are minutes as text: the entry 15 gives 900000 ms.
			long timerMillis = Integer.valueOf(colorTimers[alarm.timerIndex]) * 60000L;
			long ring = nextRing(alarm, now, timerMillis);
			PendingIntent operation = pendingIntent(context, alarm.id);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// From KitKat on, set may deliver late, so setExact is used to start the sunrise
				// on time.
				manager.setExact(AlarmManager.RTC_WAKEUP, ring - timerMillis, operation);
			} else {
				manager.set(AlarmManager.RTC_WAKEUP, ring - timerMillis, operation);
			}
			if (next == null || ring < nextRing) {
				next = alarm;
				nextRing = ring;
			}
		}
		c.close();

		if (next != null) {
			Intent notif = new Intent(context, AlarmServiceNotif.class);
			notif.putExtra("AlerteID", next.id);
			notif.putExtra("AlerteStartMillis", nextRing);
			context.startService(notif);
		}
	}

	/**
	 * The first alarm time whose sunrise starts after now: on a set day when the alarm repeats,
	 * else on today or tomorrow.
	 */
	private static long nextRing(AlarmSettings alarm, Calendar now, long timerMillis) {
		Calendar ring = (Calendar) now.clone();
		ring.set(Calendar.HOUR_OF_DAY, alarm.hour);
		ring.set(Calendar.MINUTE, alarm.minute);
		ring.set(Calendar.SECOND, 0);
		ring.set(Calendar.MILLISECOND, 0);
		// Example: at Monday 06:50, an alarm at 07:00 with a 15-minute timer would start at 06:45,
		// which is past, so it moves to Tuesday 07:00, and further past days not set when it
		// repeats; DAY_OF_WEEK minus 1 matches the Sunday-is-0 bits.
		while (ring.getTimeInMillis() - timerMillis <= now.getTimeInMillis()
				|| (alarm.repeatWeekly && !alarm.isRepeatingDay(ring.get(Calendar.DAY_OF_WEEK) - 1))) {
			ring.add(Calendar.DAY_OF_MONTH, 1);
		}
		return ring.getTimeInMillis();
	}

	private static PendingIntent pendingIntent(Context context, long id) {
		Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		intent.putExtra("id", id);
		// The id doubles as the request code, so each alarm has its own PendingIntent; cancel
		// matches on intent and request code rather than extras, and FLAG_UPDATE_CURRENT refreshes
		// the extra.
		return PendingIntent.getBroadcast(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
