package com.uc108.mobile.gamecenter.accountmodule.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.RegisterConfig;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.gamecenter.accountmodule.R;

/**
 * 首次登录界面的引导页，参数 "index" 为第几页（从1开始），"guide_type" 为引导类型
 */
public class IntroductionFragment extends BaseFragment {
    private View contextView;
    private ImageView mImageView;

    public IntroductionFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_introduction, container, false);
        mImageView = (ImageView) contextView.findViewById(R.id.introduction_iv);
        int index = getArguments().getInt("index");
        String type = getArguments().getString("guide_type");
        if ("guide_new".equals(type)) {
            switch (index) {
                case 1:
                    // 配置了游戏简称（单页引导）时第一页显示内置游戏背景
                    RegisterConfig config = ApiManager.getHallApi().getRegisterConfig();
                    if (config != null && !TextUtils.isEmpty(config.getGameAbbreviation())) {
                        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_buildingame_bg));
                    } else {
                        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_01_new));
                    }
                    break;
                case 2:
                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_02_new));
                    break;
                case 3:
                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_03_new));
                    break;
                default:
                    break;
            }
        } else if ("guide".equals(type) && index == 1) {
            mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_1));
        }
        return contextView;
    }
}
