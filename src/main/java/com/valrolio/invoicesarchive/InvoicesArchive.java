/*
 * Runs an invoice archive built around three screens that are swapped with setContentView: a main
 * screen with a recent-invoices list, a camera preview for capture, and a results screen for
 * browsing or searching images kept in the app's Pictures/InvoiceArchive folder. Because each swap
 * replaces the view tree, view fields only point at live views for the layout last set, and
 * startCamera needs camera_preview to be set first. Archive files are turned into content URIs
 * through FileProvider, using the package name plus ".provider" as authority, before they are
 * listed, viewed or shared through intents. onCreate also starts the ads SDK and a consent-info
 * request, and the lifecycle callbacks pause, resume and destroy the ad view and switch the torch
 * off.
 */
package com.valrolio.invoicesarchive;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.b0_2;
import androidx.appcompat.widget.r3_2;
import androidx.camera.lifecycle.c_2;
import androidx.camera.view.PreviewView;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.m0;

import com.google.common.util.concurrent.ListenableFuture;

import adclient.AdController;
import adclient.ConnectionHolder;

import ui.BaseActivity;
import ui.DialogBuilder;
import ui.DialogParams;
import ui.InvoiceEntry;

import consentrequest.ConsentInfoRequest;

import cameraview.PreviewMeteringFactory;
import ui.SavedListUpdateTask;
import cameraview.ScaleGestureListener;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import helpers.CameraBindTask;
import helpers.InvoiceDateComparator;
import helpers.ProviderInitTask;

import adutil.ErrorReporter;

import adinit.AdsInitializer;

import camera.CameraExecutors;
import camera.CameraUseCase;
import camera.CameraHandle;
import camera.FocusAction;
import camera.FocusPoint;
import camera.FocusPointFactory;
import camera.CameraInitializer;

import touch.PreviewTouchListener;

import consentflow.ConsentMainHandler;
import consentflow.ConsentFormProvider;
import consentflow.ConsentFormCallback;
import consent.ConsentFormError;
import consentflow.AppComponent;
import consentflow.ConsentFormFactory;
import consentflow.ConsentFormData;
import consentflow.ConsentWebViewClient;
import consentflow.ConsentWebViewProvider;
import consentflow.ConsentWebView;
import consentflow.ConsentFormHost;
import consentflow.ConsentComponent;
import consentflow.FutureUtils;

import adview.AdViewBase;
import adview.ErrorToastTask;

import consentparams.ConsentRequestParams;

import taskqueue.TaskRunner;

import app.invoices.EmptyCallback;
import app.invoices.InvoiceListAdapter;
import app.invoices.ArchiveClickListener;
import app.invoices.ArchiveMessageTask;
import app.invoices.PermissionDialogListener;
import app.invoices.DialogButtonListener;
import app.invoices.ResultItemClickListener;
import app.invoices.SearchDialogListener;
import app.invoices.ConsentFormLoadListener;
import app.invoices.PathsActionListener;
import app.invoices.UriImageLoadTask;
import app.invoices.InvoiceFileFilter;
import app.invoices.InvoiceFileInfo;
import app.invoices.InvoiceItemClickListener;
import app.invoices.ZoomResetTask;
import app.invoices.FileItemClickListener;
import app.invoices.ShareClickListener;
import app.invoices.OpenSelectedClickListener;

public class InvoicesArchive extends BaseActivity {

    // UI components
    public RelativeLayout captureButton;
    public RelativeLayout searchFilesButton;
    /**
     * Null until startCamera looks it up in the camera_preview layout; focusAt reads its metering
     * point factory.
     */
    public PreviewView cameraPreviewView;
    public RelativeLayout openArchiveButton;
    
    // Camera related fields
    public CameraHandle camera;
    public CameraUseCase imageCapture;
    public RelativeLayout focusButton;
    /**
     * Tracks whether the torch is lit; turnOffFlash only acts while this is true and clears it
     * once the torch call returns.
     */
    public boolean flashOn = false;
    public RelativeLayout toggleFlashButton;
    /**
     * Set once in onCreate from the FEATURE_CAMERA_FLASH system feature; startCamera shows the
     * flash toggle only when this is true.
     */
    public boolean hasFlash = false;
    
    // Gesture detectors
    public ScaleGestureDetector scaleDetector;
    
    public RelativeLayout cancelCropButton;
    public RelativeLayout applyCropButton;
    public RelativeLayout shareButton;
    
    // Other UI components
    public TextView fileCountView;
    public ImageView imageView;

    /**
     * Holds the last successful result of applyCrop; a failed crop leaves the previous value in
     * place.
     */
    public Bitmap croppedBitmap;
    public RelativeLayout cropButton;
    public RelativeLayout backButton;
    public RelativeLayout saveButton;

    /**
     * Single-thread executor created in onCreate and shut down in onDestroy, so queued work runs
     * one task at a time in submission order.
     */
    public ExecutorService executor;
    public ListView recentInvoicesList;
    public TextView emptyListView;
    // List item adapter and data
    public InvoiceEntry recentAdapter;
    /**
     * Backing list handed to recentAdapter in setupRecentList; the field is final, so every
     * adapter built here reads the same list instance.
     */
    public final ArrayList recentInvoices = new ArrayList<>();
    /**
     * Filled in onCreate from the consent component, whose request runner also executes the
     * consent-info request.
     */
    public AppComponent appComponent;
    public FrameLayout adViewContainer;
    /**
     * Read by onPause, onResume and onDestroy through its delegate's controller; each of them
     * skips it while it is null.
     */
    public ErrorToastTask adView;
    public RelativeLayout retakeButton;

