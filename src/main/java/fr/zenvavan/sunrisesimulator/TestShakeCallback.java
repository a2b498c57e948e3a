/*
 * Setting flashing before flash makes later shakes do nothing; this class never clears the flag,
 * so only the first shake starts a flash while it stays set.
 */
package fr.zenvavan.sunrisesimulator;

/**
 * A shake on the AlarmScreenTest preview flashes the dismiss button, unless it is already
 * flashing.
 */
public class TestShakeCallback implements ShakeListener.OnShakeListener {

	private final AlarmScreenTest screen;

	public TestShakeCallback(AlarmScreenTest screen) {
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
