/*
 * A TextView that, while inEdit is set, draws a 2-pixel white rectangle over its own text;
 * setInEdit redraws at once.
 */
package com.renvomex.candy_selfie.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * A text bubble; in edit mode it is framed.
 */
public class BubbleTextView extends TextView {

    private final Paint framePaint = new Paint();
    private boolean inEdit;

    public BubbleTextView(Context context) {
        super(context);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inEdit) {
            // The one-pixel inset keeps the 2-pixel stroke, centred on the rectangle's edge,
            // inside the view so no side is clipped.
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, framePaint);
        }
    }
}
