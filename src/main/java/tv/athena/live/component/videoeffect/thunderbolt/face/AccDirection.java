package tv.athena.live.component.videoeffect.thunderbolt.face;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Which way up the phone is held, from its accelerometer, for the face detector: 0 upright, 1 turned left, 2 upside
 * down, 3 turned right. It follows the sensor between start and stop; before any reading it is upright.
 */
public class AccDirection implements SensorEventListener {
    private static volatile int direction = 0;
    private final SensorManager sensorManager;

    public AccDirection(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static int getDirection() {
        return direction;
    }

    public void start() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        if (Math.abs(x) > Math.abs(y)) {
            direction = x > 0 ? 1 : 3;
        } else {
            direction = y > 0 ? 0 : 2;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
