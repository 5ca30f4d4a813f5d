package app.invoices;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the invoice images: names ending in .jpg, .jpeg or .png, in any case.
 */
public final class InvoiceFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        String name = file.getName().toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }
}
