/*
 * Pairs an invoice's URI and file name with a date read from the name, using the same
 * invoice_yyyy_MM_dd_HHmm stamp that the save dialog writes.
 */
package app.invoices;

import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InvoiceFileInfo {
    public final String name;
    public final Date date;
    public final Uri uri;

    public InvoiceFileInfo(Uri uri, String name) {
        this.name = name;
        this.uri = uri;
        Date d;
        // Take the date from the file name, falling back to now
        try {
            Pattern p = Pattern.compile("invoice_(\\d{4}_\\d{2}_\\d{2}_\\d{4})");
            Matcher m = p.matcher(name);
            // find matches the stamp anywhere in the name, so a prefix or the .png suffix does not
            // prevent a match.
            if (m.find()) {
                SimpleDateFormat f = new SimpleDateFormat("yyyy_MM_dd_HHmm", Locale.US);
                d = f.parse(m.group(1));
            } else {
                d = new Date();
            }
        } catch (ParseException e) {
            d = new Date();
        }
        this.date = d;
    }
}
