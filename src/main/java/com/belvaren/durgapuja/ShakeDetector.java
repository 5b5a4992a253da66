/*
 * Turns accelerometer readings into single shake events. Each reading's magnitude is measured in
 * multiples of gravity, and readings below the threshold are dropped. A strong reading that comes
 * within the slop time of the last accepted shake is also dropped, so one physical shake calls the
 * listener only once. A listener must be set before the detector is registered for sensor events.
 */
package com.belvaren.durgapuja;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    // A reading counts as a shake when the acceleration is this many times gravity.
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.5f;
    // Readings this soon after a shake belong to the same shake.
    private static final long SHAKE_SLOP_TIME_NS = 500000000L;

    private OnShakeListener mListener;
    /**
     * Sensor timestamp in nanoseconds of the last accepted shake; 0 means none yet.
     */
    private long mShakeTimestamp;

    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Example: x = 30, y = 0, z = 9.81 gives gX ≈ 3.06 and gZ = 1, so gForce ≈ 3.22, which
        // counts as a shake; x = 4 gives only about 1.08.
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce < SHAKE_THRESHOLD_GRAVITY) {
            return;
        }
        // Example: readings 100 ms apart give a difference of 100000000 ns, under the 500000000 ns
        // slop, so only the first of them reaches the listener.
        if (mShakeTimestamp != 0 && event.timestamp - mShakeTimestamp < SHAKE_SLOP_TIME_NS) {
            return;
        }
        mShakeTimestamp = event.timestamp;
        mListener.onShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
