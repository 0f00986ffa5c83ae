/*
 * Shows one full-screen guide image in a page of an introduction sequence. The image is chosen
 * from two fragment arguments: the guide type ("guide_new" or "guide") and the page index.
 */
package com.uc108.mobile.gamecenter.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.uc108.mobile.api.hall.bean.RegisterConfig;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.cache.HallCacheManager;

public class IntroductionFragment extends BaseFragment {
    private View contextView;
    private ImageView mImageView;

    public IntroductionFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contextView = inflater.inflate(R.layout.fragment_introduction, container,
                false);
        mImageView = (ImageView) contextView.findViewById(R.id.introduction_iv);
        // getArguments() must be set and carry a non-null "guide_type" string, because
        // mType.equals is called on it directly.
        int i = getArguments().getInt("index");
        String mType = getArguments().getString("guide_type");

        if (mType.equals("guide_new")) {
            // In the new guide, page 1 shows a special background only when the register config
            // names a game abbreviation. Pages 3 and 4 share the same drawable.
            switch (i) {
                case 1:
                    RegisterConfig config = HallCacheManager.getInstance().getRegisterConfig();
                    if (config != null) {
                        if (!TextUtils.isEmpty(config.getGameAbbreviation())) {
                            mImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_buildingame_bg));
                        } else {
                            mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_01_new));
                        }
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
                case 4:
                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_03_new));
                    break;
                // Any other index leaves the ImageView with whatever the layout gives it.
                default:
                    break;
            }
        } else if (mType.equals("guide")) {
            // The old guide defines an image only for index 1.
            switch (i) {
                case 1:
                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_1));
                    break;
                default:
                    break;
            }
        }
        return contextView;
    }


}
