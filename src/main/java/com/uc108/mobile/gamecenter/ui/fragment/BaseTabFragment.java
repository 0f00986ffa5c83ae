package com.uc108.mobile.gamecenter.ui.fragment;

import com.uc108.mobile.basecontent.BaseFragment;

/**
 * Base of the pages shown as tabs of a pager inside another fragment. It keeps the hosting
 * BaseActivity in mContext, like every BaseFragment.
 */
public class BaseTabFragment extends BaseFragment {
}
