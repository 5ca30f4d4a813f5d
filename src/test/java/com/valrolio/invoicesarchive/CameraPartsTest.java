/*
 * Robolectric tests of the camera library pieces the app binds: the zoom state and preview surface
 * of a camera opened through CameraTest.camera, value equality of ImmutableZoomState and
 * UseCaseIdSet, and CameraDelegate's forwarding. The provider's bound use cases are read through
 * the static c_2.f, in the order CameraBindTask passes them, capture then preview.
 */
package com.valrolio.invoicesarchive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.Size;
import android.view.Surface;

import androidx.camera.lifecycle.c_2;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import camera.CameraHandle;
import camera.CameraPreview;
import camera.CameraUseCase;
import camera.zoom.CameraDelegate;
import camera.zoom.ImmutableZoomState;
import camera.zoom.UseCaseIdSet;
import capture.CaptureConfig;
import impl.CameraState;

/** The camera library parts, as the bound camera uses them and as their comments say. */
@RunWith(RobolectricTestRunner.class)
public class CameraPartsTest {
    @Test
    public void boundCameraUsesTheZoomStateAndThePreviewSurfaceProvider() throws Exception {
        CameraHandle camera = CameraTest.camera().camera;
        assertEquals(new ImmutableZoomState(1f, 8f, 1f, 0f), camera.getZoomState());
        // Index 1 is the preview because bindToLifecycle received the capture first.
        CameraPreview preview = (CameraPreview) c_2.f.bound.get(1);
        assertEquals(new Size(480, 640), preview.request.resolution);
        Surface surface = preview.request.surface;
        assertNotNull(surface);
        // Unbinding is expected to drop the request's surface and leave the old one invalid.
        c_2.f.unbindAll();
        assertNull(preview.request.surface);
        assertFalse(surface.isValid());
    }

    @Test
    public void zoomStatesCompareByBitPattern() {
        // Equality follows the floats' bit patterns, so NaN equals NaN and 0f differs from -0f,
        // unlike with ==.
        ImmutableZoomState nan = new ImmutableZoomState(Float.NaN, 8f, 1f, 0f);
        assertEquals(nan, new ImmutableZoomState(Float.NaN, 8f, 1f, 0f));
        assertEquals(nan.hashCode(), new ImmutableZoomState(Float.NaN, 8f, 1f, 0f).hashCode());
        assertNotEquals(new ImmutableZoomState(0f, 8f, 1f, 0f), new ImmutableZoomState(-0f, 8f, 1f, 0f));
        // Swapping the first two values changes both equality and hash, so the fields' order
        // counts.
        assertNotEquals(new ImmutableZoomState(1f, 8f, 1f, 0f), new ImmutableZoomState(8f, 1f, 1f, 0f));
        assertNotEquals(new ImmutableZoomState(1f, 8f, 1f, 0f).hashCode(), new ImmutableZoomState(8f, 1f, 1f, 0f).hashCode());
    }

    @Test
    public void useCaseIdSetsAreEqualForTheSameIdsInTheSameOrder() {
        CameraUseCase capture = new CameraUseCase();
        CameraPreview preview = new CameraPreview(null);
        // Sets are equal only for the same instances in the same order; a second CameraPreview
        // with the same null provider counts as different.
        UseCaseIdSet ids = new UseCaseIdSet(new LinkedHashSet<>(Arrays.asList(capture, preview)));
        UseCaseIdSet same = new UseCaseIdSet(new LinkedHashSet<>(Arrays.asList(capture, preview)));
        assertEquals(ids, same);
        assertEquals(ids.hashCode(), same.hashCode());
        assertNotEquals(ids, new UseCaseIdSet(new LinkedHashSet<>(Arrays.asList(preview, capture))));
        assertNotEquals(ids, new UseCaseIdSet(new LinkedHashSet<>(Arrays.asList(capture, new CameraPreview(null)))));
    }

    @Test
    public void delegateForwardsToTheCameraButReportsRotationZero() {
        // The delegate passes the config and the open state through to the camera and reports
        // sensor rotation 0. Its timestamp is checked by bracketing it between two
        // elapsedRealtimeNanos reads.
        CameraHandle camera = new CameraHandle(new Size(480, 640));
        camera.open();
        CameraDelegate delegate = new CameraDelegate(camera);
        CaptureConfig config = new CaptureConfig();
        delegate.applyConfig(config);
        assertSame(config, camera.appliedConfig);
        assertEquals(CameraState.OPEN, delegate.getCameraState());
        long before = SystemClock.elapsedRealtimeNanos();
        long timestamp = delegate.getTimestamp();
        assertTrue(timestamp >= before && timestamp <= SystemClock.elapsedRealtimeNanos());
        assertEquals(0, delegate.getSensorRotation());
    }
}
