/*
 * Contract for a bottom bar: set a show mode, filter the entries, then load the entries and the
 * background.
 */
package com.cymevo.m.hallhomemodule.ui.widget.base;

import com.uc108.mobile.api.hall.bean.BottomBarBean;

import java.util.List;

public interface IBottomBar {

    void init(int showMode);

    List<BottomBarBean> checkBar(List<BottomBarBean> bottomBarBeans);

    void loadBar(List<BottomBarBean> barBeans);

    void loadBarBg(String Url);
}
