/*
 * Reuses AlarmCountdownTimer's static brighten and ring, so a change there alters the preview too;
 * total is kept to compute the share of time gone.
 */
package fr.zenvavan.sunrisesimulator;

import android.os.CountDownTimer;

/**
 * The sunrise of the AlarmScreenTest preview, the same as AlarmCountdownTimer's.
 */
public class TestCountdownTimer extends CountDownTimer {

	private final AlarmScreenTest screen;
	private final long total;

	public TestCountdownTimer(AlarmScreenTest screen, long millisInFuture, long countDownInterval, long minutes) {
		super(millisInFuture, countDownInterval);
		this.screen = screen;
		this.total = millisInFuture;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		screen.brightness = AlarmCountdownTimer.brighten(screen, total, millisUntilFinished);
	}

	@Override
	public void onFinish() {
		// The vibrator is passed only when the preview's vibrate flag is set; ring then stores the
		// player, or null, on the screen.
		screen.brightness = AlarmCountdownTimer.brighten(screen, total, 0);
		screen.mediaPlayer = AlarmCountdownTimer.ring(screen, screen.toneUri, screen.vibrate ? screen.vibrator : null,
				screen.dismissButton, screen.flashAnimation);
	}
}
