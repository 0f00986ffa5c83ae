/*
 * A single slot of a bottom bar that inflates its own layout with an icon image and a text label,
 * then fills them through the IBarFunctionView calls. Each constructor runs init, so the two child
 * views are looked up before any loadIcon or setContent call can arrive. The red-point methods do
 * nothing, and getRedPointFlag always returns null.
 */
package com.uc108.mobile.gameaggregation.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.ui.widget.base.IBarFunctionView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.gameaggregation.R;

public class GameAggregationBarFunctionView extends RelativeLayout implements
        IBarFunctionView {

    private CtSimpleDraweView iconImageView;

    private TextView contentText;

    public GameAggregationBarFunctionView(Context context) {
        super(context);
        init();
    }

    public GameAggregationBarFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameAggregationBarFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        // Inflating with this view as the root attaches the layout's views as children, which is
        // why findViewById can find the two ids right after.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gameaggregation_bar, this);
        iconImageView = (CtSimpleDraweView) findViewById(R.id.imageview);
        contentText = (TextView) findViewById(R.id.text);
    }

    @Override
    public void loadIcon(@NonNull String iconUrl) {
        // A null or empty URL leaves whatever image was loaded before; nothing is cleared. A null
        // iconImageView, from a layout without that id, makes the call a no-op.
        if (iconImageView == null || TextUtils.isEmpty(iconUrl)) {
            return;
        }
        HallImageLoader.getInstance().loadImage(iconImageView, Uri.parse(iconUrl),
                true,false, null);
    }

    @Override
    public void setContent(String content) {
        // Empty or null content is ignored, so this method can't blank the label; it keeps its
        // previous text.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (contentText != null) {
            contentText.setText(content);
        }
    }

    @Override
    public void setRedPointFlag(String toggle) {

    }

    @Override
    public String getRedPointFlag() {
        return null;
    }

    @Override
    public void showBottomBarRedPoint(boolean isShowRedPoint) {

    }

    @Override
    public void setViewVisible(boolean isVisible) {
        // Hiding uses INVISIBLE rather than GONE, so the slot keeps its space in the bar and the
        // other slots don't shift.
        if (isVisible) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setViewOnClickListener(CustomClickListener onClickListener) {
        // Each call replaces the listener set before, since a view holds only one click listener.
        this.setOnClickListener(onClickListener);
    }

}
