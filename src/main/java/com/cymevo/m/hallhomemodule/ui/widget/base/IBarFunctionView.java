package com.cymevo.m.hallhomemodule.ui.widget.base;

import com.uc108.mobile.basecontent.listener.CustomClickListener;

/**
 * One slot of a bottom bar: its icon, label, red point and click action.
 */
public interface IBarFunctionView {

    void loadIcon(String iconUrl);

    void setContent(String content);

    /**
     * The flag names what the slot's red point belongs to, e.g. a function code.
     */
    void setRedPointFlag(String flag);

    String getRedPointFlag();

    void showBottomBarRedPoint(boolean isShowRedPoint);

    void setViewVisible(boolean isVisible);

    void setViewOnClickListener(CustomClickListener onClickListener);
}
