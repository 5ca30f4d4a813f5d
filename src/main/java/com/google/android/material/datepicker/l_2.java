package com.google.android.material.datepicker;

import android.view.View;
import android.widget.Checkable;

/**
 * A list row's click listener. Mode 4 toggles the row's checkbox.
 */
public final class l_2 implements View.OnClickListener {
    public final int mode;
    public final View target;

    public l_2(View target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        if (mode == 4) {
            ((Checkable) target).toggle();
        }
    }
}
