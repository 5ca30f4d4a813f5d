package camera;

import android.content.Context;
import android.util.Size;

/**
 * Stand-in for CameraX's initialization: finds the device's one camera, here the stand-in sensor.
 * The stand-in has a single built-in camera, so the context is not needed.
 */
public final class CameraInitializer {
    public static final Size SENSOR_SIZE = new Size(480, 640);

    public CameraInitializer(Context context) {
    }

    public CameraHandle openCamera() {
        return new CameraHandle(SENSOR_SIZE);
    }
}
