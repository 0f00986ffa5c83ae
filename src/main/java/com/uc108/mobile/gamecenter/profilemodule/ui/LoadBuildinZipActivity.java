/*
 * Debug screen that unpacks the built-in game package again through HallBuildinGameManager and
 * lists the games the manager then reports. On create, the list is filled at once from whatever
 * the manager already holds. The button runs initBuildinGame under a progress dialog. When the
 * completion listener fires, the dialog is closed and the list is redrawn from
 * getAllBuildinAppBeans.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamelibrary.bean.BuildinAppBean;
import com.uc108.mobile.gamelibrary.util.HallBuildinGameManager;

import java.util.List;

/**
 * 测试用：重新解压内置游戏包，并列出内置的游戏
 */
public class LoadBuildinZipActivity extends BaseActivity {

    /**
     * Receives the game listing; it is looked up in onCreate before showBuildinGames first writes
     * to it.
     */
    private TextView resultTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_buildin_zip);
        findViewById(R.id.ibtn_back).setOnClickListener(finishListener);
        resultTextView = (TextView) findViewById(R.id.tv_buildin_result);
        findViewById(R.id.btn_load_buildin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBuildinGames();
            }
        });
        showBuildinGames();
    }

    private void loadBuildinGames() {
        showProgressDialog(getString(R.string.loading), false);
        HallBuildinGameManager.getInstance().initBuildinGame(this, new HallBuildinGameManager.OnCompletedListener() {
            @Override
            public void onCompleted() {
                // Posting through runOnUiThread keeps the dialog and TextView updates on the main
                // thread, whichever thread calls onCompleted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showBuildinGames();
                    }
                });
            }
        });
    }

    private void showBuildinGames() {
        List<BuildinAppBean> appBeans = HallBuildinGameManager.getInstance().getAllBuildinAppBeans();
        StringBuilder builder = new StringBuilder();
        // A null or empty list shows the buildin_game_none text instead of leaving the view blank.
        if (appBeans == null || appBeans.isEmpty()) {
            builder.append(getString(R.string.buildin_game_none));
        } else {
            for (BuildinAppBean appBean : appBeans) {
                // Each game takes one line of name, package and version, separated by two spaces.
                builder.append(appBean.gameName).append("  ").append(appBean.gamePackageName)
                        .append("  ").append(appBean.gameVersion).append('\n');
            }
        }
        resultTextView.setText(builder.toString());
    }
}
