/*
 * Stand-in for the parts of the phone that Android gives the app, under Robolectric; no part of
 * the app. It serves BluetoothLeService to bindService as Android would, adds an accelerometer
 * that can be shaken, and lets the main looper and the app's worker threads run.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import com.zenvevia.kodamirror.ble.BluetoothLeService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class Phone {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Creates the service and has bindService connect to it. */
	public static BluetoothLeService serveBluetoothLeService() {
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		Intent intent = new Intent(app(), BluetoothLeService.class);
		shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app(), BluetoothLeService.class), service.onBind(intent));
		return service;
	}

	private static Sensor accelerometer;

	public static void addAccelerometer() {
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors().addSensor(accelerometer);
	}

	/** One accelerometer reading of a hard shake, about three times gravity. */
	public static void shake() {
		float g = SensorManager.GRAVITY_EARTH;
		SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] {3 * g, 0, g})
				.setTimestamp(System.nanoTime()).build();
		sensors().sendSensorEventToListeners(event);
	}

	private static ShadowSensorManager sensors() {
		return shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
	}

	/** Runs the main looper, letting real time pass for worker threads, until done or timeoutMs. */
	public static boolean settle(long timeoutMs, BooleanSupplier done) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}
}
