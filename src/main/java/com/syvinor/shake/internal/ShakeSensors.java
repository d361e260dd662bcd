package com.syvinor.shake.internal;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The device's sensors as ShakeDetector uses them, handed on to the SensorManager.
 */
public class ShakeSensors {

    private final SensorManager sensorManager;

    public ShakeSensors(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    /** Null when the device has no such sensor (or no SensorManager). */
    public Sensor getDefaultSensor(int type) {
        return sensorManager == null ? null : sensorManager.getDefaultSensor(type);
    }

    public boolean registerListener(SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
        return sensorManager.registerListener(listener, sensor, samplingPeriodUs);
    }

    public void unregisterListener(SensorEventListener listener, Sensor sensor) {
        sensorManager.unregisterListener(listener, sensor);
    }
}
