/*
 * Fixes the game activity in landscape and keeps all other behaviour from PlatformActivity.
 */
package com.uc108.mobile.runtime;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * 横屏游戏的PlatformActivity
 */
public class PlatformActivityH extends PlatformActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base setup already runs in landscape; the sensor
		// setting lets the screen use either landscape side.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		super.onCreate(savedInstanceState);
	}
}
