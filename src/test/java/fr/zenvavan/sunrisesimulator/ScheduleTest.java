/*
 * Exercises AlarmDatabase round trips and AlarmNotifier scheduling under Robolectric. It stores
 * alarms, schedules them through the shadow AlarmManager, fires one to see the sunrise screen
 * start, and runs AlarmServiceNotif to check the posted notification. The static alarm and trigger
 * helpers are shared with the list, details and sunrise tests.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmDatabase store = new AlarmDatabase(app);

	/**
	 * Days use 0 for Sunday through 6 for Saturday. repeatWeekly is true only when at least one
	 * day is given, and every other field keeps its AlarmSettings default.
	 */
	static AlarmSettings alarm(int hour, int minute, String name, int... days) {
		AlarmSettings alarm = new AlarmSettings();
		alarm.hour = hour;
		alarm.minute = minute;
		alarm.name = name;
		for (int day : days) {
			alarm.setRepeatingDay(day, true);
		}
		alarm.repeatWeekly = days.length > 0;
		return alarm;
	}

	@Test
	public void storeKeepsEveryFieldAndDeletes() {
		AlarmSettings alarm = alarm(6, 45, "Work", 1, 5);
		alarm.tone = Uri.parse("content://media/internal/audio/media/7");
		alarm.vibrate = true;
		alarm.color = 0xffff7043;
		alarm.timerIndex = 4;
		// createAlarm also writes the new id into the object, which later lines read back through
		// second.id.
		long id = store.createAlarm(alarm);
		AlarmSettings second = alarm(9, 0, "Silent");
		second.tone = null;
		store.createAlarm(second);

		AlarmSettings read = store.getAlarm(id);
		assertEquals(6, read.hour);
		assertEquals(45, read.minute);
		assertEquals("Work", read.name);
		assertTrue(read.isRepeatingDay(1) && read.isRepeatingDay(5) && !read.isRepeatingDay(0));
		assertTrue(read.repeatWeekly && read.vibrate && read.enabled);
		assertEquals(alarm.tone, read.tone);
		assertEquals(0xffff7043, read.color);
		assertEquals(4, read.timerIndex);
		// A null tone is read back as a Uri whose text is empty, not as null.
		assertEquals("", store.getAlarm(second.id).tone.toString());

		read.enabled = false;
		store.updateAlarm(read);
		assertFalse(store.getAlarm(id).enabled);

		Cursor all = store.getAllAlarms();
		// The test expects a cursor taken before close() to stay readable, and the store to keep
		// working for the later getAlarm and deleteAlarm calls.
		store.close();
		assertEquals(2, all.getCount());
		all.moveToLast();
		assertEquals("Silent", AlarmDatabase.fromCursor(all).name);
		all.close();

		store.deleteAlarm(id);
		assertNull(store.getAlarm(id));
	}

	@Test
	public void schedulesEachEnabledAlarmItsTimerBeforeItsNextTime() {
		Calendar now = Calendar.getInstance();
		Calendar inThreeDays = (Calendar) now.clone();
		inThreeDays.add(Calendar.DAY_OF_MONTH, 3);
		// Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting 1 gives this code's 0 to 6
		// numbering.
		AlarmSettings repeating = alarm(7, 5, "Repeat", inThreeDays.get(Calendar.DAY_OF_WEEK) - 1);
		store.createAlarm(repeating);
		// Its time, a minute ago, has passed today.
		Calendar passed = (Calendar) now.clone();
		passed.add(Calendar.MINUTE, -1);
		// A one-off alarm whose time has already passed today must be scheduled for tomorrow.
		AlarmSettings once = alarm(passed.get(Calendar.HOUR_OF_DAY), passed.get(Calendar.MINUTE), "Once");
		once.timerIndex = 0;
		store.createAlarm(once);
		// The disabled alarm must not be scheduled, which is why only two of the three alarms are
		// set.
		AlarmSettings disabled = alarm(now.get(Calendar.HOUR_OF_DAY), 59, "Off");
		disabled.enabled = false;
		store.createAlarm(disabled);

		AlarmNotifier.setAlarms(app);

		List<ShadowAlarmManager.ScheduledAlarm> set = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(2, set.size());
		inThreeDays.set(Calendar.HOUR_OF_DAY, 7);
		// A lenient Calendar rolls minute −10 back into the previous hour, giving 6:50: that is
		// 7:05 less the 15-minute timer an alarm gets by default.
		inThreeDays.set(Calendar.MINUTE, 5 - 15);
		inThreeDays.set(Calendar.SECOND, 0);
		inThreeDays.set(Calendar.MILLISECOND, 0);
		assertEquals(inThreeDays.getTimeInMillis(), trigger(set, repeating.id));
		// Tomorrow, 5 minutes before the time: a day less 6 minutes from now, give or take the
		// seconds cut off.
		long ahead = trigger(set, once.id) - now.getTimeInMillis();
		assertTrue(String.valueOf(ahead), ahead > 86400000L - 7 * 60000 && ahead <= 86400000L - 5 * 60000);

		// setAlarms also starts AlarmServiceNotif for the earliest alarm. AlerteStartMillis is its
		// trigger plus 5 minutes, which is the alarm time itself rather than the sunrise start.
		Intent notif = shadowOf(app).getNextStartedService();
		assertEquals(AlarmServiceNotif.class.getName(), notif.getComponent().getClassName());
		assertEquals(once.id, notif.getLongExtra("AlerteID", 0));
		assertEquals(trigger(set, once.id) + 5 * 60000, notif.getLongExtra("AlerteStartMillis", 0));

		AlarmNotifier.cancelAlarms(app);
		assertTrue(set.toString(), shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
	}

	/**
	 * Matches the "id" extra saved in each scheduled PendingIntent and throws AssertionError when
	 * no alarm has that id.
	 */
	static long trigger(List<ShadowAlarmManager.ScheduledAlarm> set, long id) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
			if (shadowOf(alarm.operation).getSavedIntent().getLongExtra("id", -1) == id) {
				return alarm.getTriggerAtMs();
			}
		}
		throw new AssertionError("alarm " + id + " not set");
	}

	@Test
	public void firedAlarmOpensItsSunriseScreen() {
		// Repeating on all seven days makes the alarm schedulable whatever day the test runs.
		long id = store.createAlarm(alarm(7, 5, "Fire", 0, 1, 2, 3, 4, 5, 6));
		AlarmNotifier.setAlarms(app);
		ShadowAlarmManager manager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

		manager.fireAlarm(manager.getScheduledAlarms().get(0));
		// Idling lets the fired broadcast's work reach the activity start checked below.
		shadowOf(app.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmScreenNew.class.getName(), started.getComponent().getClassName());
		assertEquals(id, started.getLongExtra("id", 0));
	}

	@Test
	public void notificationShowsTheNextAlarm() {
		long id = store.createAlarm(alarm(7, 5, "Walk"));
		Calendar sunday = Calendar.getInstance();
		sunday.set(2026, Calendar.DECEMBER, 20, 7, 5);
		Intent intent = new Intent(app, AlarmServiceNotif.class);
		intent.putExtra("AlerteID", id);
		intent.putExtra("AlerteStartMillis", sunday.getTimeInMillis());

		Robolectric.buildService(AlarmServiceNotif.class, intent).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(manager).getNotification(1);
		assertEquals("Next alarm", shadowOf(posted).getContentTitle());
		// The text joins the alarm name, the weekday of AlerteStartMillis and its time as HH:mm. A
		// Sunday at 7:05 therefore gives "Walk Sunday - 07:05".
		assertEquals("Walk Sunday - 07:05", shadowOf(posted).getContentText());
		Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
	}
}
