package com.uc108.mobile.gamecenter.widget;

import android.app.Dialog;
import android.content.Context;

import com.uc108.mobile.basecontent.dialog.HallProgressDialog;
import com.uc108.mobile.gamecenter.R;

/**
 * The hall's waiting dialog with a loading message, shown while a game starts on the engine.
 * PlatformActivity.showLoadingDialog builds it by name through its first nested class, Builder.
 */
public class GameLoadingDialog extends HallProgressDialog {

    public GameLoadingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.loading));
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Dialog create() {
            return new GameLoadingDialog(context);
        }
    }
}
