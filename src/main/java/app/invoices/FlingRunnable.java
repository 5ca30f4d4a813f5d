/*
 * Animates a fling on a ZoomableImageView one frame at a time. Each run shifts the matrix by the
 * current velocity scaled to the elapsed time, clamps and applies it, and decays the velocity. It
 * then reposts itself about every 16 ms until both axes fall to 10 or less.
 */
package app.invoices;

import com.valrolio.invoicesarchive.ZoomableImageView;

// Keeps panning the image after a fling, slowing down each frame
public final class FlingRunnable implements Runnable {
    public final ZoomableImageView view;
    public float velocityX;
    public float velocityY;
    public long lastTime;

    public FlingRunnable(ZoomableImageView view, float vx, float vy) {
        this.view = view;
        // Only 15% of the gesture velocity is kept: for example, 2000 becomes 300.
        this.velocityX = vx * 0.15f;
        this.velocityY = vy * 0.15f;
        this.lastTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        if (Math.abs(velocityX) < 10.0f && Math.abs(velocityY) < 10.0f) {
            return;
        }
        long now = System.currentTimeMillis();
        // dt counts frames of 16.6 ms, so with velocity 300 a step of one frame moves 300 / 60 = 5
        // px.
        float dt = (now - lastTime) / 16.6f;
        lastTime = now;
        float dx = (velocityX * dt) / 60.0f;
        float dy = (velocityY * dt) / 60.0f;
        view.matrix.postTranslate(dx, dy);
        view.clampMatrix();
        view.setImageMatrix(view.matrix);
        velocityX *= 0.95f;
        velocityY *= 0.95f;
        if (Math.abs(velocityX) > 10.0f || Math.abs(velocityY) > 10.0f) {
            view.postDelayed(this, 16);
        }
    }
}
