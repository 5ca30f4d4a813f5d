package touch;

import android.view.MotionEvent;
import android.view.View;

import com.valrolio.invoicesarchive.InvoicesArchive;

/**
 * The camera preview's touches go to the pinch detector; a one-finger tap focuses where it lands.
 */
public final class PreviewTouchListener implements View.OnTouchListener {
    public final int mode;
    public final InvoicesArchive archive;
    /** Set once a second finger touches, so the gesture is a pinch and not a tap. */
    public boolean pinch;

    public PreviewTouchListener(InvoicesArchive archive, int mode) {
        this.mode = mode;
        this.archive = archive;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        archive.scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pinch = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinch = true;
                break;
            case MotionEvent.ACTION_UP:
                if (!pinch) {
                    archive.focusAt(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }
}
