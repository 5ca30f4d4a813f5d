package ui;

import android.util.Log;

import com.valrolio.invoicesarchive.InvoicesArchive;

import java.util.ArrayList;

import camera.CameraHandle;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Runs on the main thread. Mode 5 takes the bound camera from the future; every other mode puts
 * the loaded invoices into the recent list in place and notifies its adapter.
 */
public final class SavedListUpdateTask implements Runnable {
    public final int mode;
    public final InvoicesArchive archive;
    public final Object payload;

    public SavedListUpdateTask(InvoicesArchive archive, int mode, Object payload) {
        this.mode = mode;
        this.archive = archive;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (mode) {
            case 5:
                try {
                    archive.camera = (CameraHandle) ((ListenableFuture) payload).get();
                } catch (Exception e) {
                    Log.e("InvoicesArchive", "Camera binding failed", e);
                }
                break;
            default:
                archive.recentInvoices.clear();
                archive.recentInvoices.addAll((ArrayList) payload);
                archive.recentAdapter.notifyDataSetChanged();
                break;
        }
    }
}
