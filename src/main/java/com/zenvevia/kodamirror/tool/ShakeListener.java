/*
 * Registers itself for accelerometer events as soon as it is constructed and, on each event, turns
 * the three axis readings into one magnitude in units of gravity. Every reading above the
 * threshold calls the shake listener; nothing here filters repeats, so callers that want one
 * action per shake must do that themselves.
 */
package com.zenvevia.kodamirror.tool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from construction until stop(), and reports a shake whenever the
 * total acceleration passes SHAKE_THRESHOLD times gravity.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/** 摇晃的加速度阈值 (g) */
	private static final float SHAKE_THRESHOLD = 2.0f;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A device without an accelerometer gets no registration, so no shake is ever reported.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Example: readings (0, 0, 9.81) give about 1.0 g, a phone at rest; (20, 0, 0) give about
		// 2.04 g, which passes the 2.0 threshold.
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (g > SHAKE_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
