/*
 * Builds and immediately shows a full-screen popup with a QR code for the signed-in user, their
 * nickname, a caller-supplied address and an avatar. Everything happens in the constructor: it
 * inflates the layout, looks up the views in init, fills them in setContent, then creates a second
 * PopupWindow around that content and centers it over the parent view. A click that reaches the
 * root content view dismisses it.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.github.yoojia.zxing.qrcode.Encoder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.mobile.gamecenter.profilemodule.R;

public class QrPopUpWindow extends PopupWindow{
    private View contentView;
    private ImageView qrCodeImageView;
    private TextView userNameTextView;
    private TextView addressTextView;
    /**
     * The query string ends with an empty userID parameter, so getRealQrcode can append the id
     * directly after it.
     */
    private String qrString = HallRequestUtils.getBaseUrl()+"/ClientMisc/TcyAppUrl?os=1&tcyVersion=&tcyCode=&soVersion=&tcyPromoter=&userID=";
    /**
     * Field initializers run before the constructor body, so the current user's id and nickname
     * are read from the profile once, when the popup is built, and are ready when setContent runs.
     */
    private String userid = ""+ ProfileManager.getInstance().getUserProfile().getUserId();
    private String username = ProfileManager.getInstance().getUserProfile().getNickName();
    private String address;
    private CtSimpleDraweView userAvatarImageView;
    private String userAvatarUri;

    public QrPopUpWindow(final Context context, View parent,String address,String userAvatarUri) {
        this.address = address;
        this.userAvatarUri = userAvatarUri;
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(R.layout.popwindow_getqr,null);
        // init must run before setContent, because setContent writes into the views that init
        // looks up.
        init();
        setContent();
        
        // The window actually shown is this inner one, focusable and filling the screen, not the
        // enclosing instance. The click listener below keeps a reference to it so it can dismiss
        // it.
        final PopupWindow mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true，popwindow就不会收起
                return false;
            }
        });
        mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.qr_window_bg));
        mPopupWindow.showAtLocation(parent, Gravity.CENTER,0,0);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }
    
    private void setContent(){
        qrCodeImageView.setImageBitmap(getRealQrcode(userid));
        userNameTextView.setText(username);
        addressTextView.setText(address);
        HallFrescoImageLoader.displaySmallAvatar(userAvatarImageView,userAvatarUri);
    }
    
    private void init(){
        qrCodeImageView = (ImageView) contentView.findViewById(R.id.ig_getqr_qrcode);
        userNameTextView = (TextView) contentView.findViewById(R.id.tv_getqr_username);
        addressTextView = (TextView) contentView.findViewById(R.id.tv_getqr_address);
        userAvatarImageView = (CtSimpleDraweView) contentView.findViewById(R.id.igv_getqr_useravator);
    }
    
    /**
     * Encodes the base URL followed by the given id into a 200 by 200 bitmap, with black modules
     * on white and no padding. For id 123, the encoded text ends in userID=123.
     */
    public Bitmap getRealQrcode(String userid){
        Encoder encoder = new Encoder.Builder()
                .setBackgroundColor(Color.WHITE)
                .setCodeColor(Color.BLACK)
                .setOutputBitmapWidth(200)
                .setOutputBitmapHeight(200)
                .setOutputBitmapPadding(0)
                .build();
        return encoder.encode(qrString+userid);
    }
    
    public void doNothing(){
        
    }
    
}
