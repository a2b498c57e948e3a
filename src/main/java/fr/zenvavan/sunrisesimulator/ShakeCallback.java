/*
 * Sets the flashing flag before calling flash, so later shakes do nothing while it is set; nothing
 * here clears it.
 */
package fr.zenvavan.sunrisesimulator;

/**
 * A shake on AlarmScreenNew flashes the dismiss button, unless it is already flashing.
 */
public class ShakeCallback implements ShakeListener.OnShakeListener {

	private final AlarmScreenNew screen;

	public ShakeCallback(AlarmScreenNew screen) {
		this.screen = screen;
	}

	@Override
	public void onShake() {
		if (!screen.flashing) {
			screen.flashing = true;
			AlarmCountdownTimer.flash(screen.dismissButton, screen.flashAnimation);
		}
	}
}
