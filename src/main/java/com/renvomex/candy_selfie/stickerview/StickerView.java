/*
 * Holds one bitmap and a matrix mapping bitmap pixels to view coordinates; drawing, hit tests and
 * gestures all go through that matrix. The first non-zero size fits the bitmap centred, shrinking
 * only, and the placed flag stops later size changes from resetting it. Touch handling picks a
 * mode on ACTION_DOWN from where the finger lands and applies each ACTION_MOVE as a change from
 * the last point. The OperationListener must be set before touches on the image or the delete
 * handle arrive.
 */
package com.renvomex.candy_selfie.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker laid over the whole editor. Its bitmap is drawn through a matrix, first in the middle.
 * In edit mode a frame, a delete handle (top left) and a scale-and-rotate handle (bottom right)
 * are drawn. Touches that miss the image and the handles fall through to the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Gesture modes, chosen on ACTION_DOWN and cleared to NONE on ACTION_UP or ACTION_CANCEL.
     */
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of both drawn handles and of their touch areas: 12 dp in pixels.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    private boolean inEdit;
    private boolean placed;
    private OperationListener operationListener;
    private int mode = NONE;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed && bitmap != null && w > 0 && h > 0) {
            // Fits without enlarging; e.g. a 400 by 200 bitmap in a 200 by 1000 view gets min(1,
            // min(0.5, 5)) = 0.5 and is moved to (0, 450) to centre it.
            float scale = Math.min(1f, Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
    }

    /** The image's corners on screen: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            // Joins each corner to the next, the modulo 8 wrapping the fourth corner back to the
            // first.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            paint.setColor(Color.RED);
            // Handles are drawn at the mapped top-left and bottom-right corners, so they follow
            // every move, turn and scale.
            canvas.drawCircle(c[0], c[1], handleRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], handleRadius, paint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius;
    }

    /**
     * Maps the touch back into bitmap space through the inverse matrix, so the test fits a turned
     * or scaled sticker exactly rather than its bounding box.
     */
    private boolean onImage(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is tested first, so where it overlaps the image the tap
                // deletes; handles count only in edit mode, and a delete leaves mode and the last
                // point unchanged.
                if (inEdit && near(x, y, c[0], c[1])) {
                    operationListener.onDeleteClick();
                    return true;
                } else if (inEdit && near(x, y, c[4], c[5])) {
                    mode = SCALE_ROTATE;
                } else if (onImage(x, y)) {
                    mode = DRAG;
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                } else {
                    // Returning false on a miss lets the touch reach the views beneath, and this
                    // view then gets no more events of that gesture.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    float[] corner = corners();
                    // The midpoint of the top-left to bottom-right diagonal stays the sticker's
                    // centre under any turn or scale, so both act about it.
                    float cx = (corner[0] + corner[4]) / 2, cy = (corner[1] + corner[5]) / 2;
                    double before = Math.hypot(lastX - cx, lastY - cy);
                    if (before > 0) {
                        // The ratio of the finger's distances from the centre now and at the last
                        // event; e.g. from 50 px to 100 px doubles the size. A zero last distance
                        // skips scaling rather than dividing by zero.
                        float scale = (float) (Math.hypot(x - cx, y - cy) / before);
                        matrix.postScale(scale, scale, cx, cy);
                    }
                    // The change in the finger's angle about the centre since the last event, so
                    // the corner handle follows the finger round.
                    double turn = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                    matrix.postRotate((float) Math.toDegrees(turn), cx, cy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Any other action, such as a second pointer, is consumed without effect.
        return true;
    }
}
