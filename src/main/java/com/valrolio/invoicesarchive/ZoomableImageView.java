package com.valrolio.invoicesarchive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import gesture.ScaleGestureListener;

import app.invoices.FlingRunnable;
import app.invoices.ZoomGestureListener;
import app.invoices.TouchVelocityTracker;
import app.invoices.ZoomResetTask;

/**
 * A customizable ImageView that supports pinch-to-zoom, fling gestures, and crop functionality.
 */
public class ZoomableImageView extends AppCompatImageView {

    public static final int NONE = 0; // Initial touch mode
    public Matrix matrix = new Matrix(); // Matrix for transformations (zoom, pan)
    public final Matrix savedMatrix = new Matrix(); // Matrix for saved state during touch
    public int mode = NONE; // Current touch mode (0 none, 1 drag, 2 zoom, 3 move crop rect, 4 resize crop rect)

    // Remember some things for zooming
    public final PointF start = new PointF(); // Starting touch point
    public final PointF last = new PointF(); // Last touch point
    public final PointF mid = new PointF(); // Midpoint for zooming
    public float oldDist = 1f; // Original distance between fingers

    // Fields for fling behavior
    public ScaleGestureDetector scaleDetector; // Detects scale gestures
    public GestureDetector gestureDetector; // Detects general gestures (e.g., fling)
    /**
     * Scratch buffer reused by getScale to avoid allocating on each call.
     */
    public final float[] matrixValues = new float[9]; // Matrix values for zoom level
    public float currentScale = 1f; // Current zoom scale
    public final float zoomStep = 2.0f; // Zoom step

    // Crop-related fields
    public final RectF cropRect = new RectF(); // Crop rectangle
    public final RectF cropBounds = new RectF(); // Bounds for the crop rectangle
    public final RectF centerHandle = new RectF(); // Bottom-right handle for resizing the crop rect
    public Paint cropBorderPaint; // Paint for crop border
    public Paint handlePaint; // Paint for crop handles
    public Paint guidePaint; // Paint for guidelines
    public boolean cropMode = false; // Whether crop mode is active
    public final int handlePaddingDp = 20; // Inset padding from view edges in dp
    public boolean guidelinesVisible = true; // Whether guidelines are visible
    public final RectF[] cornerHandles = new RectF[4]; // Corner handles for resizing [TL, TR, BR, BL]
    public int activeHandle = -1; // Index of currently active handle (-1 = none)
    public float flingVelocityX = 0; // X velocity for fling
    public float flingVelocityY = 0; // Y velocity for fling
    public boolean flingEnabled = true; // Whether fling is enabled
    public TouchVelocityTracker velocityTracker; // Tracks touch velocity

    /**
     * Initializes the view with paints and touch event handlers.
     */
    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // setImageMatrix only affects drawing when the scale type is MATRIX.
        setScaleType(ScaleType.MATRIX); // Set scale type to matrix for transformations
        matrix = new Matrix(); // Initialize transformation matrix
        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureListener(this);
        scaleDetector = new ScaleGestureDetector(context, scaleListener); // Initialize scale detector
        GestureDetector.OnGestureListener gestureListener = new ZoomGestureListener(this);
        gestureDetector = new GestureDetector(context, gestureListener); // Initialize gesture detector
        setImageMatrix(matrix); // Apply matrix to view

        // Set up crop border paint
        cropBorderPaint = new Paint();
        cropBorderPaint.setStyle(Paint.Style.STROKE);
        cropBorderPaint.setColor(Color.WHITE);
        cropBorderPaint.setStrokeWidth(2f);
        DashPathEffect borderDashes = new DashPathEffect(new float[] {10f, 10f}, 0);
        cropBorderPaint.setPathEffect(borderDashes);
        cropBorderPaint.setAntiAlias(true);

