/*
 * Shows the same wake screen as a preview, taking color, name, tone and vibrate from intent extras
 * instead of a stored alarm. The countdown and the dismiss-button fade each last 30 seconds per
 * unit of its fixed one-unit timer. A shake listener follows onResume and onPause as on the real
 * screen. stopAlarm only stops playback, cancels the timer and vibrates for 100 ms; unlike
 * AlarmScreenNew, it does not set alarms again.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

public class AlarmScreenTest extends Activity implements
		android.view.animation.Animation.AnimationListener {

	private Sensor accelerometer;
	private SensorManager sensorManager;
	private CountDownTimer countDownTimer;

	private int minutes;
	boolean vibrate;
	float brightness;
	Button dismissButton ;
	TextView titleView;
	
	String toneUri;
	boolean flashing = false;

	MediaPlayer mediaPlayer;
	Context appContext;
	Vibrator vibrator;

	private Animation dismissAnimation;
	Animation flashAnimation;

	public final String logTag = getClass().getSimpleName();
	private ShakeListener shakeListener;


	/**
	 * Runs from onStop and from onUserLeaveHint; each call ends with a 100 ms vibration.
	 */
	protected void stopAlarm() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}

		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		vibrator.vibrate(100);
	}

	/**
	 * The multiplication is done in long because minutes is long. A value of 1 gives 1000 * 1 * 30
	 * = 30000 ms, so one unit here lasts 30 seconds.
	 */
	protected void startCountdown(long minutes) {
		countDownTimer = new TestCountdownTimer(this, 1000*minutes*30, 1000, minutes).start();
	}

	protected void closeScreen() {
		finish();
	}

	/**
	 * Hides the button once the fade ends, since the view would otherwise snap back to full
	 * opacity.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == dismissAnimation) {
			dismissButton.setAlpha(0);
		} else if ( animation == flashAnimation ) {
			flashing=false;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (animation == flashAnimation ) {
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		appContext = getApplicationContext();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		getWindow().getDecorView().findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		// The background is white when no color extra is given.
		int color = getIntent().getIntExtra("alarmColor",Color.WHITE );
		getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(color);
		
		WindowManager.LayoutParams windowManagerLayoutParams = getWindow().getAttributes();

		brightness = 0;

		windowManagerLayoutParams.screenBrightness = brightness / 255.0f;
		windowManagerLayoutParams.buttonBrightness = 0.0f;
		getWindow().setAttributes(windowManagerLayoutParams);
		setContentView(R.layout.activity_alarm_screen);

		int timeHour=0;
		int timeMinute=0;
		String name = getIntent().getStringExtra("name");
		timeHour = getIntent().getIntExtra("timeHour",0);
		timeMinute = getIntent().getIntExtra("timeMinute", 0);
		toneUri = getIntent().getStringExtra("alarmTone");
		// Vibration defaults to on when the extra is missing.
		vibrate = getIntent().getBooleanExtra("vibrate",true);

		titleView = (TextView) findViewById(R.id.alarm_screen_title);
		final TextView nameView = (TextView) findViewById(R.id.alarm_screen_name);
		nameView.setText( name );

		dismissButton = (Button) findViewById(R.id.alarm_screen_button);
		dismissButton.setBackgroundColor(Color.BLACK);
		dismissButton.setOnClickListener(new TestDismissClickListener(this));

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		if (sensorManager != null) {
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

			if (accelerometer != null) {
				shakeListener = new ShakeListener();
				shakeListener.setListener(new TestShakeCallback(this));
			}
		}

		// The preview length is fixed rather than read from a timer setting.
		minutes = 1;
		startCountdown(minutes);

		flashAnimation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
		flashAnimation.setDuration(1000); // duration - one second
		flashAnimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
		// Pulses every second with no end, so flashing never goes back to false while the
		// animation runs.
		flashAnimation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
		flashAnimation.setAnimationListener(this);
		flashAnimation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end

		dismissButton = (Button) findViewById( R.id.alarm_screen_button );
		dismissButton.setBackgroundColor( Color.BLACK );
		dismissAnimation = new AlphaAnimation(1,0);
		dismissAnimation.setAnimationListener(this);
		// 1 * 30000 ms matches the 30000 ms countdown, so the button finishes fading as the timer
		// ends.
		dismissAnimation.setDuration(minutes*30000);
		dismissButton.startAnimation( dismissAnimation );
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(shakeListener);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		sensorManager.registerListener(shakeListener, accelerometer,SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopAlarm();
	}

	/**
	 * Leaving stops the preview and closes it at once.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		stopAlarm();
		closeScreen();
	}


}
