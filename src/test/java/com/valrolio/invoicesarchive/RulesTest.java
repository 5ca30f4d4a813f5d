/*
 * Checks the app's naming, path, saving and decoding rules, partly by calling InvoiceFileInfo,
 * SaveImageDialogListener and InvoicesArchive.resolveTreePath directly and partly by writing PNGs
 * into the archive folder with Host.invoice and launching the app so that it lists them.
 */
package com.valrolio.invoicesarchive;

import static com.valrolio.invoicesarchive.Host.click;
import static com.valrolio.invoicesarchive.Host.invoice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.invoices.InvoiceFileInfo;
import app.invoices.SaveImageDialogListener;

/** The app's rules: dates from names, tree paths, save names, decoding and thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void dateComesFromTheNameOrIsNow() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // The yyyy_MM_dd_HHmm stamp is still found after a copy_ prefix, and 29 February 2024 is a
        // valid leap day.
        assertEquals("2024-02-29 23:59", format.format(new InvoiceFileInfo(Uri.EMPTY, "copy_invoice_2024_02_29_2359.png").date));
        long now = System.currentTimeMillis();
        // Without a stamp the date is taken when the object is built, so it is not earlier than a
        // time read just before.
        assertTrue(new InvoiceFileInfo(Uri.EMPTY, "march.png").date.getTime() >= now);
        invoice("invoice_2024_02_29_2359.png", 2, 2);
        invoice("invoice_2024.png", 2, 2);
        InvoicesArchive archive = Host.launch();
        click(archive, R.id.openArchiveButton);
        ListView list = archive.findViewById(R.id.resultsListView);
        for (int i = 0; i < 2; i++) {
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.filenameTextView)).getText().toString();
            String date = ((TextView) list.getChildAt(i).findViewById(R.id.dateTextView)).getText().toString();
            // invoice_2024.png has only part of a stamp, so its row shows a blank date; matching
            // by name keeps the check independent of row order.
            assertEquals(name.equals("invoice_2024.png") ? "" : "Date: 2024-02-29 23:59", date);
        }
    }

    @Test
    public void treePathsMapOntoExternalStorage() {
        String root = Environment.getExternalStorageDirectory().toString();
        // A primary: volume maps onto the external storage root and the text after the first colon
        // is kept, later colons included; without a volume prefix the path also maps onto the
        // root.
        assertEquals(root + "/Docs/a:b", InvoicesArchive.resolveTreePath(Uri.parse("content://x/tree/primary:Docs/a:b")));
        assertEquals(root + "/Docs", InvoicesArchive.resolveTreePath(Uri.parse("content://x/tree/Docs")));
        // A URI that is not a tree comes back as its raw path.
        assertEquals("/document/primary:Docs", InvoicesArchive.resolveTreePath(Uri.parse("content://x/document/primary:Docs")));
    }

    @Test
    public void saveNamesGetPngUnlessTheyEndInJpgOrPngAndBlankTakesTheDefault() throws Exception {
        InvoicesArchive archive = Host.launch();
        // The listener saves this bitmap, so setting it directly skips the crop step.
        archive.croppedBitmap = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        for (String name : new String[] {"  ", "march", "scan.jpg", "scan.png"}) {
            EditText input = new EditText(archive);
            input.setText(name);
            // A blank name takes the given default, march gets .png added, and names already
            // ending in .jpg or .png are kept as typed.
            new SaveImageDialogListener(archive, input, "invoice_2024_01_01_0000.png").onClick(null, 0);
        }
        String[] saved = Host.archiveDir().list();
        java.util.Arrays.sort(saved);
        assertEquals("[invoice_2024_01_01_0000.png, march.png, scan.jpg, scan.png]", java.util.Arrays.toString(saved));
    }

    @Test
    public void largeImagesAreSampledAndThumbnailsFitIn120Pixels() throws Exception {
        invoice("invoice_2024_01_01_0000.png", 4200, 4200);
        invoice("invoice_2024_01_02_0000.png", 5000, 1000);
        InvoicesArchive archive = Host.launch();
        // Each row holds thumbnail width, thumbnail height and viewer bitmap width; the newer 5000
        // x 1000 file is row 0, its thumbnail scaled to 120 x 24 with the same 5:1 shape, and the
        // square 4200 x 4200 file decodes at half size, 2100.
        int[][] expected = {{120, 24, 5000}, {120, 120, 2100}};
        for (int row = 0; row < 2; row++) {
            ListView list = archive.findViewById(R.id.recentInvoicesListView);
            Host.until(() -> list.getChildCount() == 2);
            ImageView thumbnail = list.getChildAt(row).findViewById(R.id.thumbnailImageView);
            Host.until(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
            Bitmap small = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            assertEquals(expected[row][0], small.getWidth());
            assertEquals(expected[row][1], small.getHeight());
            ZoomableImageView image = Host.openRecent(archive, row);
            assertEquals(expected[row][2], ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
            // Returning to the list is needed before the next row can be opened.
            click(archive, R.id.backToResultsButton);
        }
    }
}
