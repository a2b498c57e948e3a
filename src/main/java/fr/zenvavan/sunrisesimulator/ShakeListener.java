/*
 * Divides each axis by Earth's gravity, takes the length of the vector in g, and calls the
 * listener when that passes the threshold and enough time has gone.
 */
package fr.zenvavan.sunrisesimulator;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the accelerometer of the alarm screens and tells its listener of a shake: more than 2.5 g,
 * at most once in half a second.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	private static final float SHAKE_G = 2.5f;
	private static final long SHAKE_GAP_MS = 500;

	private OnShakeListener listener;
	private long lastShake;

	public void setListener(OnShakeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Example: readings of 20, 15 and 9.81 give about 2.04, 1.53 and 1 g, a length of 2.74,
		// which counts as a shake; a phone at rest reads about 1.
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_G && now - lastShake > SHAKE_GAP_MS) {
			lastShake = now;
			// The listener must be set first; lastShake starts at 0, so the first strong reading
			// always counts.
			listener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
