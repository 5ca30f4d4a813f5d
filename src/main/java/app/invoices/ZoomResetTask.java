package app.invoices;

import com.valrolio.invoicesarchive.ZoomableImageView;

// refits the image to the view; posted after a new bitmap has been set
public final class ZoomResetTask implements Runnable {
    public final int kind;
    public final ZoomableImageView view;
    public ZoomResetTask(ZoomableImageView view, int kind) {
        this.view = view;
        this.kind = kind;
    }
    /**
     * This runs on the UI thread through View.post, after the bitmap set before the post is
     * already in the view.
     */
    @Override public void run() {
        if (kind == 2) {
            view.fitToView();
        } else {
            view.fitToView();
        }
    }
}
