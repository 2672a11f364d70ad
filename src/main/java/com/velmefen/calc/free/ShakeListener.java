/*
 * Turns accelerometer readings into shake events. It keeps the previous reading's time and the sum
 * of its three axes. It compares each new reading at least SAMPLE_MS later against that state, and
 * calls the listener when the change per time exceeds the sensibility, at most once per
 * SHAKE_TIMEOUT_MS. Listening begins in the constructor, so pause and resume are the only controls
 * needed.
 */
package com.velmefen.calc.free;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Calls its OnShakeListener when the acceleration changes faster than the sensibility. The
 * constructor throws when the device has no accelerometer.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/** Readings closer together than this are skipped, and one shake fires once in this time. */
	private static final long SAMPLE_MS = 100;
	private static final long SHAKE_TIMEOUT_MS = 500;

	private final SensorManager sensorManager;
	private final Sensor accelerometer;
	private OnShakeListener listener;
	private int sensibility = 500;
	/**
	 * A lastTime of -1 means no reading has been kept yet. With lastShake at -500 the first shake
	 * passes the timeout check even when it arrives at time 0.
	 */
	private long lastTime = -1, lastShake = -SHAKE_TIMEOUT_MS;
	private float lastSum;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager == null ? null
				: sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer == null)
			throw new UnsupportedOperationException("Accelerometer not supported");
		// Registration happens here, so a new instance already receives events until pause is
		// called.
		resume();
	}

	public void setSensibility(int sensibility) {
		this.sensibility = sensibility;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	public void resume() {
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	public void pause() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// The timestamp is in nanoseconds, so dividing by 1000000 gives milliseconds.
		long now = event.timestamp / 1000000;
		float sum = event.values[0] + event.values[1] + event.values[2];
		// A skipped reading leaves lastTime and lastSum as they were. The next accepted reading is
		// then measured against the older one.
		if (lastTime >= 0 && now - lastTime < SAMPLE_MS)
			return;
		if (lastTime >= 0) {
			// Example with the default sensibility of 500: sums of 9.8 at 1200 ms and 24.8 at 1400
			// ms give 15 / 200 * 10000 = 750, which counts as a shake. An unchanged sum gives 0.
			float speed = Math.abs(sum - lastSum) / (now - lastTime) * 10000;
			if (speed > sensibility && now - lastShake >= SHAKE_TIMEOUT_MS) {
				lastShake = now;
				if (listener != null)
					listener.onShake();
			}
		}
		lastTime = now;
		lastSum = sum;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
