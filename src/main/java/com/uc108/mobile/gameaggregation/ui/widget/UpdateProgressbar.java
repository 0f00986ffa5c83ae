/*
 * Draws a rounded progress bar: a gradient-stroked border, a left-to-right gradient fill whose
 * width is progress / maxProgress of the view width, and a centred text label. Paints, the border
 * rectangle, its gradient and two offscreen bitmaps the size of the view are created in init.
 * onDraw draws the border, then the fill, which is composed in pgBitmap and drawn through a
 * BitmapShader, then the part of the label to the right of the fill, cut out of txtBitmap.
 * setProgress, setText and setColors only change fields and request a redraw.
 */
package com.uc108.mobile.gameaggregation.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.uc108.mobile.gameaggregation.R;

public class UpdateProgressbar extends View {

    /**
     * progress is measured against this scale: 0 means empty and maxProgress means full.
     */
    private float maxProgress = 100;
    private float progress;

    /**
     * 圆角半径
     */
    private int radius;

    /**
     * 边界宽度
     */
    private int borderWidth;

    /**
     * 显示字体大小
     */
    private int textSize;

    /**
     * 渐变色起始颜色
     */
    private int startColor;

    /**
     * 渐变色结束颜色
     */
    private int endColor;

    /**
     * 字体颜色
     */
    private int textColor;

    /**
     * Starts empty, so no label is shown until setText is called.
     */
    private String text = "";
    private String progressText;

    private Rect textRect;
    private RectF bgRectf;

    private Paint bgPaint;
    private Paint pgPaint;
    private Paint textPaint;

    /**
     * A null pgBitmap is what onMeasure checks to decide whether init still has to run.
     */
    private Bitmap pgBitmap;
    private Bitmap txtBitmap;

    private Canvas pgCanvas;
    private Canvas txtCanvas;

    private LinearGradient linearGradient;

    public UpdateProgressbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    public UpdateProgressbar(Context context) {
        this(context, null);
    }

