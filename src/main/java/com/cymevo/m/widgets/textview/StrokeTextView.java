/*
 * Draws an outline pass itself, then lets TextView draw the normal text on top, using TextView's
 * own Paint for both passes. onDraw switches that paint to stroke style with the outline colour
 * and width, and draws the text Layout at the same place TextView would. It then restores fill
 * style, zero width and the saved colour before super.onDraw. The outline width defaults to 2 dp;
 * a width of 0, or no layout yet, skips the outline.
 */
package com.cymevo.m.widgets.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView whose text is drawn with an outline: the stroke first, then the fill on top.
 */
public class StrokeTextView extends TextView {
    private int strokeColor = 0xFF000000;
    private float strokeWidth;

    public StrokeTextView(Context context) {
        super(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        strokeWidth = 2 * getResources().getDisplayMetrics().density;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0 && getLayout() != null) {
            Paint paint = getPaint();
            int textColor = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            // The clip and translate match TextView's own text area, inside the compound padding
            // and shifted by scroll, so the outline lines up exactly under the fill.
            canvas.save();
            canvas.clipRect(getCompoundPaddingLeft() + getScrollX(), getExtendedPaddingTop() + getScrollY(),
                    getWidth() - getCompoundPaddingRight() + getScrollX(),
                    getHeight() - getExtendedPaddingBottom() + getScrollY());
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + getTextVerticalOffset());
            getLayout().draw(canvas);
            canvas.restore();
            // The paint is shared with super.onDraw, so without this restore the normal text would
            // also be drawn as an outline in the stroke colour.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
        }
        super.onDraw(canvas);
    }

    private int getTextVerticalOffset() {
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        int boxht = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        int textht = getLayout().getHeight();
        // Top gravity, or text as tall as the box, needs no offset. For a 100 px box and 40 px of
        // text, bottom gravity gives 60 and centred text gives 30.
        if (gravity == Gravity.TOP || textht >= boxht) {
            return 0;
        }
        return gravity == Gravity.BOTTOM ? boxht - textht : (boxht - textht) >> 1;
    }
}
