/*
 * Fixes the game activity in portrait and keeps all other behaviour from PlatformActivity.
 */
package com.uc108.mobile.runtime;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * 竖屏游戏的PlatformActivity
 */
public class PlatformActivityV extends PlatformActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base setup already runs in portrait, without rotating
		// to upside-down portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
	}
}
