// Stand-in for the maker's image loader library: the picture view, a plain ImageView that HallImageLoader fills.
package com.uc108.ctimageloader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.uc108.ctimageloader.view.build.CtGenericDraweeHierarchyBuilder;

public class CtSimpleDraweView extends ImageView {
    /** The last picture URI given to the loader for this view (as a string). */
    public String lastSetPicture;

    private CtGenericDraweeHierarchyBuilder hierarchyBuilder;
    private float[] roundRadii;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public CtSimpleDraweView(Context context) {
        super(context);
    }

    public CtSimpleDraweView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtSimpleDraweView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCtGenericDraweeHierarchyBuilder(CtGenericDraweeHierarchyBuilder builder) {
        hierarchyBuilder = builder;
        if (builder != null && builder.getActualImageScaleType() != null) {
            setScaleType(builder.getActualImageScaleType().toImageViewScaleType());
        }
        if (builder != null && builder.getPlaceholderImage() != null && getDrawable() == null) {
            setImageDrawable(builder.getPlaceholderImage());
        }
    }

    /** The placeholder set through the hierarchy builder, or null; the loader shows it while a picture loads. */
    public Drawable getPlaceholderImage() {
        return hierarchyBuilder == null ? null : hierarchyBuilder.getPlaceholderImage();
    }

    /** Rounds the corners of the shown picture; all 0 draws square corners. */
    public void setRoundRaidus(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        if (topLeft <= 0 && topRight <= 0 && bottomRight <= 0 && bottomLeft <= 0) {
            roundRadii = null;
        } else {
            roundRadii = new float[]{topLeft, topLeft, topRight, topRight,
                    bottomRight, bottomRight, bottomLeft, bottomLeft};
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (roundRadii == null) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(clipRect, roundRadii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
