/*
 * Keeps the adapter's selected set in step with one row's check box: checking adds the row
 * position and unchecking removes it. Adding the same position twice has no effect.
 */
package app.invoices;

import android.widget.CompoundButton;

import java.util.HashSet;

public final class InvoiceCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final InvoiceListAdapter adapter;
    public final int position;

    public InvoiceCheckListener(InvoiceListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        HashSet sel = this.adapter.selected;
        // Boxed so that the set's add and remove act on the Integer value.
        Integer pos = this.position;
        if (isChecked) {
            sel.add(pos);
        } else {
            sel.remove(pos);
        }
    }
}
