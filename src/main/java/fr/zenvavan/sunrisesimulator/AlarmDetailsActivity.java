/*
 * Edits one alarm in a form. onCreate reads the "id" extra and works in one of two ways: for -1 it
 * starts from a fresh AlarmSettings, and otherwise it loads the stored alarm and copies its time,
 * name, day switches, vibrate flag, tone label, color and timer index into the views. The
 * color-timer label shows the chosen entry of the color_timer array as minutes. The calculation
 * label shows the picked time minus that many minutes, using a Calendar that is shared with the
 * time-change and timer-option listeners. The alarm color travels through the "color_2"
 * preference: onCreate writes it there, and saving reads it back. Saving creates or updates the
 * stored alarm, then cancels and re-sets the scheduled alarms through AlarmNotifier before
 * finishing.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.beardedhen.androidbootstrap.BootstrapButton;

import java.io.File;
import java.util.Calendar;

public class AlarmDetailsActivity extends Activity {

	/**
	 * Built when the activity object is constructed, with the activity as its context; it is read
	 * only from onCreate and on save.
	 */
	private AlarmDatabase alarmStore = new AlarmDatabase(this);

	/**
	 * Assigned in onCreate, either newly created or loaded by id, and overwritten field by field
	 * from the form on save.
	 */
	AlarmSettings alarm;
	TimePicker timePicker;
	EditText nameInput;
	private CustomSwitch mondaySwitch;
	private CustomSwitch tuesdaySwitch;
	private CustomSwitch wednesdaySwitch;
	private CustomSwitch thursdaySwitch;
	private CustomSwitch fridaySwitch;
	private CustomSwitch saturdaySwitch;
	private CustomSwitch sundaySwitch;

	CustomSwitch vibrateSwitch;

	private TextView toneLabel;

	Context appContext;

	/**
	 * Entries of R.array.color_timer; each is parsed with Integer.valueOf as a number of minutes,
	 * and timerIndex selects one.
	 */
	String[] colorTimers;

	//details_alarm_color_timer
	TextView colorTimerLabel;
	private TextView colorTimerCalculLabel;

	SharedPreferences prefs;
	private String logTag = "AlarmDetailsActivity";

	int[] colorValues = new int[0];
	private int pendingValue = 0;
	private int colorGridLayout = R.layout.color_grid;
	int gridColumns = 5;

	/**
	 * Copied from the alarm in onCreate and written back into the alarm by fillAlarmFromForm.
	 */
	int timerIndex ;
	View colorView;

	/**
	 * For an ImageView, reuses its GradientDrawable or makes a new oval one, fills it with the
	 * color and draws a 1dp border. A TextView only gets its text color changed. Views of any
	 * other type are left as they are.
	 */
	void setViewColor(View view, int color) {
		if (view instanceof ImageView) {
			final ImageView imageView = (ImageView) view;

			final Resources resources = imageView.getContext().getResources();
			final Drawable drawable = imageView.getDrawable();

			GradientDrawable gradientDrawable;

			if (drawable != null && drawable instanceof GradientDrawable) {
				gradientDrawable = (GradientDrawable) drawable;
			} else {
				gradientDrawable = new GradientDrawable();
				gradientDrawable.setShape(GradientDrawable.OVAL);
			}

			// Each RGB channel is scaled to three quarters and alpha is dropped, so
			// rgb(200,100,40) gets an opaque border of rgb(150,75,30).
			int strokeColor = Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);

			gradientDrawable.setColor(color);
			gradientDrawable.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics()), strokeColor);

			imageView.setImageDrawable(gradientDrawable);
		} else if (view instanceof TextView) {
			((TextView) view).setTextColor(color);
		}
	}

	/**
	 * True when any of the day slots 0 to 6 is set; on save this becomes repeatWeekly.
	 */
	private boolean hasRepeatDay(){
		return (alarm.isRepeatingDay(0) || alarm.isRepeatingDay(1) || alarm.isRepeatingDay(2) || alarm.isRepeatingDay(3) || alarm.isRepeatingDay(4) || alarm.isRepeatingDay(5) || alarm.isRepeatingDay(6)) ;
	}

	/**
	 * Slot 0 is Sunday through slot 6 Saturday, the same mapping onCreate uses. The alarm is
	 * always marked enabled on save.
	 */
	private void fillAlarmFromForm() {
		alarm.minute = timePicker.getCurrentMinute();
		alarm.hour = timePicker.getCurrentHour();
		alarm.name = nameInput.getText().toString();
		alarm.vibrate = vibrateSwitch.isOn();
		alarm.enabled = true;
		alarm.setRepeatingDay(0,sundaySwitch.isOn() );
		alarm.setRepeatingDay(1, mondaySwitch.isOn());
		alarm.setRepeatingDay(2, tuesdaySwitch.isOn());
		alarm.setRepeatingDay(3, wednesdaySwitch.isOn());
		alarm.setRepeatingDay(4, thursdaySwitch.isOn());
		alarm.setRepeatingDay(5,fridaySwitch.isOn());
		alarm.setRepeatingDay(6,saturdaySwitch.isOn());

		// The color is taken from the preference, not from alarm.color; -8734016 is used only when
		// the key is absent.
		alarm.color = prefs.getInt("color_2", -8734016);
		alarm.timerIndex = timerIndex;
	}

	/**
	 * Normal dispatch runs first. Then, if an EditText had focus before the touch, lifting the
	 * finger outside the focused view's bounds hides the soft keyboard.
	 */
	@Override
	public boolean dispatchTouchEvent( MotionEvent ev ) {
		View currentFocus=getCurrentFocus();
		boolean returnValue = super.dispatchTouchEvent( ev );

		if ( currentFocus instanceof EditText ) {
			View view = getCurrentFocus();
			int scrcoords[] = new int[2];
			view.getLocationOnScreen(scrcoords);
			// Converts the raw screen point into the parent's coordinates. For a field at screen x
			// 100 with left 16, a raw x of 50 gives 50 + 16 - 100 = -34, which is below 16 and so
			// outside.
			float x = ev.getRawX() + view.getLeft() - scrcoords[0];
			float y = ev.getRawY() + view.getTop() - scrcoords[1];

			if (ev.getAction() == MotionEvent.ACTION_UP && (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y > view.getBottom()) ) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}

		return returnValue;
	}

	/**
	 * Returns the file path column of the first row for the given media URI, or null when there is
	 * no such row or column. The cursor is closed in every case, including when the lookup throws.
	 */
	public String getRingtonePath(Context context, Uri u) {
		Cursor c = null;
		try {
			String[] column = { MediaStore.Audio.Media.DATA };
			c = context.getContentResolver().query(u, column, null, null, null);
			// A null cursor gives -1, so a missing cursor and a missing column share the same
			// early null return.
			final int idx = c == null ? -1 : c.getColumnIndex(MediaStore.Audio.Media.DATA);
			if (idx < 0 || !c.moveToFirst()) {
				return null;
			}
			return c.getString(idx);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	//ECRAN DE REGLAGE DE TONALITE
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A cancelled pick leaves both alarm.tone and the label unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {

			case 1:
				// A null picked URI is stored as the tone, and the label falls back to the default
				// text.
				alarm.tone =  intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (alarm.tone != null) {

					String toneTitle = "";
					// type 0: the tone was picked as a file, show its path
					if (intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, -1) == 0) {
						toneTitle = getRingtonePath(appContext, alarm.tone);
					} else {
						// For any other pick type, the label shows the ringtone's title.
						Ringtone r = RingtoneManager.getRingtone(this, alarm.tone);
						toneTitle = r.getTitle(this);
					}
					toneLabel.setText(toneTitle);
				} else {
					toneLabel.setText(R.string.details_alarm_tone_default);
				}
				
				break;
			default:
				Log.d(logTag,"onActivityResult pas de tone car requestCode= "+requestCode);
		}
	}

	/**
	 * Only the minute is padded to two digits; (6, 5) shows as "6:05" after the label text.
	 */
	protected void showTimerCalculation(int hour, int minute) {
		String minutePadding = minute < 10 ?  "0" : "";
		colorTimerCalculLabel.setText(getResources().getString(R.string.details_alarm_color_timer_calcul) + " " +  hour + ":" +  minutePadding + minute   );
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);

		this.appContext = getApplicationContext();
		getActionBar().setBackgroundDrawable(new ColorDrawable(0xff62C4E9));

		setContentView(R.layout.activity_details);

		getActionBar().setTitle( getResources().getString(R.string.new_alarm_title));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		timePicker = (TimePicker) findViewById(R.id.alarm_details_time_picker);
		timePicker.setIs24HourView(true);
		nameInput = (EditText) findViewById(R.id.alarm_details_name);
		sundaySwitch = (CustomSwitch) findViewById(R.id.alarm_details_repeat_sunday);
		mondaySwitch = (CustomSwitch) findViewById(R.id.alarm_details_repeat_monday);
		tuesdaySwitch = (CustomSwitch) findViewById(R.id.alarm_details_repeat_tuesday);
		wednesdaySwitch = (CustomSwitch) findViewById(R.id.alarm_details_repeat_wednesday);
		thursdaySwitch = (CustomSwitch) findViewById(R.id.alarm_details_repeat_thursday);
		fridaySwitch = (CustomSwitch) findViewById(R.id.alarm_details_repeat_friday);
		saturdaySwitch = (CustomSwitch) findViewById(R.id.alarm_details_repeat_saturday);
		vibrateSwitch = (CustomSwitch) findViewById(R.id.alarm_details_vibrate);
		toneLabel = (TextView) findViewById(R.id.alarm_label_tone_selection);

		colorView = findViewById(R.id.color_view);

		colorTimerLabel = (TextView) findViewById(R.id.alarm_color_timer);
		colorTimers = getResources().getStringArray(R.array.color_timer);

		colorTimerCalculLabel= (TextView) findViewById(R.id.alarm_color_timer_calcul);
		Animation startAnimation = AnimationUtils.loadAnimation(this.appContext, R.anim.blink);
		colorTimerCalculLabel.startAnimation(startAnimation);

		Calendar dateCourante = Calendar.getInstance();
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);


		BootstrapButton testButton = (BootstrapButton) findViewById(R.id.btnTest);
		testButton.setOnClickListener(new TestButtonClickListener(this));

		colorView.setOnClickListener( new ColorViewClickListener(this));

		// The "id" extra is expected to be present; -1 marks a new alarm.
		long id = getIntent().getExtras().getLong("id");

		if (id == -1) {
			///////////////////////////////
			//CREATE NEW ALARM /////////////
			///////////////////////////////
			alarm = new AlarmSettings();
			// A new alarm takes its color and timer index from the AlarmSettings defaults.
			setViewColor(colorView, alarm.color);
			timerIndex = alarm.timerIndex;
		} else {
			///////////////////////////////
			//EDIT ALARM /////////////
			///////////////////////////////
			getActionBar().setTitle(getResources().getString(R.string.edit_alarm_title));
			alarm = alarmStore.getAlarm(id);

			timePicker.setCurrentMinute(alarm.minute);
			timePicker.setCurrentHour(alarm.hour);
			nameInput.setText(alarm.name);
			sundaySwitch.setChecked(alarm.isRepeatingDay(0));
			mondaySwitch.setChecked(alarm.isRepeatingDay(1));
			tuesdaySwitch.setChecked(alarm.isRepeatingDay(2));
			wednesdaySwitch.setChecked(alarm.isRepeatingDay(3));
			thursdaySwitch.setChecked(alarm.isRepeatingDay(4));
			fridaySwitch.setChecked(alarm.isRepeatingDay(5));
			saturdaySwitch.setChecked(alarm.isRepeatingDay(6));
			vibrateSwitch.setChecked(alarm.vibrate);

			// The label shows the file name without its folder and from the first dot on, so
			// "/sdcard/Ringtones/dawn.mp3" shows "dawn" and "my.song.mp3" shows "my". If there is
			// no path or no file, the filenotexists text is shown instead.
			if (!alarm.tone.toString().isEmpty()) {
				String tonePath = getRingtonePath(appContext, alarm.tone);
				String toneTitle = "";

				if (tonePath != null) {

					if (new File(tonePath).exists()) {
						String[] pathParts = tonePath.split("/");
						toneTitle = pathParts[pathParts.length-1].split("\\.")[0];
					} else {
						toneTitle = appContext.getString(R.string.filenotexists);
					}
				} else {
					toneTitle = appContext.getString(R.string.filenotexists);
				}
				toneLabel.setText(toneTitle);
			}

			setViewColor(colorView, alarm.color);
			timerIndex = alarm.timerIndex;
			dateCourante.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
			// Calendar is lenient here, so a negative minute borrows from the hour. 6:10 minus 15
			// sets MINUTE to -5, which reads back as 5:55.
			dateCourante.set(Calendar.MINUTE, timePicker.getCurrentMinute()  - Integer.valueOf(colorTimers[timerIndex]));
			showTimerCalculation(dateCourante.get(Calendar.HOUR_OF_DAY), dateCourante.get(Calendar.MINUTE) );
		}

		// Stores the alarm's color under "color_2" so that a save made with no color change reads
		// back the same value.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putInt("color_2", alarm.color);
		editor.commit();

		// The listener gets the same Calendar instance, so later recalculations reuse it.
		timePicker
				.setOnTimeChangedListener(new TimePickerChangeListener(this, dateCourante));

		colorTimerLabel.setText(getResources().getString(R.string.details_alarm_color_timer) + " " +  colorTimers[timerIndex] + " " + getResources().getString(R.string.details_alarm_color_timer_minutes) );

		dateCourante.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		// Recomputed here for both branches with the current timerIndex. For 7:00 with an entry of
		// "30", the label shows 6:30.
		dateCourante.set(Calendar.MINUTE, timePicker.getCurrentMinute() - Integer.valueOf(colorTimers[timerIndex]));
		showTimerCalculation(dateCourante.get(Calendar.HOUR_OF_DAY), dateCourante.get(Calendar.MINUTE) );

		//listener choix de timer
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getApplicationContext().getString(R.string.dialog_minuterie));

		// The dialog's checked item is the timerIndex in effect when the builder is made.
		builder.setSingleChoiceItems(colorTimers, timerIndex,  new TimerOptionClickListener(this,dateCourante));
		colorTimerLabel.setOnClickListener( new TimerLabelClickListener(this, builder) );

		LinearLayout toneContainer = (LinearLayout) findViewById(R.id.alarm_ringtone_container);
		// The chosen tone comes back through onActivityResult.
		toneContainer.setOnClickListener(new RingtoneClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.alarm_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// A negative alarm.id is created as a new row, and any other id is updated. All alarms
			// are then cancelled and set again so the edit is scheduled.
			case R.id.action_save_alarm_details:
				fillAlarmFromForm();

				if (alarm.id < 0) {
                    alarm.repeatWeekly = hasRepeatDay();
					alarmStore.createAlarm(alarm);
				} else {

					alarm.repeatWeekly = hasRepeatDay();
					alarmStore.updateAlarm(alarm);
				}
				AlarmNotifier.cancelAlarms(this);
				AlarmNotifier.setAlarms(this);
				setResult(RESULT_OK);
				finish();
				break;
			// Leaves without saving and without setting RESULT_OK.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}


}
