// Stand-in for the Android-Image-Cropper library, which no registry here serves: shows a bitmap
// with a crop frame that a drag inside moves and a drag at a corner resizes; rule-of-thirds
// lines are drawn when the guidelines are ON.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * This view has only a Context constructor, so it can't be declared in a layout file as the
 * library's view can.
 */
public class CropImageView extends View {

    /**
     * Only OFF and ON exist here, while the library's enum also has ON_TOUCH, which shows the
     * lines only while the frame is touched.
     */
    public enum Guidelines {
        OFF, ON
    }

    private static final int MOVE = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF image = new RectF();
    private final RectF frame = new RectF();
    private final float touchRadius;
    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.OFF;
    private int handle = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        touchRadius = 24 * context.getResources().getDisplayMetrics().density;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placeImage();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** The part of the bitmap inside the frame. */
    public Bitmap getCroppedImage() {
        // With no bitmap set, this throws a NullPointerException, where the library's
        // getCroppedImage returns null.
        float scale = bitmap.getWidth() / image.width();
        int x = Math.round((frame.left - image.left) * scale), y = Math.round((frame.top - image.top) * scale);
        int width = Math.min(bitmap.getWidth() - x, Math.max(1, Math.round(frame.width() * scale)));
        int height = Math.min(bitmap.getHeight() - y, Math.max(1, Math.round(frame.height() * scale)));
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeImage();
    }

    private void placeImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float width = bitmap.getWidth() * scale, height = bitmap.getHeight() * scale;
        image.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        frame.set(image);
        frame.inset(width / 10, height / 10);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, image, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawRect(frame, paint);
        if (guidelines == Guidelines.ON) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3, y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, paint);
                canvas.drawLine(frame.left, y, frame.right, y, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners: 0 top left, 1 top right, 2 bottom right, 3 bottom left.
                float[] corners = {frame.left, frame.top, frame.right, frame.top, frame.right, frame.bottom, frame.left, frame.bottom};
                handle = frame.contains(x, y) ? MOVE : -1;
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) <= touchRadius) {
                        handle = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (handle == MOVE) {
                    frame.offset(Math.max(image.left - frame.left, Math.min(image.right - frame.right, dx)),
                            Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, dy)));
                } else if (handle >= 0) {
                    float min = touchRadius * 2;
                    if (handle == 0 || handle == 3) {
                        frame.left = Math.max(image.left, Math.min(frame.right - min, frame.left + dx));
                    } else {
                        frame.right = Math.min(image.right, Math.max(frame.left + min, frame.right + dx));
                    }
                    if (handle < 2) {
                        frame.top = Math.max(image.top, Math.min(frame.bottom - min, frame.top + dy));
                    } else {
                        frame.bottom = Math.min(image.bottom, Math.max(frame.top + min, frame.bottom + dy));
                    }
                }
                break;
            default:
                handle = -1;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
