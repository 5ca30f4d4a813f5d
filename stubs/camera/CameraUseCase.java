package camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Size;

import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's ImageCapture. A picture is one frame from the stand-in sensor: a plain,
 * opaque light grey bitmap of the sensor's size.
 */
public final class CameraUseCase extends impl.CameraUseCase {
    /** Stand-in for ImageCapture.OnImageCapturedCallback. */
    public interface Callback {
        void onCaptureSuccess(Bitmap image);
    }

    public CameraUseCase() {
        super("ImageCapture");
    }

    public void takePicture(Executor executor, Callback callback) {
        Size size = camera.sensorSize;
        executor.execute(() -> {
            Bitmap frame = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.LTGRAY);
            callback.onCaptureSuccess(frame);
        });
    }
}
