// Stand-in for ArthurHub's Android-Image-Cropper view (com.theartofdev.edmodo.cropper.CropImageView, not
// served here): loads a picture from a URI off the main thread, shows it fitted to the view with a crop
// window that a drag moves (inside it) or resizes (at a corner), and crops the full-size picture to that
// window off the main thread. Both results come back on the main thread through the listeners.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

public class CropImageView extends AppCompatImageView {

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The cropped picture. */
    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    /** How close (in view pixels) a touch must come to a corner to resize from it. */
    private static final float CORNER_TOUCH = 48f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint windowPaint = new Paint();
    private final Paint shadePaint = new Paint();
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;
    private Bitmap bitmap;
    /** The crop window in the picture's own pixels. */
    private final Rect cropRect = new Rect();
    /** -1 while nothing is dragged, 4 for a move, else the corner (0 top left, 1 top right, 2 bottom right, 3 bottom left). */
    private int dragMode = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        windowPaint.setStyle(Paint.Style.STROKE);
        windowPaint.setColor(Color.WHITE);
        windowPaint.setStrokeWidth(3f);
        shadePaint.setColor(0x99000000);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    /**
     * Decodes the picture on a background thread; the view shows it, with the crop window 10% inside
     * each edge, and the listener hears of it (or of the error) on the main thread.
     */
    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                Exception error = null;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    // Decoded at full size with no EXIF rotation here; the library samples large
                    // pictures down and turns them by their EXIF orientation.
                    decoded = BitmapFactory.decodeStream(in);
                    if (decoded == null) {
                        error = new IllegalStateException("Failed to decode image: " + uri);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Bitmap result = decoded;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            bitmap = result;
                            setImageBitmap(result);
                            int padX = result.getWidth() / 10;
                            int padY = result.getHeight() / 10;
                            cropRect.set(padX, padY, result.getWidth() - padX, result.getHeight() - padY);
                            invalidate();
                        }
                        if (onSetImageUriCompleteListener != null) {
                            onSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, failure);
                        }
                    }
                });
            }
        }).start();
    }

    /** The crop window in the picture's pixels. */
    public Rect getCropRect() {
        // With no picture loaded this still returns a Rect; the library returns null.
        return new Rect(cropRect);
    }

    /** Sets the crop window in the picture's pixels; it is clipped to the picture. */
    public void setCropRect(Rect rect) {
        cropRect.set(rect);
        if (bitmap != null && !cropRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            cropRect.setEmpty();
        }
        invalidate();
    }

    /**
     * Crops the loaded picture to the crop window on a background thread and hands the result to the
     * crop listener on the main thread. Does nothing while no picture is loaded.
     */
    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        final Rect rect = new Rect(cropRect);
        if (source == null || rect.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onCropImageCompleteListener != null) {
                            onCropImageCompleteListener.onCropImageComplete(CropImageView.this, new CropResult(cropped));
                        }
                    }
                });
            }
        }).start();
    }

    /** The crop window in view coordinates. */
    private RectF windowOnView() {
        RectF window = new RectF(cropRect);
        getImageMatrix().mapRect(window);
        window.offset(getPaddingLeft(), getPaddingTop());
        return window;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF window = windowOnView();
        // Shades what lies outside the window, then outlines it.
        canvas.drawRect(0, 0, getWidth(), window.top, shadePaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, shadePaint);
        canvas.drawRect(window, windowPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF window = windowOnView();
                float[][] corners = {{window.left, window.top}, {window.right, window.top},
                        {window.right, window.bottom}, {window.left, window.bottom}};
                dragMode = -1;
                for (int i = 0; i < 4; i++) {
                    // Only corners and the inside are handled here; the library also resizes from
                    // the window's edges.
                    if (Math.hypot(event.getX() - corners[i][0], event.getY() - corners[i][1]) <= CORNER_TOUCH) {
                        dragMode = i;
                        break;
                    }
                }
                if (dragMode == -1 && window.contains(event.getX(), event.getY())) {
                    dragMode = 4;
                }
                lastX = event.getX();
                lastY = event.getY();
                return dragMode != -1;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragMode == -1) {
                    return false;
                }
                // The drag distance in the picture's pixels.
                float[] scale = new float[9];
                getImageMatrix().getValues(scale);
                int dx = Math.round((event.getX() - lastX) / scale[Matrix.MSCALE_X]);
                int dy = Math.round((event.getY() - lastY) / scale[Matrix.MSCALE_Y]);
                if (dx == 0 && dy == 0) {
                    return true;
                }
                lastX = event.getX();
                lastY = event.getY();
                moveWindow(dx, dy);
                invalidate();
                return true;
            }
            default:
                dragMode = -1;
                return true;
        }
    }

    /** Moves the window or the dragged corner, keeping the window inside the picture and at least 1 pixel wide. */
    private void moveWindow(int dx, int dy) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (dragMode == 4) {
            dx = Math.max(-cropRect.left, Math.min(dx, w - cropRect.right));
            dy = Math.max(-cropRect.top, Math.min(dy, h - cropRect.bottom));
            cropRect.offset(dx, dy);
            return;
        }
        if (dragMode == 0 || dragMode == 3) {
            // The window may shrink to 1 pixel here; the library keeps a larger minimum window
            // size by default.
            cropRect.left = Math.max(0, Math.min(cropRect.left + dx, cropRect.right - 1));
        } else {
            cropRect.right = Math.min(w, Math.max(cropRect.right + dx, cropRect.left + 1));
        }
        if (dragMode == 0 || dragMode == 1) {
            cropRect.top = Math.max(0, Math.min(cropRect.top + dy, cropRect.bottom - 1));
        } else {
            cropRect.bottom = Math.min(h, Math.max(cropRect.bottom + dy, cropRect.top + 1));
        }
    }
}
