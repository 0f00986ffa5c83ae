/*
 * Abstract BaseFragment subtype that only declares five hooks, covering avatar, menus, goods and a
 * data-emptiness check, for every concrete subclass to implement.
 */
package com.uc108.mobile.api.profile.fragment;

import com.uc108.mobile.basecontent.BaseFragment;

public abstract class AbstractProfileFragment extends BaseFragment {
    public abstract void onGetAvatar();
    public abstract void renderMenus();
    public abstract boolean isDataEmpty();
    public abstract void getGoods();
    public abstract void renderGoodsMenu();   				//加载数据
}