    /**
     * Maps a tree document URI path onto a filesystem path: "/tree/primary:Documents/Invoices"
     * becomes "primary:Documents/Invoices", the split at the first colon keeps
     * "Documents/Invoices", and the external storage root is prefixed to it. With no colon the
     * whole remainder is used. Paths not starting with "/tree/" come back unchanged, and a URI
     * without a path makes startsWith throw a NullPointerException.
     */
    public static String resolveTreePath(Uri folderUri) {
        String path = folderUri.getPath();
        // Convert from URI format to filesystem path
        if (path.startsWith("/tree/")) {
            String treePath = path.replace("/tree/", "");
            // Extract the actual path part after the colon (primary:Android/data)
            String relativePath = treePath.contains(":") ? treePath.split(":", 2)[1] : treePath;

            // Construct the full path
            path = Environment.getExternalStorageDirectory() + "/" + relativePath;
        }
        return path;
    }

    /**
     * Case-insensitive suffix test over six extensions, so "SCAN.JPG" and "a.webp" pass while
     * "scan.pdf" fails. searchInvoices and loadArchiveFiles do not call it and accept only jpg,
     * jpeg and png.
     */
    public static boolean isImageFile(String fileName) {
        String lowerCaseFileName = fileName.toLowerCase();
        return lowerCaseFileName.endsWith(".jpg") ||
                lowerCaseFileName.endsWith(".jpeg") ||
                lowerCaseFileName.endsWith(".png") ||
                lowerCaseFileName.endsWith(".gif") ||
                lowerCaseFileName.endsWith(".bmp") ||
                lowerCaseFileName.endsWith(".webp");
    }

