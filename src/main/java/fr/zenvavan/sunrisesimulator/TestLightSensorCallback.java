package fr.zenvavan.sunrisesimulator;

/**
 * A shake on the AlarmScreenTest preview flashes the dismiss button, unless it is already
 * flashing.
 */
public class TestLightSensorCallback implements LightSensorListener.OnShakeListener {

	private final AlarmScreenTest screen;

	public TestLightSensorCallback(AlarmScreenTest screen) {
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
