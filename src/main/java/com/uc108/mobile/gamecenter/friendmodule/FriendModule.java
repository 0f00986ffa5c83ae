/*
 * Hooks the Tcysdk singleton into the app lifecycle. It initializes the SDK once at application
 * creation. On every activity resume it passes the resumed context to the SDK and then sets no-UI
 * mode. Every other lifecycle and event callback here does nothing, so moving SDK work into them
 * changes behaviour.
 */
package com.uc108.mobile.gamecenter.friendmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ct108.tcysdk.Tcysdk;
import com.uc108.mobile.basecontent.module.AbstractModule;

public class FriendModule extends AbstractModule {

    @Override
    public void onApplicationCreate() {
        Tcysdk.getInstance().init();
    }

    @Override
    public void onActivityCreate(Context context, Bundle onSavedInstanceState) {
    }

    @Override
    public void onActivityStart(Context context) {
    }

    @Override
    public void onActivityResume(Context context) {
        Tcysdk.getInstance().onResume(context);
        // This runs after onResume on each resume, not once, so the no-UI setting is applied again
        // every time an activity comes back.
        Tcysdk.getInstance().setAppWithoutUI();
    }

    @Override
    public void onActivityPause(Context context) {
    }

    @Override
    public void onActivityStop(Context context) {
    }

    @Override
    public void onActivitySaveInstanceState(Context context, Bundle outState) {
    }

    @Override
    public void onActivityDestroy(Context context) {
    }

    @Override
    public void dispatchTouchEvent(Context context, MotionEvent event) {
    }

    @Override
    public void finish(Context context) {
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityRestart(Context context) {
    }

}
