package app.invoices;

import android.content.DialogInterface;

// shared onClick listener for dialog buttons whose only effect is dismissing/cancelling
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public DialogButtonListener(int kind) {
        this.kind = kind;
    }
    /**
     * Kind 0 cancels, which also fires any cancel listener on the dialog; other kinds only
     * dismiss.
     */
    @Override public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
        case 0:
            dialog.cancel();
        break;
        default:
            dialog.dismiss();
        }
    }
}
