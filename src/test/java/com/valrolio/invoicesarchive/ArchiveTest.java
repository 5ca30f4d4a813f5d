/*
 * Robolectric tests for the archive and search screens, which share one results list, and for the
 * share and open helpers. Files are made in the archive folder with Host.invoice before
 * Host.launch; their last-modified times set the archive's order, newest first. The helpers read
 * the results list and its header, tick rows by clicking them and fill in the search dialog, so
 * each test reads like the user's steps and checks the toasts, headers and files that follow.
 */
package com.valrolio.invoicesarchive;

import static com.valrolio.invoicesarchive.Host.click;
import static com.valrolio.invoicesarchive.Host.invoice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The archive, search, share and open, and the rules of listing, search and delete. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    static ListView results(InvoicesArchive archive) {
        return archive.findViewById(R.id.resultsListView);
    }

    static String header(InvoicesArchive archive) {
        return ((TextView) archive.findViewById(R.id.resultsHeaderTextView)).getText().toString();
    }

    /** The file names the results list shows. */
    static List<String> names(InvoicesArchive archive) {
        // The results adapter's items are the file name strings, read back by position.
        List<String> names = new ArrayList<>();
        ListView list = results(archive);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    /** Taps result row i, which ticks its checkbox. */
    static void tick(InvoicesArchive archive, int row) throws InterruptedException {
        // Clicking the row view itself ticks its checkbox; an item click on the list opens a
        // preview instead, as the search test shows.
        results(archive).getChildAt(row).performClick();
        Host.settle();
    }

    static void search(InvoicesArchive archive, String term, boolean byName) throws InterruptedException {
        click(archive, R.id.searchFilesButton);
        AlertDialog dialog = Host.dialog();
        ((EditText) dialog.findViewById(R.id.searchInput)).setText(term);
        ((RadioGroup) dialog.findViewById(R.id.searchTypeGroup)).check(byName ? R.id.radioByName : R.id.radioByNumber);
        // The positive button runs the search with the term and mode set above.
        Host.press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void archiveOpensAndDeletesTheSelection() throws Exception {
        // The February file is newer, so it is row 0 and row 1 is the January invoice that open
        // should show.
        invoice("invoice_2024_01_01_1200.png", 4, 4).setLastModified(1000000L);
        invoice("invoice_2024_02_01_1200.png", 8, 4).setLastModified(2000000L);
        InvoicesArchive archive = Host.launch();
        click(archive, R.id.openArchiveButton);
        assertEquals("Archive Contents", header(archive));
        // Delete with nothing ticked only raises a toast.
        click(archive, R.id.deleteButton);
        assertEquals("No items selected", ShadowToast.getTextOfLatestToast());
        tick(archive, 1);
        click(archive, R.id.openButton);
        TextView name = archive.findViewById(R.id.imageFilenameTextView);
        Host.until(() -> name.getText().length() > 0);
        assertEquals("invoice_2024_01_01_1200.png", name.getText().toString());
        click(archive, R.id.shareButton);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(archive).getNextStartedActivity().getAction());
        // Reopening the archive drops the earlier tick, so only row 0, the February file, is
        // deleted and the toast counts one file.
        click(archive, R.id.backToResultsButton);
        click(archive, R.id.openArchiveButton);
        tick(archive, 0);
        click(archive, R.id.deleteButton);
        assertEquals("Delete Files", shadowOf(Host.dialog()).getTitle());
        Host.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 file(s) deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Host.archiveDir(), "invoice_2024_02_01_1200.png").exists());
        assertEquals(List.of("invoice_2024_01_01_1200.png"), names(archive));
        // Deleting the last file returns to the main screen with its recent list, and an empty
        // archive then only raises a toast.
        tick(archive, 0);
        click(archive, R.id.deleteButton);
        Host.press(AlertDialog.BUTTON_POSITIVE);
        assertNotNull(archive.findViewById(R.id.recentInvoicesListView));
        click(archive, R.id.openArchiveButton);
        assertEquals("No invoice files found in archive", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchPreviewsSharesAndDeletes() throws Exception {
        invoice("receipt_42.png", 6, 4);
        invoice("invoice_2024_05_01_1000.png", 4, 4);
        InvoicesArchive archive = Host.launch();
        // A term of only a space counts as empty.
        search(archive, " ", true);
        assertEquals("Please enter a search term", ShadowToast.getTextOfLatestToast());
        // Name search ignores case, so RECEIPT finds receipt_42.png and nothing else.
        search(archive, "RECEIPT", true);
        assertEquals("Search Results: 1 found", header(archive));
        click(archive, R.id.shareButton);
        assertEquals("No image selected to share", ShadowToast.getTextOfLatestToast());
        // An item click opens the preview, after which share has an image to send.
        results(archive).performItemClick(results(archive).getChildAt(0), 0, 0);
        TextView previewName = archive.findViewById(R.id.previewFilenameTextView);
        Host.until(() -> previewName.getText().length() > 0);
        assertEquals(View.VISIBLE, archive.findViewById(R.id.imagePreviewContainer).getVisibility());
        assertEquals("receipt_42.png", previewName.getText().toString());
        click(archive, R.id.shareButton);
        Intent shared = shadowOf(archive).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/receipt_42.png"));
        // Delete works on ticked rows, not on the previewed image, so it still reports none
        // selected.
        click(archive, R.id.deleteButton);
        assertEquals("No invoices selected", ShadowToast.getTextOfLatestToast());
        tick(archive, 0);
        click(archive, R.id.deleteButton);
        Host.press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(Host.archiveDir(), "receipt_42.png").exists());
        search(archive, "nothing", true);
        assertEquals("No invoices found matching 'nothing'", ShadowToast.getTextOfLatestToast());
        // Open also needs a ticked row; once one is ticked it shows the preview, and back leads to
        // the main screen.
        search(archive, "invoice", true);
        click(archive, R.id.openButton);
        assertEquals("No invoices selected", ShadowToast.getTextOfLatestToast());
        tick(archive, 0);
        click(archive, R.id.openButton);
        Host.until(() -> ((TextView) archive.findViewById(R.id.previewFilenameTextView)).getText().length() > 0);
        assertEquals(View.VISIBLE, archive.findViewById(R.id.imagePreviewContainer).getVisibility());
        click(archive, R.id.backButton);
        assertNotNull(archive.findViewById(R.id.recentInvoicesListView));
    }

    @Test
    public void shareOffersTheUriWithAReadGrant() throws Exception {
        InvoicesArchive archive = Host.launch();
        // The uri need not exist: shareFile only wraps it in a SEND intent inside a chooser and
        // grants the receiver read access.
        Uri uri = Uri.parse("content://com.valrolio.invoicesarchive.provider/invoices/a.png");
        archive.shareFile(uri);
        Intent chooser = shadowOf(archive).getNextStartedActivity();
        assertEquals("Share Invoice Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void openFileNeedsAViewer() throws Exception {
        InvoicesArchive archive = Host.launch();
        Uri uri = Uri.parse("content://com.valrolio.invoicesarchive.provider/invoices/a.pdf");
        // With nothing resolving VIEW for the uri, openFile only toasts; once a viewer is
        // registered for that exact intent, it starts VIEW with the uri as data.
        archive.openFile(uri);
        assertEquals("No app available to view this file", ShadowToast.getTextOfLatestToast());
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(archive.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), viewer);
        archive.openFile(uri);
        Intent view = shadowOf(archive).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
    }

    @Test
    public void searchModesMatchNamesAndNumbersOfImagesOnly() throws Exception {
        // Name mode with SCAN matches the three scan files in any case, while x_Ab.gif is dropped
        // as not an image. Number mode with Ab expects only Scan_Ab.png and y_Abc.jpeg, so it is
        // not a plain substring match: scanAb.jpg holds Ab yet is left out.
        for (String name : new String[] {"Scan_Ab.png", "scan_ab.JPEG", "scanAb.jpg", "x_Ab.gif", "y_Abc.jpeg"}) {
            invoice(name, 2, 2);
        }
        InvoicesArchive archive = Host.launch();
        search(archive, "SCAN", true);
        assertEquals(List.of("scan_ab.JPEG", "Scan_Ab.png", "scanAb.jpg"), sorted(names(archive)));
        click(archive, R.id.backButton);
        search(archive, "Ab", false);
        assertEquals(List.of("Scan_Ab.png", "y_Abc.jpeg"), sorted(names(archive)));
    }

    static List<String> sorted(List<String> names) {
        // Order is not checked, so both sides are sorted case-insensitively; scan_ab.JPEG comes
        // before Scan_Ab.png since j sorts before p, and Scan_Ab.png before scanAb.jpg since _
        // sorts before a.
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    @Test
    public void archiveListsImagesOnlyNewestFirst() throws Exception {
        // new.JPG counts despite its upper-case extension; the gif, the text file and the
        // directory named folder.png are expected to be left out, and the rest are ordered by
        // times 3000000, 2000000 and 1000000.
        invoice("old.png", 2, 2).setLastModified(1000000L);
        invoice("new.JPG", 2, 2).setLastModified(3000000L);
        invoice("middle.jpeg", 2, 2).setLastModified(2000000L);
        invoice("other.gif", 2, 2);
        invoice("notes.txt", 2, 2);
        new File(Host.archiveDir(), "folder.png").mkdir();
        InvoicesArchive archive = Host.launch();
        click(archive, R.id.openArchiveButton);
        assertEquals(List.of("new.JPG", "middle.jpeg", "old.png"), names(archive));
    }

    @Test
    public void deleteGoesFromTheHighestPositionAndKeepsRowsThatFail() throws Exception {
        // By time the rows are a, b, c, d, so ticking 0, 2 and 3 selects a, c and d. Removing d
        // behind the list's back makes its delete fail: only two are counted, and d's row stays
        // next to b.
        invoice("a.png", 2, 2).setLastModified(4000000L);
        invoice("b.png", 2, 2).setLastModified(3000000L);
        invoice("c.png", 2, 2).setLastModified(2000000L);
        File d = invoice("d.png", 2, 2);
        d.setLastModified(1000000L);
        InvoicesArchive archive = Host.launch();
        click(archive, R.id.openArchiveButton);
        tick(archive, 0);
        tick(archive, 2);
        tick(archive, 3);
        d.delete();
        click(archive, R.id.deleteButton);
        Host.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("2 file(s) deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("b.png", "d.png"), names(archive));
    }
}
