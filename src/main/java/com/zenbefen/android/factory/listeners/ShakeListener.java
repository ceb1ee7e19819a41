package com.zenbefen.android.factory.listeners;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells when the phone is shaken, from the accelerometer: onShake when the acceleration changes
 * fast enough, onShakeOver once it has been still again for a while. It listens between start()
 * and stop(); start() also forgets the shake in progress.
 */
public class ShakeListener implements SensorEventListener {

    /** The speed of change of the acceleration that counts as a shake. */
    private static final int SPEED_THRESHOLD = 3000;
    /** Readings closer together than this (ms) are skipped. */
    private static final int UPDATE_INTERVAL = 70;
    /** How long (ms) the phone must be still after a shake for the shake to be over. */
    private static final int OVER_INTERVAL = 500;

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    /** The time of the last reading used, in ms; -1 before the first. */
    private long lastUpdateTime = -1;
    private long lastShakeTime;
    private boolean shaking;

    public interface OnShakeListener {
        void onShake();

        void onShakeOver();
    }

    public ShakeListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void start() {
        // Unregistering first means a second start never registers the listener twice.
        stop();
        lastUpdateTime = -1;
        shaking = false;
        // Without a sensor manager or accelerometer, start does nothing and no callback ever
        // fires.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor timestamps are nanoseconds; this is milliseconds.
        long now = event.timestamp / 1000000;
        long interval = now - lastUpdateTime;
        // The first reading only sets the baseline; no speed can be computed from it.
        boolean first = lastUpdateTime < 0;
        if (!first && interval < UPDATE_INTERVAL) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        lastUpdateTime = now;
        if (first) {
            return;
        }
        // A change of 21 over a 70 ms interval gives 21 / 70 * 10000 = 3000, exactly the
        // threshold.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= SPEED_THRESHOLD) {
            // Every fast reading restarts the wait, so the shake ends 500 ms after the last one.
            lastShakeTime = now;
            // onShake fires once per shake, not once per fast reading.
            if (!shaking) {
                shaking = true;
                if (onShakeListener != null) {
                    onShakeListener.onShake();
                }
            }
        } else if (shaking && now - lastShakeTime >= OVER_INTERVAL) {
            shaking = false;
            if (onShakeListener != null) {
                onShakeListener.onShakeOver();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
