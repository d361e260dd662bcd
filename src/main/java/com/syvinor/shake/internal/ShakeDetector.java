/*
 * Detects a shake from accelerometer samples and calls the listener once for each detected burst.
 * Each sample is marked as above or below the force threshold set through setSensitivity and
 * appended to a SampleWindow, a linked list covering roughly the last half second. Once the window
 * spans at least 250 ms and enough of its samples are high, the window is cleared and onShake
 * fires. Samples are reused through a SamplePool free list, so a steady sensor stream does not
 * allocate a new object per event. register attaches the detector to the accelerometer at the
 * fastest rate, and unregister detaches it and empties the window.
 */
package com.syvinor.shake.internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.syvinor.shake.internal.utils.Logger;

public class ShakeDetector implements SensorEventListener {

    public interface ShakeListener {
        void onShake();
    }

    /**
     * Sensor timestamps are in nanoseconds, so these windows are 250 ms and 500 ms.
     */
    private static final long MIN_DETECTION_WINDOW = 250_000_000L;
    private static final long MAX_DETECTION_WINDOW = 500_000_000L;

    private static final double BASE_SHAKE_THRESHOLD = 12.5d;

    private static final double MIN_SENSITIVITY = 1d;
    private static final double MAX_SENSITIVITY = 1000d;

    private final ShakeListener listener;
    private final SampleWindow window = new SampleWindow();
    /**
     * Until setSensitivity is called the threshold is 0, so any non-zero acceleration counts as
     * high.
     */
    private double threshold = 0d;
    private Sensor sensor;
    private ShakeSensors sensorManager;

    public ShakeDetector(ShakeListener listener) {
        this.listener = listener;
    }

    public void setSensitivity(double sensitivity) {
        if (sensitivity > MAX_SENSITIVITY) {
            sensitivity = MAX_SENSITIVITY;
        }
        if (sensitivity < MIN_SENSITIVITY) {
            sensitivity = MIN_SENSITIVITY;
        }
        // Clamping first keeps the mapped force inside its range: 5000 behaves like 1000, and -3
        // behaves like 1.
        threshold = mapSensitivity(sensitivity);
    }

    /**
     * The map is linear. For sensitivity 500.5 it gives 499.5 * 12.5 / 999 + 12.5 = 18.75, so
     * higher sensitivity values raise the threshold.
     */
    private double mapSensitivity(double sensitivity) {
        // Map 1..1000 to valid force values 12.5..25.0
        return (sensitivity - MIN_SENSITIVITY) * BASE_SHAKE_THRESHOLD / (MAX_SENSITIVITY - MIN_SENSITIVITY) + BASE_SHAKE_THRESHOLD;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean aboveThreshold = exceedsThreshold(event);
        long timestamp = event.timestamp;

        window.add(timestamp, aboveThreshold);

        if (window.isShakeDetected()) {
            Logger.log("Shake detected (" + window.highCount + "/" + window.count + ")");
            // Clearing before notifying means the samples that caused this shake cannot trigger it
            // again on the next event.
            window.clear();
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Nothing to do.
    }

    public boolean register(ShakeSensors manager) {
        // Registering a second time does nothing and still reports success.
        if (sensor != null) {
            return true;
        }

        sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager = manager;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }

        // Returns false when the device has no accelerometer. Nothing is stored in that case, so a
        // later call tries again.
        return sensor != null;
    }

    public void unregister() {
        if (sensor != null) {
            sensorManager.unregisterListener(this, sensor);
            sensorManager = null;
            sensor = null;
            window.clear();
        }
    }

    private boolean exceedsThreshold(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Comparing squared magnitudes avoids a square root. TYPE_ACCELEROMETER includes gravity,
        // so a device at rest reads about 9.8 m/s², below the lowest mapped threshold of 12.5.
        return (x * x + y * y + z * z) > threshold * threshold;
    }

    /**
     * Holds samples in arrival order from head (oldest) to tail (newest). count and highCount
     * track the list's total samples and its high samples.
     */
    public static class SampleWindow {

        private final SamplePool pool = new SamplePool();
        private SensorSample head;
        private SensorSample tail;
        private int count;
        private int highCount;

        void add(long timestamp, boolean isAboveThreshold) {
            // Eviction runs before the new sample is linked, against a cutoff 500 ms before the
            // new sample's timestamp.
            evictOlder(timestamp - MAX_DETECTION_WINDOW);

            SensorSample newSample = pool.obtain();

            newSample.timestamp = timestamp;
            newSample.aboveThreshold = isAboveThreshold;

            newSample.next = null;

            if (tail != null) {
                tail.next = newSample;
            }

            tail = newSample;

            if (head == null) {
                head = newSample;
            }

            count++;
            if (isAboveThreshold) {
                highCount++;
            }
        }

        /**
         * Needs at least 250 ms between the oldest and newest sample.
         */
        boolean isShakeDetected() {
            // For 10 samples the rule below needs 5 + 2 = 7 high ones; for 4 samples it needs 2 +
            // 1 = 3.
            if (tail == null || head == null ||
                    tail.timestamp - head.timestamp < MIN_DETECTION_WINDOW) {
                return false;
            }

            // At least three quarters of the samples must exceed the threshold.
            return highCount >= (count >> 1) + (count >> 2);
        }

        void clear() {
            while (head != null) {
                SensorSample sample = head;
                head = head.next;
                pool.recycle(sample);
            }

            tail = null;
            count = 0;
            highCount = 0;
        }

        void evictOlder(long cutoff) {
            // Eviction stops once fewer than four samples remain. After a pause in events, the
            // window therefore still keeps three old samples plus the new one. A head exactly at
            // the cutoff stays.
            while (count >= 4 && head != null && cutoff - head.timestamp > 0) {
                SensorSample sample = head;

                if (sample.aboveThreshold) {
                    highCount--;
                }

                count--;

                head = sample.next;

                // Removing the last node must also clear tail, or the next add would link onto a
                // recycled sample.
                if (head == null) {
                    tail = null;
                }

                pool.recycle(sample);
            }
        }

    }

    /**
     * A last-in, first-out free list threaded through each sample's next field; obtain allocates
     * only when the list is empty.
     */
    public static class SamplePool {

        private SensorSample freeList;

        SensorSample obtain() {
            SensorSample sample = freeList;
            if (sample == null) {
                return new SensorSample();
            }
            freeList = sample.next;
            return sample;
        }

        void recycle(SensorSample sample) {
            // This overwrites the sample's old next link, which is why the window reads head.next
            // before recycling.
            sample.next = freeList;
            freeList = sample;
        }

    }

    public static class SensorSample {

        long timestamp;
        boolean aboveThreshold;
        SensorSample next;

    }

}
