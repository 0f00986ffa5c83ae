/*
 * Base fragment that caches its host as a BaseActivity in onCreate and borrows that activity's
 * request tag. It also keeps toolbar alpha fields for subclasses.
 */
package com.uc108.mobile.basecontent;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    protected BaseActivity mContext;
    protected String tag = toString();

    protected int toolBarFullAlphaOffset = 0;
    protected int toolBarAlpha = 0;

    protected static final int TOOL_BAR_MAX_ALPHA = 255;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not a BaseActivity.
        mContext = (BaseActivity) getActivity();
    }

    /**
     * 获取Fragment的请求Tag
     */
    public String getRequestTag() {
        // Stays "" if mContext is still null, for example before onCreate, because the exception
        // is caught.
        String requestTag = "";
        try {
            requestTag = mContext.getRequestTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestTag;
    }
}
