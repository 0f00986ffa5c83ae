package com.uc108.mobile.gamecenter.ui.fragment;

import com.uc108.ctimageloader.view.CtSimpleDraweView;

/**
 * Lets a game list page ask its host to play the "flying icon" animation when a download starts.
 */
public interface OnUpdateHomeData {

    /**
     * @param simpleDraweeView the icon of the game whose download was clicked
     */
    void onStartAnimatorListener(CtSimpleDraweView simpleDraweeView);
}
