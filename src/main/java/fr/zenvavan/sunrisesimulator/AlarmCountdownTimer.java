/*
 * Drives the alarm screen from the countdown. Every tick calls brighten, which writes the share of
 * time gone into the window's backlight and into the screen's brightness field. onFinish forces
 * full brightness, then ring starts the tone, the optional vibration and the button flash, and
 * stores the player on the screen so it can be stopped later. brighten, ring and flash are static,
 * so the preview timer and the shake callbacks reuse them.
 */
package fr.zenvavan.sunrisesimulator;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;

import java.io.IOException;

/**
 * The sunrise of AlarmScreenNew: each tick raises the backlight in step with the time gone; at the
 * end the tone plays, the phone vibrates when the alarm says so, and the dismiss button flashes.
 */
public class AlarmCountdownTimer extends CountDownTimer {

	/** Three long buzzes, then it ends by itself. */
	private static final long[] VIBRATION = { 0, 1000, 500, 1000, 500, 1000 };

	private final AlarmScreenNew screen;
	private final long total;

	public AlarmCountdownTimer(AlarmScreenNew screen, long millisInFuture, long countDownInterval, int minutes) {
		super(millisInFuture, countDownInterval);
		this.screen = screen;
		// The full length is kept because brightness is the share of it gone, not of the time
		// left.
		this.total = millisInFuture;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		screen.brightness = brighten(screen, total, millisUntilFinished);
	}

	@Override
	public void onFinish() {
		// The last tick need not fall at zero, so the end sets full brightness itself: left 0
		// gives 255 and a backlight of 1.0.
		screen.brightness = brighten(screen, total, 0);
		screen.mediaPlayer = ring(screen, screen.toneUri, screen.vibrateEnabled ? screen.vibrator : null,
				screen.dismissButton, screen.flashAnimation);
	}

	/** Sets the window's backlight to the share of the countdown gone and returns it on 0 to 255. */
	static float brighten(Activity screen, long total, long left) {
		// Example: total 900000 ms with 450000 left gives 127.5, so the backlight is set to 0.5.
		float brightness = 255f * (total - left) / total;
		WindowManager.LayoutParams params = screen.getWindow().getAttributes();
		params.screenBrightness = brightness / 255.0f;
		screen.getWindow().setAttributes(params);
		return brightness;
	}

	/**
	 * Plays the tone in a loop on the alarm stream (the default alarm tone when none is given),
	 * vibrates when a vibrator is given and flashes the button. Returns the playing player, or null
	 * when the tone can't be played.
	 */
	static MediaPlayer ring(Activity screen, String toneUri, Vibrator vibrator, Button button, Animation flash) {
		Uri uri = TextUtils.isEmpty(toneUri) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : Uri.parse(toneUri);
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(screen, uri);
			// The stream type has to be set before prepare for the player to use the alarm stream.
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			player.setLooping(true);
			player.prepare();
			player.start();
		} catch (IOException e) {
			Log.e("AlarmCountdownTimer", "cannot play " + uri, e);
			// A player that failed to load is released here and the caller gets null, while
			// vibration and the flash still go ahead.
			player.release();
			player = null;
		}
		if (vibrator != null) {
			vibrator.vibrate(VIBRATION, -1);
		}
		flash(button, flash);
		return player;
	}

	/** The button's alpha is 0 once its fade has ended, so it is made visible before it flashes. */
	static void flash(Button button, Animation flash) {
		button.setAlpha(1);
		button.startAnimation(flash);
	}
}
