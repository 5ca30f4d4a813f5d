/*
 * Estimates touch velocity in pixels per second from successive move events. addMovement stores
 * each velocity in ring buffers of 10 entries. computeVelocity is passed xSamples or ySamples and
 * averages it against the shared sampleTimes. Weights fall off exponentially with a sample's age,
 * so recent motion dominates.
 */
package app.invoices;

import android.graphics.PointF;
import android.view.MotionEvent;

// keeps the last touch velocities and averages them, weighting recent ones more
public final class TouchVelocityTracker {
    public final float[] xSamples = new float[10];
    public final float[] ySamples = new float[10];
    public final long[] sampleTimes = new long[10];
    public int sampleIndex = 0;
    public final PointF lastPos = new PointF();
    public long lastSampleTime = 0;
    public void addMovement(MotionEvent event) {
        long time = System.currentTimeMillis();
        // The first event only records a position, since there is no earlier time to divide by. An
        // event in the same millisecond is skipped because dt is zero.
        if (lastSampleTime > 0) {
            float dt = (time - lastSampleTime) / 1000f;
            if (dt > 0) {
                float dx = event.getX() - lastPos.x;
                float dy = event.getY() - lastPos.y;
                xSamples[sampleIndex] = dx / dt;
                ySamples[sampleIndex] = dy / dt;
                sampleTimes[sampleIndex] = time;
                // The index wraps modulo 10, so the eleventh sample overwrites the first.
                sampleIndex = (sampleIndex + 1) % 10;
            }
        }
        lastPos.set(event.getX(), event.getY());
        lastSampleTime = time;
    }
    public float computeVelocity(float[] buffer) {
        float sum = 0, total = 0;
        long now = System.currentTimeMillis();
        for (int i = 0; i < 10; i++) {
            long time = sampleTimes[i];
            if (time > 0) {
                // Age is scaled by 500 ms. A sample 500 ms old weighs e^-1 ≈ 0.37 against 1 for a
                // current one, and one 1 s old about 0.14.
                float dt = (now - time) / 500f;
                float weight = (float) Math.exp(-dt);
                sum += buffer[i] * weight;
                total += weight;
            }
        }
        // A zero sampleTime marks an empty slot. With no filled slots the result is 0 instead of a
        // division by zero.
        return (total > 0) ? sum / total : 0;
    }
}
