/*
 * Draws a download state over whatever lies beneath the view: a half-transparent dark disc, a
 * faint full ring, a green arc for the progress and a white sign picked by status. setProgress and
 * setStatus only store their value and call postInvalidate, so they may be called off the UI
 * thread. onDraw reads both fields at each frame and sizes everything from the view's current
 * bounds, so the widget scales with its layout.
 */
package com.cymevo.m.hallhomemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download progress over a game icon: a ring filled to the progress (0..100) and a sign in
 * the middle for the status.
 */
public class RoundProgressBar extends View {

    /**
     * Waiting or paused: a triangle invites to start or resume.
     */
    public static final int STATUS_WAIT = 1;
    /**
     * Just paused by the user: a triangle, as for waiting.
     */
    public static final int STATUS_PAUSE = 2;
    /**
     * Downloading: two bars invite to pause.
     */
    public static final int STATUS_DOWNLOADING = 3;
    /**
     * Downloaded, waiting for install: the ring is full and an arrow points down.
     */
    public static final int STATUS_COMPLETE = 4;

    private static final int MAX = 100;

    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private Path path = new Path();
    private int progress;
    private int status = STATUS_WAIT;

    public RoundProgressBar(Context context) {
        super(context);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Strokes are 3 dp; at density 2 the rings are 6 px wide.
        float density = getResources().getDisplayMetrics().density;
        // Half-transparent black dims the icon under the ring so the white sign stands out.
        maskPaint.setColor(0x80000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(density * 3);
        ringPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(density * 3);
        progressPaint.setColor(0xFF29C36B);
        signPaint.setStyle(Paint.Style.FILL);
        signPaint.setColor(0xFFFFFFFF);
    }

    /**
     * Clamped to 0..100.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    public void setStatus(int status) {
        this.status = status;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking off a whole stroke width keeps the ring, which straddles the circle, inside the
        // bounds; a 48x48 px view at density 2 gives cx = cy = 24 and radius 24 - 6 = 18.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        // A view not yet laid out, or smaller than two stroke widths, gives a radius of zero or
        // less, and nothing is drawn.
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, maskPaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The complete status shows a full ring whatever progress holds.
        int shown = status == STATUS_COMPLETE ? MAX : progress;
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise; progress 25 gives
        // 360 * 25 / 100 = 90 degrees, a quarter ring. The float factor keeps the division from
        // truncating.
        canvas.drawArc(rect, -90, 360f * shown / MAX, false, progressPaint);

        // The sign's half-size scales with the ring; radius 18 gives 7.2.
        float sign = radius / 2.5f;
        // The same Path is reused each frame, so it is cleared first; otherwise old triangles
        // would pile up.
        path.reset();
        if (status == STATUS_DOWNLOADING) {
            // Two bars 2 * sign tall and sign / 2.5 wide, with outer edges at 0.7 * sign from the
            // centre; sign 7.2 gives bars from cx - 5.04 to cx - 2.16 and from cx + 2.16 to cx +
            // 5.04.
            float barWidth = sign / 2.5f;
            canvas.drawRect(cx - sign * 0.7f, cy - sign, cx - sign * 0.7f + barWidth, cy + sign, signPaint);
            canvas.drawRect(cx + sign * 0.7f - barWidth, cy - sign, cx + sign * 0.7f, cy + sign, signPaint);
        } else if (status == STATUS_COMPLETE) {
            // A downward triangle whose top edge sits half a sign above the centre and whose tip
            // sits a full sign below it.
            path.moveTo(cx - sign, cy - sign / 2);
            path.lineTo(cx + sign, cy - sign / 2);
            path.lineTo(cx, cy + sign);
            path.close();
            canvas.drawPath(path, signPaint);
        } else {
            // Wait, pause and any other status value get a right-pointing triangle, its base at
            // 0.6 * sign left of centre and its tip at a full sign to the right.
            path.moveTo(cx - sign * 0.6f, cy - sign);
            path.lineTo(cx + sign, cy);
            path.lineTo(cx - sign * 0.6f, cy + sign);
            path.close();
            canvas.drawPath(path, signPaint);
        }
    }
}
