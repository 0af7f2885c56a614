package com.zoho.creator.uibase;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens for the user shaking the device.
 */
public class ShakeDetector implements SensorEventListener {
	public interface OnShakeListener {
		public void onShake(int count);
	}

	private int mShakeCount;
	private long mShakeTimestamp;
	private OnShakeListener mListener;

	public void setOnShakeListener(OnShakeListener listener) {
		mListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Without a listener, events are ignored and the count does not advance.
		if (mListener == null) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Converts m/s² to multiples of g. A device at rest reads about 1g overall.
		float gravityX = x / SensorManager.GRAVITY_EARTH;
		float gravityY = y / SensorManager.GRAVITY_EARTH;
		float gravityZ = z / SensorManager.GRAVITY_EARTH;
		// Calculate how much force was applied as a ratio of
		// gravity.
		float accelerationSquared = (gravityX * gravityX + gravityY * gravityY + gravityZ * gravityZ);
		float acceleration = (float) Math.sqrt(accelerationSquared);
		// If the force is great enough count it as a shake motion.
		if (acceleration > 3.1f) {
			long now = System.currentTimeMillis();
			// If the last shake was a long time ago reset the
			// count of the shake
			if (mShakeTimestamp + 1500 < now) {
				mShakeCount = 0;
			}
			mShakeCount++;
			// When we feel enough force measured in a close
			// enough time span notify the listener that the
			// user has shook the phone.
			if (mShakeCount >= 4) {
				mListener.onShake(mShakeCount);
				mShakeCount = 0;
			}
			// Record when this shake happen.
			if (mShakeCount == 1) {
				mShakeTimestamp = now;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
