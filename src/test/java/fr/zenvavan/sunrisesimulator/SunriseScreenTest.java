/*
 * Runs the sunrise screens on the shadow main looper's clock. AlarmScreenNew is opened for a
 * stored alarm with a 5-minute timer, and AlarmScreenTest from preview extras. The tests check the
 * background colour, screen brightness rising from 0 to 1 over the timer, tone and vibration
 * starting, the dismiss button's flash, shake detection, and that dismissing stops the player and
 * finishes the screen.
 */
package fr.zenvavan.sunrisesimulator;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SunriseScreenTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void defaultToneIsPlayableAndFramesKeepTime() {
		// Else Robolectric runs the dismiss button's fade to its end, and the clock with it, as
		// soon as the screen shows.
		ShadowChoreographer.setPaused(true);
		// The shadow MediaPlayer accepts only data sources given media info beforehand. Here each
		// gets a duration of 60000 ms and no preparation delay, so the default alarm tone and the
		// preview tone can play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("content://media/internal/audio/media/12")),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/**
	 * idleFor moves the looper clock forward and runs every task that falls due within that span.
	 */
	private static void wait(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/**
	 * timerIndex 0 gives a 300-second sunrise, which sets the timings below.
	 */
	private AlarmScreenNew fire(boolean vibrate, Uri tone) {
		AlarmSettings alarm = ScheduleTest.alarm(7, 5, "Sunrise");
		alarm.vibrate = vibrate;
		alarm.tone = tone;
		alarm.color = 0xffffb74d;
		alarm.timerIndex = 0;
		long id = new AlarmDatabase(app).createAlarm(alarm);
		Intent intent = new Intent(app, AlarmScreenNew.class).putExtra("id", id);
		return Robolectric.buildActivity(AlarmScreenNew.class, intent).setup().get();
	}

	@Test
	public void sunriseBrightensThenRingsUntilDismissed() {
		// Uri.EMPTY as the tone must fall back to the default alarm tone, as the data source check
		// shows.
		AlarmScreenNew screen = fire(true, Uri.EMPTY);
		assertEquals("Sunrise", ((TextView) screen.findViewById(R.id.alarm_screen_name)).getText().toString());
		assertEquals(0xffffb74d, ((ColorDrawable) screen.findViewById(android.R.id.content).getBackground()).getColor());
		assertEquals(0f, screen.getWindow().getAttributes().screenBrightness, 0.001);

		wait(Duration.ofSeconds(150));
		// 150 s of a 300 s sunrise gives brightness 0.5, and no player exists yet.
		assertEquals(0.5f, screen.getWindow().getAttributes().screenBrightness, 0.01);
		assertNull(screen.mediaPlayer);

		// 301 s in total is just past the timer, so brightness is full and tone, vibration and the
		// flashing button have started.
		wait(Duration.ofSeconds(151));
		assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0.001);
		assertTrue(screen.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				shadowOf(screen.mediaPlayer).getDataSource());
		assertTrue(shadowOf(screen.vibrator).isVibrating());
		// A repeat index of −1 makes the vibration pattern play once rather than loop.
		assertEquals(-1, shadowOf(screen.vibrator).getRepeat());
		assertEquals(1f, screen.dismissButton.getAlpha(), 0.001);
		assertSame(screen.flashAnimation, screen.dismissButton.getAnimation());

		screen.dismissButton.performClick();
		assertFalse(screen.mediaPlayer.isPlaying());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void onlyAShakeFlashesTheButtonAndAToneThatFailsOnlyStaysSilent() {
		Uri gone = Uri.parse("content://media/external/audio/media/99");
		// The registered IOException makes this tone fail to load. The screen must then stay
		// silent with mediaPlayer left null, yet still dismiss normally.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, gone), new IOException("gone"));
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		AlarmScreenNew screen = fire(false, gone);

		// A reading of gravity alone is not a shake, while 30 on the x axis is, and that starts
		// the flash at full alpha.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.81f }).build());
		assertNotSame(screen.flashAnimation, screen.dismissButton.getAnimation());

		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 5, 9.81f }).build());
		assertSame(screen.flashAnimation, screen.dismissButton.getAnimation());
		assertEquals(1f, screen.dismissButton.getAlpha(), 0.001);

		// Six minutes passes the 5-minute timer: the failed tone leaves no player, and vibrate is
		// false, so nothing vibrates.
		wait(Duration.ofMinutes(6));
		assertNull(screen.mediaPlayer);
		assertFalse(shadowOf(screen.vibrator).isVibrating());
		screen.dismissButton.performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void previewRunsFromItsExtrasOnThirtySecondsAMinute() {
		// The preview takes colour, name, tone text and vibrate from its extras. Its sunrise lasts
		// 30 seconds, so 15 s gives half brightness and 31 s has it ringing.
		Intent intent = new Intent(app, AlarmScreenTest.class).putExtra("alarmColor", 0xff4fc3f7).putExtra("name", "Try")
				.putExtra("alarmTone", "content://media/internal/audio/media/12").putExtra("vibrate", true);
		AlarmScreenTest screen = Robolectric.buildActivity(AlarmScreenTest.class, intent).setup().get();
		assertEquals("Try", ((TextView) screen.findViewById(R.id.alarm_screen_name)).getText().toString());
		assertEquals(0xff4fc3f7, ((ColorDrawable) screen.findViewById(android.R.id.content).getBackground()).getColor());

		wait(Duration.ofSeconds(15));
		assertEquals(0.5f, screen.getWindow().getAttributes().screenBrightness, 0.04);
		wait(Duration.ofSeconds(16));
		assertTrue(screen.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(app, Uri.parse("content://media/internal/audio/media/12")),
				shadowOf(screen.mediaPlayer).getDataSource());
		// The pattern is a 0 ms delay, then on and off in milliseconds: three 1-second buzzes 500
		// ms apart.
		assertArrayEquals(new long[] { 0, 1000, 500, 1000, 500, 1000 }, shadowOf(screen.vibrator).getPattern());
		assertSame(screen.flashAnimation, screen.dismissButton.getAnimation());

		screen.dismissButton.performClick();
		assertFalse(screen.mediaPlayer.isPlaying());
		assertTrue(screen.isFinishing());
	}
}