    public UpdateProgressbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.UpdateProgressbar);
        try {
            // Defaults: text size 12px, no corner radius, a 1px border, and endColor and textColor
            // fall back to startColor.
            textSize =
                    ta.getDimensionPixelOffset(R.styleable.UpdateProgressbar_game_textSize, 12);
            startColor = ta.getColor(R.styleable.UpdateProgressbar_game_startColor,
                    0xFF40c4ff);
            endColor = ta.getColor(R.styleable.UpdateProgressbar_game_endColor, startColor);
            textColor = ta.getColor(R.styleable.UpdateProgressbar_game_textColor,
                    startColor);
            radius = ta.getDimensionPixelOffset(R.styleable.UpdateProgressbar_game_radius, 0);
            borderWidth = ta.getDimensionPixelOffset(R.styleable.UpdateProgressbar_game_borderWidth,
                    1);
        } finally {
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width always comes from the spec size, whatever its mode.
        int widthResult = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightResult = 0;
        // Paints and bitmaps are created once, from the first measured size. Later size changes
        // reuse them.
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                // 保留super.onMeasure的测量结果
                if (pgBitmap == null) {
                    init();
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                // Here the height is at least the text size plus both borders: with textSize 12
                // and borderWidth 1 it is max(specSize, 14).
                heightResult = Math.max(heightSize, textSize + borderWidth * 2);
                setMeasuredDimension(widthResult, heightResult);
                if (pgBitmap == null) {
                    init();
                }
                break;
            case MeasureSpec.EXACTLY:
                // There is no break here, so EXACTLY falls through and shares the default branch's
                // setMeasuredDimension and init.
                heightResult = heightSize;
                // 继续执行default分支
            default:
                setMeasuredDimension(widthResult, heightResult);
                if (pgBitmap == null) {
                    init();
                }
                break;
        }
    }

    private void init() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the bgRectf edges, so half of it lies inside the inset
        // rectangle.
        bgPaint.setStrokeWidth((float) borderWidth);
        pgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pgPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textRect = new Rect();

        // The rectangle is inset by borderWidth on each side: a 200x30 view with a 1px border
        // gives (1, 1, 199, 29).
        bgRectf = new RectF((float) borderWidth, (float) borderWidth,
                (float) (getMeasuredWidth() - borderWidth),
                (float) (getMeasuredHeight() - borderWidth));

        // The border gradient runs from x = 0 to bgRectf.right and is clamped beyond that. It is
        // built only here, so later colour changes don't reach it.
        linearGradient = new LinearGradient(0, 0, bgRectf.right, 0,
                new int[]{startColor, endColor}, null, Shader.TileMode.CLAMP);
        initBitmap();
    }

    private void initBitmap() {
        // Both bitmaps are (width - borderWidth) by (height - borderWidth). Bitmap.createBitmap
        // throws if either size is not positive, so the measured size must exceed borderWidth.
        pgBitmap = Bitmap.createBitmap(getMeasuredWidth() - borderWidth,
                getMeasuredHeight() - borderWidth, Bitmap.Config.ARGB_8888);
        pgCanvas = new Canvas(pgBitmap);

        txtBitmap = Bitmap.createBitmap(getMeasuredWidth() - borderWidth,
                getMeasuredHeight() - borderWidth, Bitmap.Config.ARGB_8888);
        txtCanvas = new Canvas(txtBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackGround(canvas);
        drawProgress(canvas);
        drawProgressText(canvas);
    }

    /**
     * 描绘背景
     *
     * @param canvas Canvas
     */
    private void drawBackGround(Canvas canvas) {
        bgPaint.setShader(linearGradient);
        canvas.drawRoundRect(bgRectf, radius, radius, bgPaint);
    }

    /**
     * 描绘进度条
     *
     * @param canvas Canvas
     */
    @SuppressLint("WrongConstant")
    private void drawProgress(Canvas canvas) {
        // The offscreen bitmap is reused, so last frame's pixels are cleared before drawing.
        pgCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // For example, progress 40 of 100 in a 200px view gives right = 80.
        float right = (progress / maxProgress) * getMeasuredWidth();
        pgCanvas.save(Canvas.CLIP_SAVE_FLAG);
        // The clip confines the gradient below to the done part, inset by borderWidth at the top,
        // left and bottom.
        pgCanvas.clipRect(borderWidth, borderWidth, right, getMeasuredHeight() - borderWidth);
        GradientDrawable gd = new GradientDrawable();
        // A new GradientDrawable is built each frame from the current colours, so setColors does
        // affect the fill.
        gd.setBounds(0, 0, pgCanvas.getWidth(), pgCanvas.getHeight());
        gd.setColors(new int[]{startColor, endColor});
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gd.draw(pgCanvas);

        textPaint.getTextBounds(progressText = getProgressText(), 0, progressText.length(),
                textRect);
        final int tWidth = textRect.width();
        final int tHeight = textRect.height();

        final float xCoordinate = (getMeasuredWidth() - tWidth) / 2 ;
        final float yCoordinate = (getMeasuredHeight() + tHeight - borderWidth * 2) / 2;

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setXfermode(null);
        pgCanvas.drawText(getProgressText(), 0, getProgressText().length(), xCoordinate,
                yCoordinate, textPaint);

        // SRC_OUT keeps the new pixels only where the destination is transparent. Redrawing the
        // same glyphs over the ones just drawn therefore makes those pixels transparent, leaving
        // text-shaped gaps in the fill.
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        textPaint.setColor(textColor);
        pgCanvas.drawText(getProgressText(), 0, getProgressText().length(), xCoordinate,
                yCoordinate, textPaint);
        textPaint.setXfermode(null);
        pgCanvas.restore();
        // The shader maps pgBitmap from the view origin, and drawing the rounded rectangle gives
        // the fill round corners. Pixels right of the clip stay transparent, so only the done part
        // shows.
        BitmapShader bitmapShader =
                new BitmapShader(pgBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        pgPaint.setShader(bitmapShader);
        canvas.drawRoundRect(bgRectf, radius, radius, pgPaint);
    }

    /**
     * 进度文字
     *
     * @param canvas Canvas
     */
    @SuppressLint("WrongConstant")
    private void drawProgressText(Canvas canvas) {
        // The whole label is drawn into txtBitmap, but only the slice to the right of the fill is
        // copied onto the screen.
        progressText = getProgressText();
        textPaint.setColor(textColor);
        textPaint.getTextBounds(progressText, 0, progressText.length(), textRect);

        final int tWidth = textRect.width();
        final int tHeight = textRect.height();
        float xCoordinate = (getMeasuredWidth() - tWidth) / 2;
        float yCoordinate = (getMeasuredHeight() + tHeight - borderWidth) / 2;
        canvas.save();
        txtCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        txtCanvas.drawText(progressText, xCoordinate, yCoordinate, textPaint);
        // For a 200px view with a 1px border at progress 40, start = 80 and width = 119. The slice
        // then spans x 80 to 198 of the 199px-wide txtBitmap.
        int start = (int) (getMeasuredWidth() * progress / maxProgress);
        int width = getMeasuredWidth() - borderWidth - start;
        // At or near full progress width is not positive, so no label slice is drawn.
        if (width > 0) {
            Bitmap bb = Bitmap.createBitmap(
                    txtBitmap, start, borderWidth, width, getMeasuredHeight() - (borderWidth * 2));
            canvas.translate(start, 0);
            canvas.drawBitmap(bb, 0, 0, null);
            // The temporary slice bitmap is recycled right after use, once per frame.
            bb.recycle();
            canvas.restore();
        }
    }

    /**
     * The label is the set text exactly as given, with no percentage added.
     */
    private String getProgressText() {
        return text;
    }

    @SuppressLint("WrongConstant")
    private void drawColorProgressText(Canvas canvas) {
        textPaint.setColor(Color.WHITE);
        final int tWidth = textRect.width();
        final int tHeight = textRect.height();
        final float xCoordinate = (getMeasuredWidth() - tWidth) / 2;
        final float yCoordinate = (getMeasuredHeight() + tHeight - borderWidth * 2) / 2;
        float progressWidth = (progress / maxProgress) * getMeasuredWidth();
        if (progressWidth > xCoordinate) {
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            float right = Math.min(progressWidth, xCoordinate + tWidth * 1.1f);
            canvas.clipRect(xCoordinate, 0f, right, getMeasuredHeight());
            canvas.drawText(progressText, xCoordinate, yCoordinate, textPaint);
            canvas.restore();
        }
    }

    /**
     * A negative value resets progress to 0, and anything above maxProgress becomes 100. Any other
     * value lower than the current progress is ignored: at 50, setting 30 does nothing, while
     * setting -1 gives 0.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > maxProgress) {
            progress = 100;
        } else if (progress < this.progress) {
            return;
        }
        this.progress = progress;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * The new colours reach the fill and the label on the next draw. The border's linearGradient
     * was built in init and is not rebuilt here.
     */
    public void setColors(int startColor, int endColor, int textColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.textColor = textColor;
        invalidate();
    }
}
