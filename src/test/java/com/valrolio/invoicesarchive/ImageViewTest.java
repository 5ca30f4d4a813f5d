/*
 * Drives ZoomableImageView with synthetic touch events from Host.touch and with direct calls on
 * its matrix, crop frame and view-state array, then asserts scale, translation and crop values.
 * The first test launches the whole app with one invoice on disk and opens it from the recent
 * list, so its expected numbers come from the laid-out view size. The other view tests build a
 * bare 200 x 200 view around a 100 x 100 two-colour bitmap, so their numbers can be worked by
 * hand. The last two call ZoomGestureListener and TouchVelocityTracker directly after setting
 * their fields.
 */
package com.valrolio.invoicesarchive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.invoices.TouchVelocityTracker;
import app.invoices.ZoomGestureListener;

/** The image view's gestures, and the rules of its matrix, crop frame and velocity. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewTest {
    /**
     * Callers index the returned array with the Matrix value constants, such as Matrix.MTRANS_X.
     */
    static float[] values(ZoomableImageView view) {
        return view.getViewState();
    }

    /**
     * Advancing the paused main looper by 100 ms runs whatever falls due, and the gap stays short
     * enough that two calls in a row count as a double tap, as the scale of 2 after two calls
     * shows.
     */
    static void tap(ZoomableImageView view, float x, float y) {
        Host.touch(view, MotionEvent.ACTION_DOWN, x, y);
        Host.touch(view, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void viewerGesturesMoveScaleFlingCropAndRestore() throws Exception {
        Host.invoice("invoice_2024_03_05_1015.png", 400, 300);
        ZoomableImageView view = Host.openRecent(Host.launch(), 0);
        // The first shown scale fits the whole 400 x 300 image; for a 1000 x 600 view this is
        // min(2.5, 2) = 2.
        float fit = Math.min(view.getWidth() / 400f, view.getHeight() / 300f);
        assertEquals(fit, view.getScale(), 0.001f);
        // Kept so that fitToView can later be checked against the exact starting matrix.
        float[] fitted = values(view);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Double tap zooms in to the zoom step
        tap(view, x, y);
        tap(view, x, y);
        assertEquals(2f, view.getScale(), 0.001f);
        // Drag
        float left = values(view)[Matrix.MTRANS_X];
        Host.touch(view, MotionEvent.ACTION_DOWN, x, y);
        // At scale 2 the image is expected to be wide enough that a 30 px move is not clamped, so
        // X shifts by exactly -30.
        Host.touch(view, MotionEvent.ACTION_MOVE, x - 30, y);
        Host.touch(view, MotionEvent.ACTION_UP, x - 30, y);
        assertEquals(left - 30, values(view)[Matrix.MTRANS_X], 0.001f);
        // Two-finger pinch under the detector's span doubles the scale
        CameraTest.pinch(view, 20, 40);
        assertEquals(4f, view.getScale(), 0.01f);
        // A wide pinch goes through the scale detector
        CameraTest.pinch(view, 90, 150);
        assertTrue(view.getScale() > 4.5f);
        // Fling: the image keeps moving after the finger lifts
        left = values(view)[Matrix.MTRANS_X];
        Host.touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Four timed moves of 30 px, 15 ms apart, give the gesture handling samples to derive a
        // speed from; the finger travels 120 px in all.
        for (int i = 1; i <= 4; i++) {
            Thread.sleep(15);
            Host.touch(view, MotionEvent.ACTION_MOVE, x - 30 * i, y);
        }
        Host.touch(view, MotionEvent.ACTION_UP, x - 120, y);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        // The lift is at 120 px, so the extra 5 px beyond it can only come from motion that goes
        // on after the finger is up.
        assertTrue(values(view)[Matrix.MTRANS_X] < left - 125);
        // Fit to view, then the crop frame moves and resizes
        view.fitToView();
        assertArrayEquals(fitted, values(view), 0.001f);
        view.setCropMode(true);
        // Copied, because view.cropRect changes in place as the frame is dragged.
        RectF frame = new RectF(view.cropRect);
        Host.touch(view, MotionEvent.ACTION_DOWN, frame.centerX(), frame.centerY());
        Host.touch(view, MotionEvent.ACTION_MOVE, frame.centerX() - 10, frame.centerY() - 10);
        assertEquals(frame.left - 10, view.cropRect.left, 0.001f);
        Host.touch(view, MotionEvent.ACTION_UP, frame.centerX() - 10, frame.centerY() - 10);
        // Index 2 is the handle whose drag moves the right edge, as the next assertion shows.
        RectF handle = view.cornerHandles[2];
        Host.touch(view, MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY());
        Host.touch(view, MotionEvent.ACTION_MOVE, handle.centerX() - 30, handle.centerY() - 30);
        // 40 is the earlier 10 px move of the whole frame plus this 30 px handle drag.
        assertEquals(frame.right - 40, view.cropRect.right, 0.001f);
        // View state restores the matrix
        float[] state = view.getViewState();
        // The matrix is changed directly so that setViewState has something to undo.
        view.matrix.postTranslate(5, 5);
        view.setViewState(state);
        assertArrayEquals(state, values(view), 0.001f);
    }

    /** A view of 200 x 200 px showing a 100 x 100 bitmap, red on its left half and blue on its right. */
    static ZoomableImageView view() {
        ZoomableImageView view = new ZoomableImageView(RuntimeEnvironment.getApplication(), null);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        view.setImageBitmap(bitmap);
        // Gives the view its 200 x 200 bounds without a parent; the clamp, centring and crop
        // numbers below depend on this size.
        view.layout(0, 0, 200, 200);
        return view;
    }

    @Test
    public void clampKeepsScaleWithinLimitsAndCentresASmallImage() {
        ZoomableImageView view = view();
        view.matrix.setScale(20f, 20f);
        view.clampMatrix();
        assertEquals(10f, view.getScale(), 0.001f);
        view.matrix.setScale(0.1f, 0.1f);
        view.matrix.postTranslate(-70, 300);
        view.clampMatrix();
        // Scale 0.1 is raised to the lower limit 0.5, making the image 50 x 50 px; centring in 200
        // px gives (200 - 50) / 2 = 75 on both axes, whatever the -70, 300 offset was.
        assertEquals(0.5f, view.currentScale, 0.001f);
        assertEquals(75f, values(view)[Matrix.MTRANS_X], 0.001f);
        assertEquals(75f, values(view)[Matrix.MTRANS_Y], 0.001f);
        // A drag past the edge stops there, and dragging back moves the image at once.
        view.matrix.setScale(4f, 4f);
        view.matrix.postTranslate(-100, -100);
        // At scale 4 the image is 400 px wide at X = -100; a 150 px drag right would put X at +50,
        // so it stops at 0 with the image's left edge on the view's.
        Host.touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        Host.touch(view, MotionEvent.ACTION_MOVE, 250, 100);
        assertEquals(0f, values(view)[Matrix.MTRANS_X], 0.001f);
        // Moving back 50 px gives 0 + (200 - 250) = -50 at once, so the overshoot past the edge is
        // not stored as slack.
        Host.touch(view, MotionEvent.ACTION_MOVE, 200, 100);
        assertEquals(-50f, values(view)[Matrix.MTRANS_X], 0.001f);
    }

    @Test
    public void cropFrameKeepsItsMinimumAndTheViewEdges() {
        ZoomableImageView view = view();
        view.setCropMode(true);
        view.setCropRect(new RectF(-10, 20, 30, 500));
        // The left edge is clipped to 0 and the bottom to 200, and the 30 px width that remains is
        // widened to 50.
        assertEquals(new RectF(0, 20, 50, 200), view.cropRect);
        view.setCropRect(new RectF(40, 40, 160, 160));
        Host.touch(view, MotionEvent.ACTION_DOWN, 45, 45);
        // The touch at (45, 45) grabs the top-left corner of (40, 40, 160, 160); dragging past the
        // opposite corner stops 50 px before it, at 160 - 50 = 110.
        Host.touch(view, MotionEvent.ACTION_MOVE, 195, 195);
        assertEquals(new RectF(110, 110, 160, 160), view.cropRect);
    }

    @Test
    public void cropMapsTheFrameThroughTheMatrix() {
        ZoomableImageView view = view();
        view.setCropMode(true);
        view.matrix.setScale(2f, 2f);
        // At scale 2 the bitmap covers 200 x 200 px, so this frame maps back to bitmap pixels (50,
        // 0, 100, 100), the 50 x 100 blue half.
        view.setCropRect(new RectF(100, 0, 200, 200));
        Bitmap cropped = view.getCroppedBitmap();
        assertEquals(50, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
    }

    @Test
    public void viewStateRefusesAnArrayThatIsNotAMatrix() {
        ZoomableImageView view = view();
        float[] before = view.getViewState();
        // A 8-value array and a null are both ignored, leaving the state as it was.
        view.setViewState(new float[8]);
        view.setViewState(null);
        assertArrayEquals(before, view.getViewState(), 0f);
    }

    @Test
    public void doubleTapZoomsOutAboveTheMidpointAndInBelowIt() {
        ZoomableImageView view = view();
        ZoomGestureListener listener = new ZoomGestureListener(view);
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0);
        view.matrix.setScale(1.3f, 1.3f);
        // The field is set alongside the matrix so that both agree before the listener reads the
        // scale.
        view.currentScale = 1.3f;
        listener.onDoubleTap(tap);
        // 1.25, the midpoint of 0.5 and 2, lies between 1.2 and 1.3, so 1.3 zooms out and 1.2
        // zooms in.
        assertEquals(0.5f, view.currentScale, 0.001f);
        view.matrix.setScale(1.2f, 1.2f);
        view.currentScale = 1.2f;
        listener.onDoubleTap(tap);
        assertEquals(2f, view.currentScale, 0.001f);
    }

    @Test
    public void velocityWeighsRecentSamplesMore() {
        TouchVelocityTracker tracker = new TouchVelocityTracker();
        long now = System.currentTimeMillis();
        tracker.xSamples[0] = 1000f;
        tracker.sampleTimes[0] = now;
        tracker.xSamples[1] = 0f;
        tracker.sampleTimes[1] = now - 500;
        // The expected value is a weighted mean with 1000 weighted 1 and 0 weighted e^-1 for the
        // sample 500 ms older, about 731; the 20 tolerance covers time passing before the call.
        assertEquals(1000f / (1f + (float) Math.exp(-1)), tracker.computeVelocity(tracker.xSamples), 20f);
    }
}
