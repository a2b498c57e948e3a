/*
 * Shows the full-screen landscape wake screen for one stored alarm. onCreate loads the alarm named
 * by the "id" extra, paints the content area in its color and sets window brightness to zero. It
 * then starts a countdown and a fade-out of the dismiss button, both lasting the alarm's
 * color-timer minutes. A shake listener on the accelerometer is registered in onResume and
 * unregistered in onPause. stopAlarm runs from onStop and from onUserLeaveHint, which also
 * finishes the screen; it stops any media player, cancels the countdown and sets alarms again
 * through AlarmNotifier.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

public class AlarmScreenNew extends Activity implements
		android.view.animation.Animation.AnimationListener {

	private Sensor accelerometer;
	private SensorManager sensorManager;
	private CountDownTimer countDownTimer;

	/**
	 * Lead time in minutes, parsed from color_timer at alarm.timerIndex; it drives both the
	 * countdown and the dismiss fade.
	 */
	private int minutes;
	boolean vibrateEnabled;
	float brightness;
	Button dismissButton ;
	TextView titleView;
	private String[] colorTimers;
	String toneUri;
	long alarmId;
	/**
	 * True from the start of flashAnimation until it ends.
	 */
	boolean flashing = false;

	MediaPlayer mediaPlayer;
	Context appContext;
	Vibrator vibrator;

	private Animation dismissAnimation;
	Animation flashAnimation;
	private AlarmSettings alarm;
	/**
	 * Built with the activity as its context when the object is constructed; first read in
	 * onCreate.
	 */
	private AlarmDatabase alarmStore = new AlarmDatabase(this);


	public final String logTag = getClass().getSimpleName();
	private ShakeListener shakeListener;


	/**
	 * The player and the timer are each null-checked. Alarms are set again on every stop, whether
	 * the screen was dismissed or merely left.
	 */
	protected void stopAlarm() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}

		if (countDownTimer != null) {
			Log.i("AlarmScreen ", "on cancel le timer");
			countDownTimer.cancel();
			
		}
	    AlarmNotifier.setAlarms(appContext);
	}

	protected void startCountdown(int minutes) {
		// A 15-minute timer gives 900000 ms, with a tick every second. The product is computed in
		// int, so it is exact only while minutes is below 35792.
		long millisInFuture=( minutes * 1000 * 60 );

		// Ticks every second. The minute count is also handed to the timer.
		countDownTimer = new AlarmCountdownTimer(this, millisInFuture, 1000, minutes).start();
	}

	protected void closeScreen() {
		finish();
	}

	/**
	 * Without fillAfter, an AlphaAnimation snaps back to full opacity when it ends, so setting
	 * alpha 0 keeps the button hidden afterwards.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == dismissAnimation) {
			Log.i(logTag," animation_dismissButton onAnimationEnd");
			dismissButton.setAlpha(0);
		} else if ( animation == flashAnimation ) {
			Log.i(logTag," animation_flashButton onAnimationEnd");
			flashing = false;
			dismissButton.setAlpha(0);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (animation == flashAnimation ) {
			flashing = true;
			Log.i(logTag, " onAnimationStart");
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Log.d( logTag, "onCreate " );

		appContext = getApplicationContext();
		// Lets this window appear above the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// Must come before setContentView below, or requesting the feature fails.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)

				// Hide the navigation bar.
				// SYSTEM_UI_FLAG_HIDE_NAVIGATION is only available from API
				// level 14
				getWindow().getDecorView().findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		// Falls back to 200 when the extra is missing.
		alarmId = getIntent().getLongExtra("id", 200);
		alarm = alarmStore.getAlarm(alarmId);
		vibrateEnabled = alarm.vibrate;
		int screenColor = alarm.color;
		
		getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(screenColor);
		
		WindowManager.LayoutParams windowManagerLayoutParams = getWindow().getAttributes();

		brightness = 0;
		
		Log.i("AlarmScreen OnCreate"," brightness="+brightness);
		
		// 0 / 255 gives a window brightness of 0.0, the lowest value. A button brightness of 0
		// turns off the key backlight.
		windowManagerLayoutParams.screenBrightness = brightness / 255.0f;
		windowManagerLayoutParams.buttonBrightness = 0.0f;
		getWindow().setAttributes(windowManagerLayoutParams);
		Log.i("AlarmScreen OnCreate","setAttributes");
		setContentView(R.layout.activity_alarm_screen);
		Log.i("AlarmScreen OnCreate","contentview");
		colorTimers = getResources().getStringArray(R.array.color_timer);

		String alarmName = alarm.name;
		toneUri = alarm.tone.toString();
		// For an entry of "15", the countdown is 900000 ms and the dismiss fade is 60000 * 15 =
		// 900000 ms, so both end together.
		minutes=Integer.valueOf(colorTimers[alarm.timerIndex]);
		
		Log.i("AlarmScreen OnCreate","id="+alarmId+" tone="+toneUri);
		Log.i("AlarmScreen OnCreate","time="+minutes);


		titleView = (TextView) findViewById(R.id.alarm_screen_title);
		final TextView nameView = (TextView) findViewById(R.id.alarm_screen_name);
		nameView.setText( alarmName );

		dismissButton = (Button) findViewById(R.id.alarm_screen_button);
		dismissButton.setBackgroundColor(Color.BLACK);
		dismissButton.setOnClickListener(new DismissClickListener(this));

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// The shake listener is created only when both the sensor service and an accelerometer
		// exist.
		if (sensorManager != null) {
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

			if (accelerometer != null) {
				shakeListener = new ShakeListener();
				shakeListener.setListener(new ShakeCallback(this));
			}
		}

		// start the timer with minutes
		Log.d(logTag,"onCreate timer = "+minutes );
		startCountdown(minutes);

		flashAnimation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
		flashAnimation.setDuration(500); // duration - half a second
		flashAnimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
		// With 20 repeats in reverse mode, the flash makes 21 half-second passes, about 10.5 s in
		// all, and the last pass ends transparent.
		flashAnimation.setRepeatCount(20); // Repeat animation 20 times
		flashAnimation.setAnimationListener(this);
		flashAnimation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end

		dismissAnimation = new AlphaAnimation(1,0);
		dismissAnimation.setAnimationListener(this);
		dismissAnimation.setDuration(60000*minutes);
		dismissButton = (Button) findViewById(R.id.alarm_screen_button);
		dismissButton.setBackgroundColor(Color.BLACK);
		dismissButton.startAnimation(dismissAnimation);
	}

	@Override
	protected void onPause() {
		Log.d( logTag, "onPause" );
		sensorManager.unregisterListener(shakeListener);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Log.d( logTag, "onRestart " );
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d( logTag, "onResume " );
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		sensorManager.registerListener(shakeListener, accelerometer,SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onStart() {
		Log.d( logTag, "onStart " );
		super.onStart();
	}

	/**
	 * Any move to the background stops the countdown and sets alarms again.
	 */
	@Override
	protected void onStop() {
		Log.d( logTag, "onStop " );
		super.onStop();
		stopAlarm();
	}

	/**
	 * Leaving through Home or a similar user action stops the alarm and closes the screen at once.
	 */
	@Override
	protected void onUserLeaveHint() {
		Log.d( logTag, "onUserLeaveHint " );
		super.onUserLeaveHint();
		stopAlarm();
		closeScreen();
	}


}
