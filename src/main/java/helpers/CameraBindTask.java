package helpers;

import androidx.camera.lifecycle.c_2;

import com.valrolio.invoicesarchive.InvoicesArchive;

import java.util.function.Function;

import camera.CameraHandle;
import camera.CameraPreview;
import camera.CameraUseCase;

/**
 * Binds the camera once its provider is ready, on the executor FutureUtils.transform gives: the
 * image capture goes into archive.imageCapture, the preview draws on archive.cameraPreviewView.
 */
public final class CameraBindTask implements Function<c_2, CameraHandle> {
    public final int mode;
    public final InvoicesArchive archive;

    public CameraBindTask(InvoicesArchive archive, int mode) {
        this.mode = mode;
        this.archive = archive;
    }

    @Override
    public CameraHandle apply(c_2 provider) {
        provider.unbindAll();
        archive.imageCapture = new CameraUseCase();
        CameraPreview preview = new CameraPreview(archive.cameraPreviewView.getSurfaceProvider());
        return provider.bindToLifecycle(archive, archive.imageCapture, preview);
    }
}
