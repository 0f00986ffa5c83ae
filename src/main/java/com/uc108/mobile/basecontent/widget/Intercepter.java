package com.uc108.mobile.basecontent.widget;

/**
 * Decides for an ObservableRelativeLayout whether it takes a touch gesture away from its children.
 */
public interface Intercepter {
    /**
     * Asked when the gesture starts.
     */
    boolean onIntercept();

    /**
     * Asked while the finger moves up.
     */
    boolean interceptUp();

    /**
     * Asked while the finger moves down.
     */
    boolean interceptDown();
}