    /**
     * Builds the prepared consent form and loads it into a web view held by a form host, wiring
     * ConsentFormLoadListener and a failure listener to report how loading ends.
     */
    public final void showInvoiceForm() {
        ConsentFormLoadListener consentFormLoadListener = new ConsentFormLoadListener(this);
        m0 failureListener = new m0();
        ConsentFormFactory consentFormFactory = (ConsentFormFactory) ConsentComponent.get(this).formFactoryProvider.get();
        Handler mainHandler = ConsentMainHandler.handler;
        // The main-thread check comes after the listeners and factory are obtained but before any
        // form data is read or any view is touched; called from another thread it throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method must be call on main thread.");
        }
        // The factory must already hold loaded form data; when it holds none, an error object is
        // built and no web view is created or loaded.
        ConsentFormData formData = (ConsentFormData) consentFormFactory.loadedForm.get();
        if (formData == null) {
            new ConsentFormError("No available form can be built.", 3).toFormError();
        } else {
            b0_2 formBuilder = (b0_2) consentFormFactory.builderProvider.get();
            // The builder receives the form data before the host is resolved, and the host is
            // built from the same data, so it loads that form.
            formBuilder.O = formData;
            ConsentFormHost formHost = (ConsentFormHost) ((ConsentFormProvider) new r3_2((ConsentComponent) formBuilder.N, formData).e).get();
            ConsentWebView consentWebView = ((ConsentWebViewProvider) formHost.webViewProvider).get();
            formHost.webView = consentWebView;
            // Transparent, so the form shows over the activity's own content.
            consentWebView.setBackgroundColor(Color.TRANSPARENT);
            consentWebView.getSettings().setJavaScriptEnabled(true);
            consentWebView.setWebViewClient(new ConsentWebViewClient(consentWebView));
            // Registers the load and failure listeners with the host before the HTML is loaded, so
            // the form's outcome has somewhere to go.
            formHost.callbackRef.set(new ConsentFormCallback(consentFormLoadListener, failureListener));
            WebView formWebView = formHost.webView;
            ConsentFormData hostFormData = formHost.formData;
            // Loads the form's HTML against its own base URL, so relative references inside the
            // page resolve against that URL.
            formWebView.loadDataWithBaseURL(hostFormData.baseUrl, hostFormData.html, "text/html", "UTF-8", null);
            // Schedules a task holding the host on the consent main handler to run 10000 ms, that
            // is 10 seconds, later.
            ConsentMainHandler.handler.postDelayed(new androidx.activity.j_2(formHost, 18), 10000L);
        }
    }

    /**
     * Shows the preview container straight away and hands the decoding to UriImageLoadTask on a
     * new thread. selectedUri and selectedName are the one-element holders that showSearchResults
     * shares with its share and open listeners.
     */
    public final void loadImage(Uri imageUri, FrameLayout imagePreviewContainer, TextView filenameTextView,
                           ZoomableImageView previewImageView, String displayName, Uri[] selectedUri, String[] selectedName) {
        try {
            Log.d("InvoicesArchive", "Loading image: " + imageUri.toString());

            // Make container visible first
            imagePreviewContainer.setVisibility(View.VISIBLE);

            // Load image in a background thread to avoid blocking UI
            new Thread(new UriImageLoadTask(this, imageUri, previewImageView, filenameTextView, displayName, selectedUri, selectedName, imagePreviewContainer)).start();

        } catch (Exception e) {
            Log.e("InvoicesArchive", "Error setting up image loading", e);
            Toast.makeText(this, "Error loading image: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends an InvoiceFileInfo, holding a FileProvider URI and the file name, for each archive
     * file accepted by InvoiceFileFilter, in the unsorted order listFiles returns.
     */
    public final void loadAppStorageFiles(ArrayList<InvoiceFileInfo> invoiceFiles) {
        try {
            File invoiceDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "InvoiceArchive");

            Log.d("InvoicesArchive", "Checking directory: " + invoiceDir.getAbsolutePath());

            // A missing archive folder is created and the method returns at once, so the list
            // stays empty on that call.
            if (!invoiceDir.exists()) {
                boolean created = invoiceDir.mkdirs();
                Log.d("InvoicesArchive", "Directory created: " + created);
                return;
            }

            // listFiles returns null when the folder cannot be read or is not a directory; null
            // and an empty array both end the method.
            File[] files = invoiceDir.listFiles(new InvoiceFileFilter());

            if (files == null || files.length == 0) {
                Log.d("InvoicesArchive", "No files found in directory");
                return;
            }

            Log.d("InvoicesArchive", "Found " + files.length + " files");

            for (File file : files) {
                // Each file has its own try, so one file whose URI cannot be built is logged and
                // skipped without losing the rest.
                try {
                    Uri fileUri = FileProvider.getUriForFile(
                            this,
                            getApplicationContext().getPackageName() + ".provider",
                            file);
                    invoiceFiles.add(new InvoiceFileInfo(fileUri, file.getName()));
                    Log.d("InvoicesArchive", "Added file: " + file.getName());
                } catch (Exception e) {
                    Log.e("InvoicesArchive", "Error with file: " + file.getName(), e);
                }
            }

        } catch (Exception e) {
            Log.e("InvoicesArchive", "Error loading from app storage", e);
        }
    }

    /**
     * Gathers the archive into two parallel lists through loadArchiveFiles and shows them with
     * showArchiveResults.
     */
    public final void listArchiveContents() {
        try {
            ArrayList<String> fileNames = new ArrayList<>();
            ArrayList<Uri> fileUris = new ArrayList<>();
            
            // Get files from app-specific storage
            loadArchiveFiles(fileNames, fileUris);

            // An empty archive only shows a toast and keeps the current screen; the results screen
            // is not opened.
            if (fileNames.isEmpty()) {
                Toast.makeText(this, "No invoice files found in archive", Toast.LENGTH_SHORT).show();
                return;
            }

            // Show archive contents
            showArchiveResults(fileNames, fileUris);

        } catch (Exception e) {
            Log.e("InvoicesArchive", "Error listing archive contents", e);
            Toast.makeText(this, "Error accessing archive: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the system to view the URI with a read grant, so the receiving app can open a
     * FileProvider content URI it cannot otherwise read.
     */
    public final void openFile(Uri fileUri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(fileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            
            // resolveActivity checks that some app handles the intent before startActivity, which
            // would throw if none did.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "No app available to view this file", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("InvoicesArchive", "Error opening file", e);
            Toast.makeText(this, "Error opening file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing until the camera is bound and set. The tap point is mapped
     * through the preview's transform while holding the factory's lock. When no transform exists
     * yet, the factory's invalid point is used.
     */
    public final void focusAt(float x, float y) {
        if(camera == null)
            return;
        FocusPointFactory meteringPointFactory = cameraPreviewView.getMeteringPointFactory();
        PreviewMeteringFactory factory = (PreviewMeteringFactory) meteringPointFactory;
        float[] coords = {x, y};
        PointF mappedPoint;
        // Map view coordinates into the preview's sensor space
        synchronized (factory) {
            Matrix transform = factory.transformMatrix;
            if (transform == null) {
                mappedPoint = PreviewMeteringFactory.INVALID_POINT;
            } else {
                // mapPoints writes the mapped coordinates back into coords, so the new point is
                // read from that array.
                transform.mapPoints(coords);
                mappedPoint = new PointF(coords[0], coords[1]);
            }
        }
        // The point uses the factory's default size as the metering area.
        FocusPoint point = new FocusPoint(mappedPoint.x, mappedPoint.y, meteringPointFactory.defaultSize);
        FocusAction actionBuilder = new FocusAction(point);
        // Focus and metering cancel themselves after 3 seconds, that is 3000 ms.
        actionBuilder.autoCancelMillis = TimeUnit.SECONDS.toMillis(3L);
        FocusAction action = new FocusAction(actionBuilder, 0);
        // The camera must already be bound; the early return keeps this line from running while
        // camera is still null.
        camera.getControl().startFocusAndMetering(action);
        Toast.makeText(this, "Focusing...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Restores the main screen after another layout was shown: setContentView replaces the view
     * tree, so each main-screen view is looked up again and given a fresh listener before the
     * recent list is rebuilt.
     */
    public final void initMainScreen() {
        setContentView(R.layout.main);
        // DO NOT start camera here
        captureButton = findViewById(R.id.captureButton);
        openArchiveButton = findViewById(R.id.openArchiveButton);
        searchFilesButton = findViewById(R.id.searchFilesButton);
        fileCountView = findViewById(R.id.txtvfilecnt);
        captureButton.setOnClickListener(new ArchiveClickListener(this, 16));
        openArchiveButton.setOnClickListener(new ArchiveClickListener(this, 17));
        searchFilesButton.setOnClickListener(new ArchiveClickListener(this, 18));
        findViewById(R.id.storageInfoButton).setOnClickListener(new ArchiveClickListener(this, 0));
        setupRecentList();
        // Starts the same background task that onResume runs to refresh the list.
        new Thread(new ArchiveMessageTask(this, 0)).start();
    }

    /**
     * Collects jpg, jpeg and png files in the archive whose names match the term, then shows them
     * with showSearchResults. With searchInName the match is a case-insensitive substring;
     * otherwise it is a case-sensitive match of "_" plus the term. For "Shop_42.png", the term
     * "shop" matches only in name mode and "42" matches in both modes. An empty term matches every
     * image in name mode and every name containing "_" in the other mode.
     */
    public final void searchInvoices(String searchTerm, boolean searchInName) {
        try {
            ArrayList<String> fileNames = new ArrayList<>();
            ArrayList<Uri> fileUris = new ArrayList<>();

            // Get files from app-specific storage
            File invoiceDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "InvoiceArchive");

            // Unlike loadArchiveFiles, a missing folder is not created here; the user only gets a
            // toast.
            if (!invoiceDir.exists() || !invoiceDir.isDirectory()) {
                Toast.makeText(this, "Archive directory does not exist", Toast.LENGTH_SHORT).show();
                return;
            }

            File[] files = invoiceDir.listFiles();

            if (files == null || files.length == 0) {
                Toast.makeText(this, "No files found in archive", Toast.LENGTH_SHORT).show();
                return;
            }

            // Filter for image files that match search criteria
            for (File file : files) {
                // Directories are skipped; names keep the unsorted order from listFiles.
                if (!file.isDirectory()) {
                    String fileName = file.getName();
                    String lowerFileName = fileName.toLowerCase();

                    if ((lowerFileName.endsWith(".jpg") ||
                            lowerFileName.endsWith(".jpeg") || lowerFileName.endsWith(".png"))
                            && (searchInName
                                    // Search in filename
                                    ? fileName.toLowerCase().contains(searchTerm.toLowerCase())
                                    // Search for the term after an underscore
                                    : fileName.contains("_" + searchTerm))) {
                        // A failure to build the URI is caught by the outer try, which aborts the
                        // whole search with an error toast.
                        Uri fileUri = FileProvider.getUriForFile(
                                this,
                                getApplicationContext().getPackageName() + ".provider",
                                file);

                        fileNames.add(fileName);
                        fileUris.add(fileUri);
                    }
                }
            }

            if (fileNames.isEmpty()) {
                Toast.makeText(this, "No invoices found matching '" + searchTerm + "'",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            // Show results
            showSearchResults(fileNames, fileUris);

        } catch (Exception e) {
            Log.e("InvoicesArchive", "Error searching invoices", e);
            Toast.makeText(this, "Error searching: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after the camera_preview layout is set, because every view it looks up belongs to
     * that layout; onRequestPermissionsResult sets it right before calling this.
     */
    public final void startCamera() {
        // Now it's safe to find views from the camera_preview layout
        cameraPreviewView = findViewById(R.id.cameraPreviewView);
        focusButton = findViewById(R.id.focusButton);
        toggleFlashButton = findViewById(R.id.toggleFlashButton);
        c_2 cameraProviderHolder = c_2.f;
        ListenableFuture<c_2> cameraProviderFuture;
        // Reuse the pending camera provider or start initializing it once
        synchronized (cameraProviderHolder.a) {
            cameraProviderFuture = cameraProviderHolder.b;
            if (cameraProviderFuture == null) {
                CameraInitializer cameraInitializer = new CameraInitializer(this);
                cameraProviderFuture = CallbackToFutureAdapter.getFuture(new ProviderInitTask(cameraProviderHolder, 6, cameraInitializer));
                cameraProviderHolder.b = cameraProviderFuture;
            }
        }
        // When the provider is ready, CameraBindTask runs on the camera I/O executor to produce a
        // CameraHandle, and SavedListUpdateTask receives that future on the main thread.
        ListenableFuture<CameraHandle> future = FutureUtils.transform(cameraProviderFuture, new CameraBindTask(this, 12), CameraExecutors.ioExecutor());
        future.addListener(new SavedListUpdateTask(this, 5, future), ContextCompat.getMainExecutor(this));
        // Listeners are attached before binding finishes; focusAt returns early while camera is
        // still null.
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureListener(this, 1));
        focusButton.setOnClickListener(new ArchiveClickListener(this, 4));
        // Devices without a flash never get a reachable toggle, so the torch code is only driven
        // where hasFlash is true.
        if (hasFlash) {
            toggleFlashButton.setVisibility(View.VISIBLE);
            toggleFlashButton.setBackgroundResource(R.drawable.ledoff);
            toggleFlashButton.setOnClickListener(new ArchiveClickListener(this, 5));
        } else {
            toggleFlashButton.setVisibility(View.GONE);
        }
        findViewById(R.id.captureImageButton).setOnClickListener(new ArchiveClickListener(this,6));
        findViewById(R.id.cambk).setOnClickListener(new ArchiveClickListener(this, 7));
        cameraPreviewView.setOnTouchListener(new PreviewTouchListener(this,1));
    }

    /**
     * Needs the main layout to be current, since both views come from it; a missing list view
     * would make setAdapter throw.
     */
    public final void setupRecentList() {
        recentInvoicesList = findViewById(R.id.recentInvoicesListView);
        emptyListView = findViewById(R.id.emptyListTextView);

        // Create the adapter for the recent invoices list
        recentAdapter = new InvoiceEntry(this, recentInvoices);
        recentInvoicesList.setAdapter(recentAdapter);

        // Setup empty view for the list
        recentInvoicesList.setEmptyView(emptyListView);

        // Handle clicks on list items
        recentInvoicesList.setOnItemClickListener(new InvoiceItemClickListener(this));
    }

    /**
     * Sends one image through a chooser with a read grant on the stream URI.
     */
    public final void shareFile(Uri fileUri) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            // For Android 10+ (Q, API 29+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            }
            // For older Android versions
            else {
                if (fileUri.getScheme() != null && fileUri.getScheme().equals("file")) {
                    File file = new File(fileUri.getPath());
                    Uri contentUri = FileProvider.getUriForFile(
                            this,
                            getApplicationContext().getPackageName() + ".provider",
                            file);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                }
            }

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share Invoice Via"));

        } catch (Exception e) {
            Log.e("InvoicesArchive", "Error sharing invoice", e);
            Toast.makeText(this, "Error sharing file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the whole archive on the search_results layout; fileNames and fileUris are parallel
     * lists, so index i in each refers to the same file.
     */
    public final void showArchiveResults(ArrayList<String> fileNames, ArrayList<Uri> fileUris) {
        setContentView(R.layout.search_results);
        
        // Setup UI components
        ((TextView) findViewById(R.id.resultsHeaderTextView)).setText("Archive Contents");
        
        ListView resultsList = findViewById(R.id.resultsListView);
        TextView noResultsText = findViewById(R.id.noResultsTextView);
        
        // Show no results message or the list
        if (fileNames.isEmpty()) {
            noResultsText.setVisibility(View.VISIBLE);
            resultsList.setVisibility(View.GONE);
        } else {
            noResultsText.setVisibility(View.GONE);
            resultsList.setVisibility(View.VISIBLE);
            
            // Create and set adapter
            InvoiceListAdapter adapter = new InvoiceListAdapter(this, this, 
                    fileNames, fileUris);
            resultsList.setAdapter(adapter);
        }
        
        // Set up button handlers
        RelativeLayout openButton = findViewById(R.id.openButton);
        RelativeLayout deleteButton = findViewById(R.id.deleteButton);
        RelativeLayout backButton = findViewById(R.id.backButton);
        
        // The open and delete listeners get the same list view and lists and differ only by their
        // last argument, 0 or 1.
        openButton.setOnClickListener(new ResultItemClickListener(this,
                resultsList, fileNames, fileUris, 0));
        
        deleteButton.setOnClickListener(new ResultItemClickListener(this,
                resultsList, fileNames, fileUris, 1));
        
        backButton.setOnClickListener(new ArchiveClickListener(this, 15));
    }

    /**
     * Builds the search dialog from an inflated layout; the Search button hands the text field and
     * the radio group to SearchDialogListener, which reads them when the button is pressed.
     */
    public final void showSearchDialog() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle("Search Invoices");

        // The layout is inflated without a parent because the dialog supplies the container once
        // its view is set.
        View view = getLayoutInflater().inflate(R.layout.search_dialog, null);
        builder.setView(view);

        EditText searchInput = view.findViewById(R.id.searchInput);
        RadioGroup searchTypeGroup = view.findViewById(R.id.searchTypeGroup);

        builder.setPositiveButton("Search", new SearchDialogListener(this, searchInput, searchTypeGroup));

        builder.setNegativeButton("Cancel", new DialogButtonListener(1));

        builder.create().show();
    }

    /**
     * Shows search hits with an image preview pane; the header counts the names, so three hits
     * read "Search Results: 3 found".
     */
    public final void showSearchResults(ArrayList<String> fileNames, ArrayList<Uri> fileUris) {
        setContentView(R.layout.search_results);

        // Setup UI components
        ((TextView) findViewById(R.id.resultsHeaderTextView)).setText(
                "Search Results: " + fileNames.size() + " found");

        ListView resultsList = findViewById(R.id.resultsListView);
        InvoiceListAdapter adapter = new InvoiceListAdapter(this, this, fileNames, fileUris);
        resultsList.setAdapter(adapter);

        FrameLayout imagePreviewContainer = findViewById(R.id.imagePreviewContainer);
        // The preview stays hidden until an item click fills it.
        imagePreviewContainer.setVisibility(View.GONE);

        ZoomableImageView previewImageView = findViewById(R.id.previewZoomableImageView);
        TextView previewFilenameTextView = findViewById(R.id.previewFilenameTextView);
        shareButton = findViewById(R.id.shareButton);

        // Keep track of the currently previewed image
        Uri[] currentImageUri = new Uri[1];
        String[] currentDisplayName = new String[1];

        resultsList.setOnItemClickListener(new FileItemClickListener(this,
            fileNames, fileUris, imagePreviewContainer, previewImageView,
                previewFilenameTextView, currentImageUri, currentDisplayName));

        // Set up share button
        shareButton.setOnClickListener(new ShareClickListener(this, currentImageUri, currentDisplayName));

        // Set up open button in results screen
        RelativeLayout openButton = findViewById(R.id.openButton);
        openButton.setOnClickListener(new OpenSelectedClickListener(this,
                adapter, fileNames, fileUris, imagePreviewContainer,
                previewImageView, previewFilenameTextView, currentImageUri, currentDisplayName));

        // Set up delete button
        RelativeLayout deleteButton = findViewById(R.id.deleteButton);
        // Unlike the archive screen, this delete listener receives the adapter instead of the list
        // view, with 2 as its last argument.
        deleteButton.setOnClickListener(new ResultItemClickListener(this,
                adapter, fileNames, fileUris, 2));

        // Add back button functionality
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new ArchiveClickListener(this, 21));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Sets up the main screen, starts the ads SDK and the consent-info request, reads the
        // flash feature, creates the executor and fills the recent list.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.main);

        RelativeLayout storageInfoButton = findViewById(R.id.storageInfoButton);
        storageInfoButton.setOnClickListener(new ArchiveClickListener(this, 0));

        // Initialize the ads SDK
        AdsInitializer.initialize(this, new EmptyCallback(1));

        // Set up the ad view container
        adViewContainer = findViewById(R.id.ad_view_container);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Posting to the container queues the task on the UI thread, so it runs only after
        // onCreate returns.
        adViewContainer.post(new androidx.activity.j_2(this, 23));

        // Consent request setup
        ConsentRequestParams consentRequestParams = new ConsentRequestParams();
        // The flag is set before the copy below, so debugSettings carries enabled set to false.
        consentRequestParams.enabled = false;
        ConsentRequestParams debugSettings = new ConsentRequestParams(consentRequestParams);
        // The consent component is kept in appComponent and its request runner's executor runs the
        // consent-info request away from this method.
        AppComponent component = appComponent = (AppComponent) ConsentComponent.get(this).consentInfoProvider.get();
        ConsentFormLoadListener consentFormLoadListener = new ConsentFormLoadListener(this);
        m0 failureListener = new m0();
        TaskRunner requestRunner = component.requestRunner;
        ((Executor) requestRunner.executor).execute(new ConsentInfoRequest(requestRunner, this, debugSettings, consentFormLoadListener, failureListener));

        
        // Initialize UI components
        captureButton = findViewById(R.id.captureButton);
        fileCountView = findViewById(R.id.txtvfilecnt);

        // Set click listeners
        captureButton.setOnClickListener(new ArchiveClickListener(this, 1));

        // Check if device has a flash before making it available
        PackageManager packageManager = getPackageManager();
        hasFlash = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // Set up "Open Archive Folder" button
        openArchiveButton = findViewById(R.id.openArchiveButton);
        openArchiveButton.setOnClickListener(new ArchiveClickListener(this, 2));

        // Initialize the Search Files button
        searchFilesButton = findViewById(R.id.searchFilesButton);
        searchFilesButton.setOnClickListener(new ArchiveClickListener(this, 3));

        // Initialize executor for background tasks
        executor = Executors.newSingleThreadExecutor();

        // Set up the recent invoices ListView
        setupRecentList();
        new Thread(new ArchiveMessageTask(this, 0)).start();
    }

    //for camera capture
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 10 is handled, the code checkAndRequestPermissions passes. The first
        // denied permission whose rationale is not to be shown opens a dialog leading to the
        // settings screen and ends the method. Otherwise any denial gives a toast, and full
        // approval switches to camera_preview before startCamera. An empty permissions array
        // leaves the flag true, so the camera screen opens.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            boolean allPermissionsGranted = true;
            for (int i = 0; i < permissions.length; i++) {

                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Log.d("InvoicesArchive", "Permission not granted: " + permissions[i]);
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        // User has denied permission with "Don't ask again", so redirect to app settings
                        DialogBuilder builder = new DialogBuilder(this);
                        builder.setTitle("Permissions Required");
                        DialogParams params = builder.params;
                        params.message = "This app needs camera and storage permissions which you have denied. Please go to Settings to enable these permissions.";
                        builder.setPositiveButton("Settings", new PermissionDialogListener(this,0));
                        builder.setNegativeButton("Cancel",  new PermissionDialogListener(this,1));
                        params.cancelable = false;
                        builder.create().show();
                        return;
                    }
                    allPermissionsGranted = false;
                }
            }

            if (allPermissionsGranted) {
                setContentView(R.layout.camera_preview);
                // Start camera after permissions granted
                startCamera();
            } else {
                Toast.makeText(this, "Permissions not granted by the user.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when every needed permission is already granted; otherwise it shows a
     * rationale dialog or requests the permissions directly with code 10 and returns false,
     * leaving the rest to onRequestPermissionsResult.
     */
    public final boolean checkAndRequestPermissions() {
        // Determine which permissions needed based on Android version
        String[] permissionsNeeded;
        
        // From API 33 only CAMERA is asked for, API 30 to 32 adds READ_EXTERNAL_STORAGE, and below
        // 30 WRITE_EXTERNAL_STORAGE is added as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ (API 33)
            permissionsNeeded = new String[]{
                Manifest.permission.CAMERA
            };
        } 
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11-12 (API 30-32)
            permissionsNeeded = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        else {
            // Android 10 and below (API < 30)
            permissionsNeeded = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        
        ArrayList<String> permissionsList = new ArrayList<>();
        for (String permission : permissionsNeeded) {
            if (permission == null) {
                throw new NullPointerException("permission must be non-null");
            }
            int sdkInt = Build.VERSION.SDK_INT;
            int permissionState;
            if (sdkInt < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
                // Before API 33 the notification permission follows the notification settings
                boolean notificationsEnabled = true;
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                if (sdkInt >= Build.VERSION_CODES.N) {
                    notificationsEnabled = notificationManager.areNotificationsEnabled();
                } else {
                    AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                    ApplicationInfo applicationInfo = getApplicationInfo();
                    String packageName = getApplicationContext().getPackageName();
                    int uid = applicationInfo.uid;
                    try {
                        Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                        Integer mode = (Integer) appOpsClass.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                                .invoke(appOpsManager,
                                        appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class),
                                        uid, packageName);
                        if (mode != AppOpsManager.MODE_ALLOWED) {
                            notificationsEnabled = false;
                        }
                    } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                            | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                        // Treat notifications as enabled when the check is unavailable
                    }
                }
                permissionState = notificationsEnabled ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            } else {
                // Checks the permission for this process's own pid and uid.
                permissionState = checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
            }
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        
        if (permissionsList.isEmpty()) {
            return true;
        } else {
            // Check if we should show a rationale for any permission
            boolean shouldShowRationale = false;
            // A single permission that wants a rationale is enough to show the dialog, which then
            // covers every missing permission.
            for (String permission : permissionsList) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    shouldShowRationale = true;
                    break;
                }
            }
            
            String[] permissionsArray = permissionsList.toArray(new String[0]);
            
            if (shouldShowRationale) {
                // Show educational UI about why you need these permissions
                DialogBuilder builder = new DialogBuilder(this);
                builder.setTitle("Permissions Required");
                DialogParams params = builder.params;
                params.message = "This app needs camera and storage permissions to capture and save invoice images. Without these permissions, the app cannot function properly.";
                // Grant Permissions passes the array of missing permissions to
                // PathsActionListener.
                builder.setPositiveButton("Grant Permissions", new PathsActionListener(this, permissionsArray));
                builder.setNegativeButton("Cancel", new PermissionDialogListener(this,2));
                params.cancelable = false;
                builder.create().show();
            } else {
                // Directly request the permissions
                ActivityCompat.requestPermissions(this, permissionsArray, 10);
            }
            
            return false;
        }
    }

    /**
     * Crops the image on the current layout's previewImageView; when the layout has no such view,
     * nothing happens.
     */
    public final void applyCrop() {
        // Get ZoomableImageView directly
        ZoomableImageView zoomableImageView = findViewById(R.id.previewImageView);
        if (zoomableImageView == null)
            return;
        // A null crop leaves crop mode on and croppedBitmap unchanged, and only shows a failure
        // toast.
        Bitmap bitmap = zoomableImageView.getCroppedBitmap();
        if (bitmap != null) {
            // Store the cropped bitmap
            croppedBitmap = bitmap;
            // Display the cropped image
            zoomableImageView.setImageBitmap(bitmap);
            // Reset zoom to show the entire cropped image
            zoomableImageView.post(new ZoomResetTask(zoomableImageView, 0));
            // Exit crop mode
            exitCropMode();
            Toast.makeText(this, "Image cropped", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Failed to crop image", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Turns crop mode off on the image view and restores the normal controls; without
     * previewImageView on the current layout it does nothing.
     */
    public final void exitCropMode() {
        // Get ZoomableImageView directly
        ZoomableImageView zoomableImageView = findViewById(R.id.previewImageView);
        if (zoomableImageView == null)
            return;
        // Turn off crop mode in the ZoomableImageView
        zoomableImageView.setCropMode(false);
        // Hide the crop controls
        findViewById(R.id.cropControls).setVisibility(View.GONE);
        // Show main controls
        View buttonLayout = findViewById(R.id.buttonLayout);
        if (buttonLayout != null) {
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only while the torch is on and a camera is bound, so extra calls from onPause or
     * onDestroy do nothing.
     */
    public final void turnOffFlash() {
        // Turn off flash if it's on
        if (flashOn && camera != null) {
            try {
                camera.getControl().enableTorch(false);
                // flashOn is cleared only after enableTorch returns without throwing; after an
                // exception it stays true.
                flashOn = false;
                if (toggleFlashButton != null) {
                    toggleFlashButton.setBackgroundResource(R.drawable.ledoff);
                }
            } catch (Exception e) {
                Log.e("InvoicesArchive", "Error disabling flash", e);
            }
        }
    }

    @Override
    public final void onPause() {
        // Pauses the ad before the torch is switched off; a RemoteException from the controller
        // goes to ErrorReporter instead of escaping the callback.
        super.onPause();
        AdViewBase baseAdView = adView;
        if (baseAdView != null) {
            ConnectionHolder connectionHolder = baseAdView.delegate;
            try {
                AdController adController = connectionHolder.controller;
                if (adController != null) {
                    adController.pause();
                }
            } catch (RemoteException e) {
                ErrorReporter.report(e);
            }
        }
        // The torch is switched off so it does not stay lit while the activity is in the
        // background.
        turnOffFlash();
    }

    @Override
    public final void onResume() {
        // Resumes the ad the same way onPause pauses it.
        super.onResume();
        AdViewBase baseAdView = adView;
        if (baseAdView != null) {
            ConnectionHolder connectionHolder = baseAdView.delegate;
            try {
                AdController adController = connectionHolder.controller;
                if (adController != null) {
                    adController.resume();
                }
            } catch (RemoteException e) {
                ErrorReporter.report(e);
            }
        }
        //If we're on main screen, refresh the list
        if (findViewById(R.id.recentInvoicesListView) != null) {
            new Thread(new ArchiveMessageTask(this, 0)).start();
        }
    }

    @Override
    public final void onDestroy() {
        // Destroys the ad and switches the torch off before shutting the executor down.
        super.onDestroy();
        AdViewBase baseAdView = adView;
        if (baseAdView != null) {
            ConnectionHolder connectionHolder = baseAdView.delegate;
            try {
                AdController adController = connectionHolder.controller;
                if (adController != null) {
                    adController.destroy();
                }
            } catch (RemoteException e) {
                ErrorReporter.report(e);
            }
        }
        turnOffFlash();
        // executor is created in onCreate; shutdown lets tasks already queued finish but accepts
        // no new ones.
        executor.shutdown();
    }

    public final String getDisplayName(Uri uri) {
        String fileName = "Invoice";
        if (uri.getScheme() != null && uri.getScheme().equals("file")) {
            File file = new File(uri.getPath());
            if (file.exists()) {
                fileName = file.getName();
            }
        } else {
            // Try to get display name for content:// URIs
            try (Cursor cursor = getContentResolver().query(uri, new String[]{
                        MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                    if (nameIndex >= 0) {
                        fileName = cursor.getString(nameIndex);
                    }
                }
            } catch (Exception e) {
                Log.e("InvoicesArchive", "Error getting filename from URI", e);
            }
        }
        return fileName;
    }

    /**
     * Fills two parallel lists, names and FileProvider URIs, with jpg, jpeg and png files from the
     * archive folder, in the order set by InvoiceDateComparator.
     */
    public final void loadArchiveFiles(ArrayList<String> displayNames, ArrayList<Uri> imageUris) {
        try {
            // Use app-specific directory
            File invoiceDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "InvoiceArchive");

            Log.d("InvoicesArchive", "Looking in directory: " + invoiceDir.getAbsolutePath());

            // A missing folder is created and the method returns with both lists untouched.
            if (!invoiceDir.exists()) {
                boolean created = invoiceDir.mkdirs();
                Log.d("InvoicesArchive", "Directory created: " + created);
                return;
            }

            File[] files = invoiceDir.listFiles();

            // Only null ends the method here; an empty array passes the sort and the loop and adds
            // nothing.
            if (files == null) {
                Log.d("InvoicesArchive", "No files found (null)");
                return;
            }

            Log.d("InvoicesArchive", "Found " + files.length + " files");

            Arrays.sort(files, new InvoiceDateComparator(3));

            // Process image files
            for (File file : files) {
                if (!file.isDirectory()) {
                    String fileName = file.getName();
                    String lowerFileName = fileName.toLowerCase();

                    if (lowerFileName.endsWith(".jpg") || lowerFileName.endsWith(".jpeg") ||
                            lowerFileName.endsWith(".png")) {

                        Uri fileUri = FileProvider.getUriForFile(
                                this,
                                getApplicationContext().getPackageName() + ".provider",
                                file);

                        displayNames.add(fileName);
                        imageUris.add(fileUri);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("InvoicesArchive", "Error finding invoices in app storage", e);
        }
    }

    public final String resolveAppFilePath(Uri uri) {
        try {
            // Handle file:// URIs
            if (uri.toString().startsWith("file://")) {
                return uri.getPath();
            }

            // Try to resolve FileProvider URIs
            if (uri.toString().contains(getApplicationContext().getPackageName() + ".provider")) {
                String path = uri.getLastPathSegment();
                if (path == null) return null;

                File invoiceDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "InvoiceArchive");

                // FileProvider URIs typically end with the filename
                return new File(invoiceDir, path).getAbsolutePath();
            }
        } catch (Exception e) {
            Log.e("InvoicesArchive", "Error getting file path from URI", e);
        }
        return null;
    }

    //on activityresult for opening folder
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 with RESULT_OK is handled; any other result is ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Get the folder's URI
            Uri folderUri = data.getData();
            new File(folderUri.getPath());

            try {
                // Try to extract the actual path
                // This may vary based on the URI format
                String path = resolveTreePath(folderUri);
                if (path != null) {
                    Toast.makeText(this, "Selected folder: " + path, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("InvoicesArchive", "Error getting path from URI", e);
                Toast.makeText(this, "Could not access selected folder", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Adds nothing to the default back handling; layout swaps made with setContentView are not
        // undone here.
        super.onBackPressed();
    }
}
