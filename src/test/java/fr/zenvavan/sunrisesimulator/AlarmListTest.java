/*
 * Checks the two list screens, MainActivity and AlarmListActivityNew, against the same three
 * stored alarms. It covers row texts and the action bar colour. The add button and a row click
 * must each start the details screen. A long-click dialog must either keep an alarm or delete it
 * and reschedule. Other tests check that a row's switch disables an alarm and drops its
 * AlarmManager entry, and that the settings menu opens settings.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final AlarmDatabase store = new AlarmDatabase(app);
	private final long[] ids = new long[3];

	/**
	 * The alarms are stored before the screen is built so it finds them. Idling the main looper
	 * runs work posted during setup, so rows exist before they are read.
	 */
	private Activity start(Class<? extends Activity> screen) {
		ids[0] = store.createAlarm(ScheduleTest.alarm(6, 30, "Early", 1, 2));
		ids[1] = store.createAlarm(ScheduleTest.alarm(7, 5, "Work"));
		ids[2] = store.createAlarm(ScheduleTest.alarm(9, 0, "Late"));
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		shadowOf(activity.getMainLooper()).idle();
		return activity;
	}

	/** The row as the screen shows it. */
	private static View row(Activity activity, int position) {
		// ListView.getChildAt counts only laid-out rows from the first visible one, so position
		// matches the list order only while all rows fit, as three do here.
		return ((ListView) activity.findViewById(R.id.list)).getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void bothScreensListAddEditAndDelete() {
		// Both screens run in one test and share one store and AlarmManager. The end of each pass
		// cancels the alarms and empties the alarm table; without that, the second pass would see
		// six rows and extra scheduled alarms.
		for (Class<? extends Activity> screen : new Class[] { MainActivity.class, AlarmListActivityNew.class }) {
			Activity activity = start(screen);
			assertEquals(3, ((ListView) activity.findViewById(R.id.list)).getChildCount());
			// The action bar exposes no background getter, so the colour is read from the
			// framework's private mContainerView and mBackground fields by reflection.
			ColorDrawable bar = ReflectionHelpers.getField(
					ReflectionHelpers.getField(activity.getActionBar(), "mContainerView"), "mBackground");
			assertEquals(0xff1a557c, bar.getColor());
			View early = row(activity, 0);
			assertEquals("06:30", text(early, R.id.alarm_item_time));
			assertEquals("Early", text(early, R.id.alarm_item_name));
			// Days 1 and 2 are Monday and Tuesday, shown as "Mon Tue".
			assertEquals("Mon Tue", text(early, R.id.alarm_item_days));
			assertEquals("Late", text(row(activity, 2), R.id.alarm_item_name));

			activity.findViewById(R.id.btnBig).performClick();
			Intent details = shadowOf(activity).getNextStartedActivity();
			assertEquals(AlarmDetailsActivity.class.getName(), details.getComponent().getClassName());
			// The add button passes id -1, which the details screen treats as a new alarm.
			assertEquals(-1, details.getLongExtra("id", 0));

			row(activity, 1).performClick();
			shadowOf(activity.getMainLooper()).idle();
			assertEquals(ids[1], shadowOf(activity).getNextStartedActivity().getLongExtra("id", 0));

			row(activity, 1).performLongClick();
			shadowOf(activity.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The negative button must leave both the stored alarm and the row count untouched.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(activity.getMainLooper()).idle();
			assertNotNull(store.getAlarm(ids[1]));
			assertEquals(3, ((ListView) activity.findViewById(R.id.list)).getChildCount());

			row(activity, 1).performLongClick();
			shadowOf(activity.getMainLooper()).idle();
			// The positive button deletes the row's alarm. The list then closes the gap, with
			// "Late" moving to position 1, and only the two remaining alarms stay scheduled.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(activity.getMainLooper()).idle();
			assertNull(store.getAlarm(ids[1]));
			assertEquals(2, ((ListView) activity.findViewById(R.id.list)).getChildCount());
			assertEquals("Late", text(row(activity, 1), R.id.alarm_item_name));
			AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
			assertEquals(2, shadowOf(manager).getScheduledAlarms().size());

			// Cleanup for the next pass of the loop.
			AlarmNotifier.cancelAlarms(app);
			store.getWritableDatabase().delete("alarm", null, null);
		}
	}

	@Test
	public void switchTakesAnAlarmOutOfTheSchedule() {
		Activity activity = start(MainActivity.class);
		AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(3, shadowOf(manager).getScheduledAlarms().size());

		// Clicking the row's switch must both store enabled as false and remove that alarm from
		// AlarmManager, taking three scheduled alarms down to two.
		row(activity, 0).findViewById(R.id.alarm_item_toggle).performClick();
		shadowOf(activity.getMainLooper()).idle();

		assertFalse(store.getAlarm(ids[0]).enabled);
		assertEquals(2, shadowOf(manager).getScheduledAlarms().size());
	}

	@Test
	public void settingsMenuOpensSettings() {
		Activity activity = start(MainActivity.class);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