        // Set up handle paint (for appearance only, not used for touch)
        handlePaint = new Paint();
        handlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStrokeWidth(3f);
        // 30 dp times 0.8 gives 24 dp text, so the "+" fits inside a 30 dp handle.
        handlePaint.setTextSize(getResources().getDisplayMetrics().density * 30f * 0.8f);
        handlePaint.setTextAlign(Paint.Align.CENTER);
        handlePaint.setAntiAlias(true);

        // Set up guideline paint
        guidePaint = new Paint();
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0x99FFFFFF); // Semi-transparent white
        guidePaint.setStrokeWidth(1f);
        DashPathEffect guideEffect = new DashPathEffect(new float[] {5f, 5f}, 0);
        guidePaint.setPathEffect(guideEffect);
        guidePaint.setAntiAlias(true);

        // Initialize corner rectangles
        for (int i = 0; i < 4; i++) {
            cornerHandles[i] = new RectF();
        }
        velocityTracker = new TouchVelocityTracker();
    }

    /**
     * Calculates the distance between two touch points.
     */
    public static float spacing(MotionEvent event) {
        // Returns 0 with fewer than two pointers. Callers treat any spread of 10 px or less as no
        // pinch.
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }


    /**
     * Resets the image to fit within the view bounds.
     */
    public final void fitToView() {
        if (getDrawable() == null) {
            return;
        }

        float[] dims = getImageSize();
        float imageWidth = dims[0];
        float imageHeight = dims[1];
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        if (viewWidth == 0 || viewHeight == 0 || imageWidth == 0 || imageHeight == 0) {
            return;
        }

        // Calculate scale to fit image in view
        float scaleX = viewWidth / imageWidth;
        float scaleY = viewHeight / imageHeight;
        float scale = Math.min(scaleX, scaleY);

        // Limit scale to reasonable bounds
        scale = Math.max(0.5f, Math.min(scale, 10f));
        currentScale = scale;

        // Reset matrix and apply scale
        matrix.reset();
        matrix.postScale(scale, scale);

        // Center the image
        float left = (viewWidth - (imageWidth * scale)) / 2f;
        float top = (viewHeight - (imageHeight * scale)) / 2f;
        matrix.postTranslate(left, top);

        setImageMatrix(matrix);
    }

    /**
     * Constrains the transformation matrix to prevent excessive zoom or panning.
     */
    public final void clampMatrix() {
        // Translation is read before any scale reset below, so the pan offsets survive even when
        // setScale replaces the whole matrix.
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];

        // Limit scale to reasonable bounds
        currentScale = scale;
        if (scale < 0.5f) {
            matrix.setScale(0.5f, 0.5f);
            scale = 0.5f;
            currentScale = 0.5f;
        } else if (scale > 10f) {
            matrix.setScale(10f, 10f);
            scale = 10f;
            currentScale = 10f;
        }

        // Calculate scaled image dimensions
        float[] dims = getImageSize();
        float imageWidth = dims[0] * scale;
        float imageHeight = dims[1] * scale;
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        // Calculate maximum translation bounds
        float maxTransX = 0;
        float minTransX = viewWidth - imageWidth;
        float maxTransY = 0;
        float minTransY = viewHeight - imageHeight;

        // Center image if it's smaller than view
        if (imageWidth <= viewWidth) {
            minTransX = maxTransX = (viewWidth - imageWidth) / 2;
        }
        if (imageHeight <= viewHeight) {
            minTransY = maxTransY = (viewHeight - imageHeight) / 2;
        }

        // Clamp translations
        if (transX < minTransX) {
            transX = minTransX;
        } else if (transX > maxTransX) {
            transX = maxTransX;
        }

        if (transY < minTransY) {
            transY = minTransY;
        } else if (transY > maxTransY) {
            transY = maxTransY;
        }

        // Set the clamped values back
        matrix.getValues(values);
        values[Matrix.MSCALE_X] = scale;
        values[Matrix.MSCALE_Y] = scale;
        values[Matrix.MTRANS_X] = transX;
        values[Matrix.MTRANS_Y] = transY;
        matrix.setValues(values);
    }

    /**
     * Initializes the crop rectangle and handles based on the view's dimensions.
     */
    public final void initCropRect() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }

        float density = getResources().getDisplayMetrics().density;
        // 20 dp inset; at density 2.75 the crop starts 55 px in from each edge.
        float inset = handlePaddingDp * density;

        // Set crop rectangle with inset padding
        cropRect.set(inset, inset, width - inset, height - inset);
        cropBounds.set(cropRect);
        updateHandles();
    }

    /**
     * Updates the positions and sizes of the corner and center handles.
     */
    public final void updateHandles() {
        float density = getResources().getDisplayMetrics().density;
        // 30 dp per handle; at density 3 that is 90 px. centerHandle and the bottom-right corner
        // cover the same square.
        float handleSize = 30f * density;
        // Center handle, placed in the bottom-right corner
        centerHandle.set(
                cropRect.right - handleSize,
                cropRect.bottom - handleSize,
                cropRect.right,
                cropRect.bottom
        );
        // Corners
        cornerHandles[0].set(cropRect.left, cropRect.top, cropRect.left + handleSize, cropRect.top + handleSize); // TL
        cornerHandles[1].set(cropRect.right - handleSize, cropRect.top, cropRect.right, cropRect.top + handleSize); // TR
        cornerHandles[2].set(cropRect.right - handleSize, cropRect.bottom - handleSize, cropRect.right, cropRect.bottom); // BR
        cornerHandles[3].set(cropRect.left, cropRect.bottom - handleSize, cropRect.left + handleSize, cropRect.bottom); // BL
    }

    /**
     * Handles touch events for image transformations (pan, zoom, fling) or crop rectangle adjustments.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, in crop mode too, and before the mode switch, so
        // isInProgress below already reflects this event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        // Velocity tracking for fling
        if (flingEnabled) {
            // The action is not masked, so only DOWN, MOVE, UP and CANCEL reach the tracker;
            // pointer down and up events carry index bits and match no case.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Clears ten samples per array, so the tracker's sample arrays must hold at
                    // least ten entries.
                    for (int i = 0; i < 10; i++) {
                        velocityTracker.xSamples[i] = 0f;
                        velocityTracker.ySamples[i] = 0f;
                        velocityTracker.sampleTimes[i] = 0L;
                    }
                    velocityTracker.sampleIndex = 0;
                    velocityTracker.lastSampleTime = 0L;
                    velocityTracker.addMovement(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    velocityTracker.addMovement(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    flingVelocityX = velocityTracker.computeVelocity(velocityTracker.xSamples);
                    flingVelocityY = velocityTracker.computeVelocity(velocityTracker.ySamples);

                    // 只有當速度足夠大時才觸發飛行效果
                    if (Math.abs(flingVelocityX) > 500 || Math.abs(flingVelocityY) > 500) {
                        post(new FlingRunnable(this, flingVelocityX, flingVelocityY));
                    }
                    break;
            }
        }

        if (!cropMode) {
            // Normal zoom/pan behavior
            PointF curr = new PointF(event.getX(), event.getY());
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(matrix);
                    start.set(curr);
                    last.set(curr);
                    mode = 1; // drag
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A spread of 10 px or less is not treated as a pinch. This also keeps oldDist
                    // away from zero before it becomes a divisor during moves.
                    oldDist = spacing(event);
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        if (event.getPointerCount() < 2) {
                            mid.set(event.getX(), event.getY());
                        } else {
                            float x = event.getX(0) + event.getX(1);
                            float y = event.getY(0) + event.getY(1);
                            mid.set(x / 2, y / 2);
                        }
                        mode = 2; // zoom
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // The pointer count still includes the pointer being lifted. Lifting one of
                    // two fingers leaves mode 2, where spacing returns 0 and moves change nothing;
                    // only the final ACTION_UP resets the mode.
                    if (event.getPointerCount() <= 1) {
                        mode = NONE;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 1) {
                        // Delta is measured from the previous event, not from the start of the
                        // drag, and savedMatrix advances with each clamped step.
                        float dx = curr.x - last.x;
                        float dy = curr.y - last.y;
                        matrix.set(savedMatrix);
                        matrix.postTranslate(dx, dy);
                        clampMatrix();
                        savedMatrix.set(matrix);
                        last.set(curr);
                    } else if (mode == 2 && !scaleDetector.isInProgress()) {
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            // The ratio is taken against the spread at pinch start and applied to
                            // savedMatrix, so it does not compound across moves. Fingers going
                            // from 100 to 150 px give 1.5 times the matrix at pinch start.
                            float scale = newDist / oldDist;
                            matrix.set(savedMatrix);
                            matrix.postScale(scale, scale, mid.x, mid.y);
                            currentScale *= scale;
                        }
                    }
                    // Clamp to bounds after moving
                    clampMatrix();
                    break;
            }

            // Apply transformation
            setImageMatrix(matrix);
            // Every event is consumed, in both modes, so parents never receive touches from this
            // view.
            return true;
        } else {
            // Crop mode: move or resize the crop rectangle
            PointF curr = new PointF(event.getX(), event.getY());
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    start.set(curr);
                    last.set(curr);
                    activeHandle = -1;
                    // Detect corner handle
                    for (int i = 0; i < cornerHandles.length; i++) {
                        if (cornerHandles[i].contains(curr.x, curr.y)) {
                            activeHandle = i;
                            mode = 4; // resize crop rect
                            break;
                        }
                    }
                    // Detect center handle
                    if (activeHandle == -1) {
                        if (centerHandle.contains(curr.x, curr.y)) {
                            mode = 4; // resize crop rect
                        } else if (cropRect.contains(curr.x, curr.y)) {
                            mode = 3; // move crop rect
                        } else {
                            mode = NONE;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = curr.x - last.x;
                    float dy = curr.y - last.y;
                    if (mode == 3) {
                        RectF newRect = new RectF(cropRect);
                        newRect.offset(dx, dy);
                        // Constrain to view bounds
                        if (newRect.left >= 0 && newRect.right <= getWidth() &&
                            newRect.top >= 0 && newRect.bottom <= getHeight()) {
                            cropRect.offset(dx, dy);
                            updateHandles();
                        }
                    } else if (mode == 4) {
                        // Minimum crop side in raw pixels, not dp. Each dragged edge stays inside
                        // the view and at least 50 px from its opposite edge. With right at 300,
                        // left cannot pass 250.
                        float minSize = 50f;
                        if (activeHandle >= 0) {
                            switch (activeHandle) {
                                case 0: // Top-left
                                    cropRect.left = Math.min(cropRect.right - minSize, Math.max(0, cropRect.left + dx));
                                    cropRect.top = Math.min(cropRect.bottom - minSize, Math.max(0, cropRect.top + dy));
                                    break;
                                case 1: // Top-right
                                    cropRect.right = Math.max(cropRect.left + minSize, Math.min(getWidth(), cropRect.right + dx));
                                    cropRect.top = Math.min(cropRect.bottom - minSize, Math.max(0, cropRect.top + dy));
                                    break;
                                case 2: // Bottom-right
                                    cropRect.right = Math.max(cropRect.left + minSize, Math.min(getWidth(), cropRect.right + dx));
                                    cropRect.bottom = Math.max(cropRect.top + minSize, Math.min(getHeight(), cropRect.bottom + dy));
                                    break;
                                case 3: // Bottom-left
                                    cropRect.left = Math.min(cropRect.right - minSize, Math.max(0, cropRect.left + dx));
                                    cropRect.bottom = Math.max(cropRect.top + minSize, Math.min(getHeight(), cropRect.bottom + dy));
                                    break;
                            }
                        } else {
                            // Center handle (resize as fallback)
                            cropRect.right = Math.max(cropRect.left + minSize, Math.min(getWidth(), cropRect.right + dx));
                            cropRect.bottom = Math.max(cropRect.top + minSize, Math.min(getHeight(), cropRect.bottom + dy));
                        }
                        updateHandles();
                    }
                    // Never pan the image in crop mode
                    last.set(curr);
                    break;
                case MotionEvent.ACTION_UP:
                    mode = NONE;
                    activeHandle = -1;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    activeHandle = -1;
                    break;
            }
            invalidate();
            return true;
        }
    }

    /**
     * Returns the intrinsic size of the current drawable.
     */
    private float[] getImageSize() {
        if (getDrawable() == null) {
            return new float[] {0, 0};
        }
        return new float[] {
            getDrawable().getIntrinsicWidth(),
            getDrawable().getIntrinsicHeight()
        };
    }

    /**
     * Draws the crop rectangle, guidelines, and handles.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlay is drawn only in crop mode with a drawable; otherwise only the image is
        // drawn.
        if (!cropMode || getDrawable() == null) {
            return;
        }

        // Draw crop rectangle border
        canvas.drawRect(cropRect, cropBorderPaint);

        // Draw guidelines (rule of thirds)
        if (guidelinesVisible) {
            // Lines fall at thirds of the crop, not the view. Crop left 30, width 300 gives
            // vertical lines at x = 130 and 230.
            float width = cropRect.width();
            float height = cropRect.height();
            float left = cropRect.left;
            float top = cropRect.top;

            // Vertical guidelines
            canvas.drawLine(
                    left + width / 3,
                    top,
                    left + width / 3,
                    cropRect.bottom,
                    guidePaint);

            canvas.drawLine(
                    left + width * 2 / 3,
                    top,
                    left + width * 2 / 3,
                    cropRect.bottom,
                    guidePaint);

            // Horizontal guidelines
            canvas.drawLine(
                    left,
                    top + height / 3,
                    cropRect.right,
                    top + height / 3,
                    guidePaint);

            canvas.drawLine(
                    left,
                    top + height * 2 / 3,
                    cropRect.right,
                    top + height * 2 / 3,
                    guidePaint);
        }

        // Draw corner and center handles
        for (RectF handle : cornerHandles) {
            canvas.drawRect(handle, handlePaint);
            // Draw corner icon
            float cx = handle.centerX();
            float cy = handle.centerY();
            Paint iconPaint = new Paint(handlePaint);
            iconPaint.setColor(Color.BLACK);
            iconPaint.setStyle(Paint.Style.STROKE);
            iconPaint.setStrokeWidth(2f);
            canvas.drawLine(cx - 4, cy, cx + 4, cy, iconPaint);
            canvas.drawLine(cx, cy - 4, cx, cy + 4, iconPaint);
        }
        RectF h = centerHandle;
        canvas.drawRect(h, handlePaint);
        // Draw center icon (+)
        float cx = h.centerX();
        float cy = h.centerY();
        // Shifting the baseline down by a quarter of the text size places the glyph roughly
        // centered on the handle.
        float textY = cy + handlePaint.getTextSize() / 4;
        Paint textPaint = new Paint(handlePaint);
        textPaint.setColor(Color.BLACK); // Icon color
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(3f);
        canvas.drawText("+", cx, textY, textPaint);
    }

    /**
     * Handles layout changes to reset image and crop rectangle.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only on a real change. onSizeChanged also calls initCropRect, so a resize can
        // initialize the crop twice; the image is refitted only here.
        if (changed) {
            initCropRect();
            if (getDrawable() != null) {
                fitToView();
            }
        }
    }

    /**
     * Handles size changes to initialize the crop rectangle.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        initCropRect();
    }

    /**
     * Returns a bitmap cropped to the crop rectangle’s region.
     */
    public Bitmap getCroppedBitmap() {
        if (!cropMode || getDrawable() == null) {
            Log.e("ZoomableImageView", "Cannot crop: cropMode=" + cropMode + ", drawable=" + (getDrawable() != null));
            return null;
        }

        try {
            // With ScaleType.MATRIX this matrix maps drawable coordinates to view coordinates. Its
            // inverse therefore takes the crop from view pixels to drawable units.
            Matrix originalImageMatrix = new Matrix(matrix); // 保存當前顯示矩陣
            Matrix invertedMatrix = new Matrix();
            if (!originalImageMatrix.invert(invertedMatrix)) {
                Log.e("ZoomableImageView", "Could not invert display matrix");
                throw new IllegalStateException("Could not invert display matrix");
            }

            // 將裁切框從視圖坐標系轉換為圖片坐標系
            RectF cropRectInImage = new RectF(cropRect);
            invertedMatrix.mapRect(cropRectInImage); // 轉換到原始圖片上的坐標

            // 獲取原始完整的位圖
            Bitmap sourceBitmap;
            // A BitmapDrawable's intrinsic size can differ from its bitmap's pixel size through
            // density scaling. The scale factors below convert between the two.
            if (getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
                sourceBitmap = bitmapDrawable.getBitmap();

                // 檢查源位圖是否有效
                if (sourceBitmap == null || sourceBitmap.isRecycled()) {
                    Log.e("ZoomableImageView", "Source bitmap is null or recycled");
                    throw new IllegalStateException("Source bitmap is null or recycled");
                }
            } else {
                // 如果不是BitmapDrawable，創建一個臨時Bitmap繪製完整圖片
                if (getDrawable().getIntrinsicWidth() <= 0 || getDrawable().getIntrinsicHeight() <= 0) {
                    Log.e("ZoomableImageView", "Drawable has invalid dimensions: " +
                        getDrawable().getIntrinsicWidth() + "x" + getDrawable().getIntrinsicHeight());
                    throw new IllegalStateException("Drawable has invalid dimensions");
                }

                // Other drawables are rasterized at their intrinsic size. The scale factors below
                // then come out as exactly 1.
                sourceBitmap = Bitmap.createBitmap(
                    getDrawable().getIntrinsicWidth(),
                    getDrawable().getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(sourceBitmap);
                getDrawable().setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                getDrawable().draw(canvas);
            }

            // 計算裁切參數
            Log.d("ZoomableImageView", "Original bitmap dimensions: " + sourceBitmap.getWidth() + "x" + sourceBitmap.getHeight());
            Log.d("ZoomableImageView", "Drawable dimensions: " + getDrawable().getIntrinsicWidth() + "x" + getDrawable().getIntrinsicHeight());
            Log.d("ZoomableImageView", "Crop rect in view: " + cropRect.toString());
            Log.d("ZoomableImageView", "Crop rect in image: " + cropRectInImage.toString());

            // 確保裁切區域在原始圖片範圍內
            float scaleX = sourceBitmap.getWidth() / (float) getDrawable().getIntrinsicWidth();
            float scaleY = sourceBitmap.getHeight() / (float) getDrawable().getIntrinsicHeight();

            RectF scaledCropRect = new RectF(
                cropRectInImage.left * scaleX,
                cropRectInImage.top * scaleY,
                cropRectInImage.right * scaleX,
                cropRectInImage.bottom * scaleY);
            Log.d("ZoomableImageView", "Scaled crop rect: " + scaledCropRect.toString());
            Log.d("ZoomableImageView", "Scale factors: " + scaleX + "x" + scaleY);

            // 確保裁切區域有效
            scaledCropRect.left = Math.max(0, Math.min(sourceBitmap.getWidth() - 1, scaledCropRect.left));
            scaledCropRect.top = Math.max(0, Math.min(sourceBitmap.getHeight() - 1, scaledCropRect.top));
            scaledCropRect.right = Math.max(scaledCropRect.left + 1, Math.min(sourceBitmap.getWidth(), scaledCropRect.right));
            scaledCropRect.bottom = Math.max(scaledCropRect.top + 1, Math.min(sourceBitmap.getHeight(), scaledCropRect.bottom));

            Log.d("ZoomableImageView", "Adjusted crop rect: " + scaledCropRect.toString());

            // 將浮點坐標轉換為整數，使用round而不是直接類型轉換
            int x = Math.round(scaledCropRect.left);
            int y = Math.round(scaledCropRect.top);
            int width = Math.round(scaledCropRect.width());
            int height = Math.round(scaledCropRect.height());

            // 確保最終參數不超出界限
            x = Math.max(0, Math.min(sourceBitmap.getWidth() - 1, x));
            y = Math.max(0, Math.min(sourceBitmap.getHeight() - 1, y));
            width = Math.max(1, Math.min(sourceBitmap.getWidth() - x, width));
            height = Math.max(1, Math.min(sourceBitmap.getHeight() - y, height));

            Log.d("ZoomableImageView", "Final crop parameters: x=" + x + ", y=" + y + ", width=" + width + ", height=" + height);

            // 從原始完整位圖中裁切指定區域
            Bitmap cropped = Bitmap.createBitmap(sourceBitmap, x, y, width, height);
            Log.d("ZoomableImageView", "Successfully created cropped bitmap: " + cropped.getWidth() + "x" + cropped.getHeight());
            return cropped;
        } catch (Exception e) {
            Log.e("ZoomableImageView", "Error cropping bitmap", e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the current crop rectangle in image coordinates.
     */
    public RectF getCropRect() {
        if (!cropMode) {
            Log.d("ZoomableImageView", "getCropRect: Not in crop mode");
            return null;
        }
        RectF normalizedCropRect = new RectF();
        Matrix inverse = new Matrix();
        if (matrix.invert(inverse)) {
            normalizedCropRect.set(cropRect); // Start with crop rectangle in view coordinates
            inverse.mapRect(normalizedCropRect); // Map to image coordinates
            Log.d("ZoomableImageView", "getCropRect: " + normalizedCropRect.toString());
            return normalizedCropRect;
        } else {
            Log.e("ZoomableImageView", "getCropRect: Failed to invert matrix");
            return null;
        }
    }

    /**
     * Enables or disables crop mode.
     */
    public void setCropMode(boolean enabled) {
        cropMode = enabled;
        if (enabled) {
            initCropRect();
        }
        invalidate();
    }

    /**
     * Sets the crop rectangle to the specified coordinates, ensuring it stays within bounds.
     */
    public void setCropRect(RectF newRect) {
        if (newRect == null) return;
        float minSize = 50f;
        // Edges are first clamped to the view. The 50 px minimum is applied after that clamp, so
        // it takes precedence over the right and bottom view edges.
        float left = Math.max(0, Math.min(getWidth(), newRect.left));
        float top = Math.max(0, Math.min(getHeight(), newRect.top));
        float right = Math.max(left + minSize, Math.min(getWidth(), newRect.right));
        float bottom = Math.max(top + minSize, Math.min(getHeight(), newRect.bottom));

        cropRect.set(left, top, right, bottom);
        updateHandles();
        invalidate();
    }

    /**
     * Returns the current view transformation matrix.
     */
    public float[] getViewState() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * Restores a previously saved view state.
     */
    public void setViewState(float[] values) {
        // Only a full 3x3 matrix array is accepted. Restored values go through the same scale and
        // pan limits as touch input.
        if (values == null || values.length != 9) return;
        matrix.setValues(values);
        clampMatrix();
        setImageMatrix(matrix);
    }

    /**
     * Returns the current zoom scale.
     */
    public float getScale() {
        // Reads the live matrix into the shared scratch array rather than returning currentScale.
        // Callers get the horizontal scale only.
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Enables or disables fling gesture behavior.
     */
    public void setFlingEnabled(boolean enabled) {
        this.flingEnabled = enabled;
    }

    /**
     * Sets whether guidelines are visible in crop mode.
     */
    public void setGuidelinesVisible(boolean visible) {
        this.guidelinesVisible = visible;
        invalidate();
    }

    /**
     * Sets the bitmap to display and posts a follow-up task for the view.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Posted rather than run inline, so the task runs on the UI thread after this call
        // returns.
        post(new ZoomResetTask(this, 2));
    }
}
