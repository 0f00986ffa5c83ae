/*
 * Draws a 90° arc that moves forward 6° every frame. While the view is visible, each draw
 * schedules the next one, so the arc spins without any outside timer.
 */
package com.cymevo.m.hallhomemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc drawn around a game icon while its download ring is shown. It turns only while
 * visible.
 */
public class ProgressWheel extends View {

    private static final int SWEEP_ANGLE = 90;
    /**
     * At 6° per frame, a full turn takes 60 frames.
     */
    private static final int STEP_ANGLE = 6;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private int startAngle = 0;

    public ProgressWheel(Context context) {
        super(context);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xCCFFFFFF);
        // The stroke is 2dp wide, converted to pixels using the screen density.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is inset by half the stroke width so the whole stroke stays inside the
        // padded area.
        float half = paint.getStrokeWidth() / 2;
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(rect, startAngle, SWEEP_ANGLE, false, paint);
        // When the view is not visible, no further frame is scheduled and the arc stops; it moves
        // again on the next draw.
        if (getVisibility() == VISIBLE) {
            // The modulo keeps the angle between 0 and 354.
            startAngle = (startAngle + STEP_ANGLE) % 360;
            postInvalidateOnAnimation();
        }
    }
}
