/*
 * Launches the app through Host, reaches each screen by clicking view ids, and checks visible
 * texts, list contents, dialogs, started intents and toasts. Invoices are written into the archive
 * folder before launch, or during a pause so resume has to find them. The last test drives
 * Host.controller through pause, resume, stop and destroy and reads the banner, torch and executor
 * fields the activity exposes.
 */
package com.valrolio.invoicesarchive;

import static com.valrolio.invoicesarchive.Host.click;
import static com.valrolio.invoicesarchive.Host.invoice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.invoices.BitmapCache;
import app.invoices.InvoiceFileInfo;

/** The main screen and the activity's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTheMainScreen() throws Exception {
        InvoicesArchive archive = Host.launch();
        List<String> texts = Host.texts(archive.findViewById(android.R.id.content));
        // Host.texts collects only visible, non-empty TextViews, so these labels are all on
        // screen.
        assertTrue(texts.containsAll(Arrays.asList("Capture", "Storage", "Open Archive", "Search", "No invoices yet")));
        assertEquals(View.VISIBLE, archive.findViewById(R.id.emptyListTextView).getVisibility());
        assertEquals(1, archive.adViewContainer.getChildCount());
    }

    @Test
    public void storageShowsTheArchivePathAlsoAfterReturningToTheMainScreen() throws Exception {
        invoice("invoice_2024_01_01_1200.png", 4, 4);
        InvoicesArchive archive = Host.launch();
        click(archive, R.id.openArchiveButton);
        click(archive, R.id.backButton);
        // After the archive screen and back, the field must point at the count view of the current
        // layout, not one from before.
        assertSame(archive.findViewById(R.id.txtvfilecnt), archive.fileCountView);
        click(archive, R.id.storageInfoButton);
        assertEquals("Storage Location", shadowOf(Host.dialog()).getTitle());
        TextView path = Host.dialog().findViewById(R.id.pathTextView);
        assertEquals(Host.archiveDir().getAbsolutePath(), path.getText().toString());
    }

    @Test
    public void recentListShowsTheNewestFiftyInvoices() throws Exception {
        // 56 stamped files across January and February, plus one 2025 file and one without a
        // stamp, make 58 images, more than the 50 shown.
        for (int day = 1; day <= 28; day++) {
            invoice(String.format("invoice_2024_01_%02d_1200.png", day), 4, 4);
            invoice(String.format("invoice_2024_02_%02d_0930.png", day), 4, 4);
        }
        invoice("invoice_2025_01_07_1100.png", 4, 4);
        invoice("march.png", 4, 4);
        invoice("notes.txt", 4, 4);
        InvoicesArchive archive = Host.launch();
        // The list fills in the background, so the test waits for it instead of reading it right
        // after launch.
        Host.until(() -> archive.recentInvoices.size() == 50);
        assertEquals(50, archive.recentInvoices.size());
        // Newest first: march.png (dated now), then 2025-01-07, then 28 February at index 2;
        // February fills indices 2 to 29 and January counts down from the 28th at 30, reaching the
        // 9th at 49.
        assertEquals("invoice_2024_02_28_0930.png", ((InvoiceFileInfo) archive.recentInvoices.get(2)).name);
        assertEquals("invoice_2024_01_09_1200.png", ((InvoiceFileInfo) archive.recentInvoices.get(49)).name);
        ListView list = archive.findViewById(R.id.recentInvoicesListView);
        // A name without the invoice_ stamp dates from now, so it comes first, with a blank date.
        String[][] rows = {{"march.png", ""}, {"invoice_2025_01_07_1100.png", "Date: 2025-01-07 11:00"}};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.filenameTextView)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.dateTextView)).getText().toString());
        }
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.thumbnailImageView);
        Host.until(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        // A 4 px wide image keeps its width, so small images are not scaled up to the thumbnail
        // size.
        assertEquals(4, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        // A row recycled for a cached invoice while its old invoice's thumbnail still loads
        // keeps the new invoice's thumbnail.
        BitmapCache cache = archive.recentAdapter.thumbnails.cache;
        // Row 0's thumbnail is removed from the cache while row 1's is waited for, so building row
        // 0 starts a fresh load and row 1 can be shown straight from the cache.
        String late = ((InvoiceFileInfo) archive.recentInvoices.get(0)).uri.toString();
        Host.until(() -> cache.get(((InvoiceFileInfo) archive.recentInvoices.get(1)).uri.toString()) != null);
        cache.remove(late);
        View row = archive.recentAdapter.getView(0, null, list);
        // The view built for row 0 is reused for row 1 while row 0's load is still running.
        ImageView recycled = archive.recentAdapter.getView(1, row, list).findViewById(R.id.thumbnailImageView);
        Bitmap shown = ((BitmapDrawable) recycled.getDrawable()).getBitmap();
        // Once row 0's load lands in the cache, the reused view must still show the bitmap for row
        // 1 that it showed before.
        Host.until(() -> cache.get(late) != null);
        assertSame(shown, ((BitmapDrawable) recycled.getDrawable()).getBitmap());
        assertEquals(View.GONE, archive.findViewById(R.id.emptyListTextView).getVisibility());
    }

    @Test
    public void tappingARecentInvoiceOpensItInTheViewer() throws Exception {
        invoice("invoice_2024_03_05_1015.png", 30, 20);
        InvoicesArchive archive = Host.launch();
        ZoomableImageView image = Host.openRecent(archive, 0);
        // A 30 x 20 image opens at its full width.
        assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("invoice_2024_03_05_1015.png", ((TextView) archive.findViewById(R.id.imageFilenameTextView)).getText().toString());
        click(archive, R.id.shareButton);
        // Sharing starts a chooser intent rather than a target activity directly.
        Intent chooser = shadowOf(archive).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        click(archive, R.id.backToResultsButton);
        assertNotNull(archive.findViewById(R.id.recentInvoicesListView));
    }

    @Test
    public void aPickedFolderIsShownAsAPath() throws Exception {
        InvoicesArchive archive = Host.launch();
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary:Docs/Inv");
        // Request code 100 with RESULT_OK and a tree URI produces the folder toast, with the path
        // resolved as in RulesTest.
        archive.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals("Selected folder: " + Environment.getExternalStorageDirectory() + "/Docs/Inv", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lifecycleReachesTheBannerTorchListAndExecutor() throws Exception {
        // Flash support is declared before launch so that the torch toggle has a flash to act on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        InvoicesArchive archive = CameraTest.camera();
        click(archive, R.id.cambk);
        Host.controller.pause();
        assertTrue(archive.adView.delegate.controller.paused);
        // Written while paused, so the one recent invoice after resume shows that resume reloads
        // the list.
        invoice("invoice_2024_04_01_0800.png", 4, 4);
        Host.controller.resume();
        Host.until(() -> archive.recentInvoices.size() == 1);
        assertFalse(archive.adView.delegate.controller.paused);
        assertEquals(1, archive.recentInvoices.size());
        click(archive, R.id.captureButton);
        Host.until(() -> archive.camera != null);
        click(archive, R.id.toggleFlashButton);
        assertTrue(archive.camera.getControl().torchOn);
        Host.controller.pause().stop().destroy();
        // Destroying the activity turns the torch off, destroys the banner and shuts the executor
        // down.
        assertFalse(archive.camera.getControl().torchOn);
        assertTrue(archive.adView.delegate.controller.destroyed);
        assertTrue(archive.executor.isShutdown());
    }
}
