/*
 * Drives the alarm details screen under Robolectric against a real AlarmDatabase. Each test opens
 * the screen with an "id" extra: -1 for a new alarm, or the id of a stored alarm. It fills the
 * form through the activity's public fields and CustomSwitch views. It then checks the shown
 * sunrise start, the preview Intent, the saved row and the activity result. Row counts such as
 * "exactly one" rely on each test starting with an empty store.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.GridLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmDetailsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final AlarmDatabase store = new AlarmDatabase(app);

	/**
	 * setup() takes the activity through create, start, postCreate, resume and visible, so the
	 * form is filled in before the test reads or edits it.
	 */
	private AlarmDetailsActivity open(long id) {
		Intent intent = new Intent(app, AlarmDetailsActivity.class).putExtra("id", id);
		return Robolectric.buildActivity(AlarmDetailsActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void check(Activity activity, int id, boolean on) {
		((CustomSwitch) activity.findViewById(id)).setChecked(on);
	}

	@Test
	public void newAlarmIsPreviewedAndSavedWithTheFormsValues() {
		AlarmDetailsActivity details = open(-1);
		details.timePicker.setCurrentHour(6);
		details.timePicker.setCurrentMinute(10);
		details.nameInput.setText("Run");
		check(details, R.id.alarm_details_repeat_monday, true);
		check(details, R.id.alarm_details_repeat_friday, true);
		check(details, R.id.alarm_details_vibrate, true);
		// 6:10 less the timer of a new alarm gives 5:55, so a new alarm starts with a 15-minute
		// timer.
		assertEquals("Sunrise starts at 5:55", text(details, R.id.alarm_color_timer_calcul));

		// The colour view opens a dialog whose content is a GridLayout of swatches. Clicking child
		// 2 picks the colour that the preview and the saved row must carry, 0xffff7043.
		details.colorView.performClick();
		((GridLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(2).performClick();
		details.findViewById(R.id.alarm_color_timer).performClick();
		// Item 4 is the 30-minute option, so the start becomes 6:10 − 30 = 5:40 and the saved
		// timerIndex must be 4.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals("Color timer: 30 minutes", text(details, R.id.alarm_color_timer));
		assertEquals("Sunrise starts at 5:40", text(details, R.id.alarm_color_timer_calcul));

		// The test button opens AlarmScreenTest with the unsaved form values as extras. No tone
		// was picked, so alarmTone comes through as an empty string.
		details.findViewById(R.id.btnTest).performClick();
		Intent preview = shadowOf(details).getNextStartedActivity();
		assertEquals(AlarmScreenTest.class.getName(), preview.getComponent().getClassName());
		assertEquals(0xffff7043, preview.getIntExtra("alarmColor", 0));
		assertEquals("Run", preview.getStringExtra("name"));
		assertEquals(6, preview.getIntExtra("timeHour", 0));
		assertEquals(10, preview.getIntExtra("timeMinute", 0));
		assertEquals("", preview.getStringExtra("alarmTone"));
		assertTrue(preview.getBooleanExtra("vibrate", false));

		// Saving through the menu item must set RESULT_OK, finish the screen and leave exactly one
		// stored row.
		details.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_alarm_details));
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		assertTrue(details.isFinishing());
		Cursor all = store.getAllAlarms();
		assertEquals(1, all.getCount());
		all.moveToFirst();
		AlarmSettings saved = AlarmDatabase.fromCursor(all);
		all.close();
		assertEquals(6, saved.hour);
		assertEquals(10, saved.minute);
		assertEquals("Run", saved.name);
		// The switches map to day numbers with Sunday as 0, so Monday is 1 and Friday is 5.
		assertTrue(saved.isRepeatingDay(1) && saved.isRepeatingDay(5) && !saved.isRepeatingDay(0));
		// repeatWeekly is true because days were picked, and a new alarm is saved enabled.
		assertTrue(saved.repeatWeekly && saved.vibrate && saved.enabled);
		assertEquals(0xffff7043, saved.color);
		assertEquals(4, saved.timerIndex);
	}

	@Test
	public void storedAlarmIsShownAndUpdatedInPlace() {
		// Days 0 and 6 are Sunday and Saturday, matching the switch checks below.
		AlarmSettings stored = ScheduleTest.alarm(8, 15, "Gym", 0, 6);
		stored.vibrate = true;
		stored.timerIndex = 1;
		// This media row is never created, so the tone label must read "File not found" rather
		// than a title.
		stored.tone = Uri.parse("content://media/external/audio/media/42");
		long id = store.createAlarm(stored);

		AlarmDetailsActivity details = open(id);
		// A stored id opens the screen in edit mode, which sets this title.
		assertEquals("Edit alarm", details.getActionBar().getTitle());
		assertEquals(8, (int) details.timePicker.getCurrentHour());
		assertEquals(15, (int) details.timePicker.getCurrentMinute());
		assertEquals("Gym", details.nameInput.getText().toString());
		assertTrue(((CustomSwitch) details.findViewById(R.id.alarm_details_repeat_saturday)).isOn());
		assertFalse(((CustomSwitch) details.findViewById(R.id.alarm_details_repeat_monday)).isOn());
		assertTrue(details.vibrateSwitch.isOn());
		assertEquals("File not found", text(details, R.id.alarm_label_tone_selection));
		// timerIndex 1 is a 10-minute timer: 8:15 less 10 gives 8:05.
		assertEquals("Sunrise starts at 8:05", text(details, R.id.alarm_color_timer_calcul));

		// Changing only the minute recomputes the start with the same timer: 8:20 − 10 = 8:10.
		details.timePicker.setCurrentMinute(20);
		assertEquals("Sunrise starts at 8:10", text(details, R.id.alarm_color_timer_calcul));
		check(details, R.id.alarm_details_repeat_sunday, false);
		details.onOptionsItemSelected(new RoboMenuItem(R.id.action_save_alarm_details));

		AlarmSettings saved = store.getAlarm(id);
		assertEquals(20, saved.minute);
		assertEquals("Gym", saved.name);
		assertTrue(saved.isRepeatingDay(6) && !saved.isRepeatingDay(0));
		assertEquals(1, saved.timerIndex);
		// Saving an opened alarm updates its row under the same id, so the count stays at one.
		assertEquals(1, store.getAllAlarms().getCount());
	}

	@Test
	public void upArrowSavesNothing() {
		AlarmDetailsActivity details = open(-1);
		details.nameInput.setText("Never");
		// The home arrow finishes the screen with RESULT_CANCELED and stores nothing, even though
		// the name field was filled.
		details.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(details.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(details).getResultCode());
		assertEquals(0, store.getAllAlarms().getCount());
	}
}
