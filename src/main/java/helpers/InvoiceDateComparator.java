package helpers;

import java.io.File;
import java.util.Comparator;

import app.invoices.InvoiceFileInfo;

/**
 * Newest first. Mode 3 orders the archive's Files by last-modified time; every other mode orders
 * InvoiceFileInfo by the date taken from its name.
 */
public final class InvoiceDateComparator implements Comparator<Object> {
    public final int mode;

    public InvoiceDateComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (mode) {
            case 3:
                return Long.compare(((File) b).lastModified(), ((File) a).lastModified());
            default:
                return ((InvoiceFileInfo) b).date.compareTo(((InvoiceFileInfo) a).date);
        }
    }
}
