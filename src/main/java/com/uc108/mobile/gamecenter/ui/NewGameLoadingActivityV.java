package com.uc108.mobile.gamecenter.ui;

/**
 * Game loading screen in portrait, for every game whose adaptiveScreen is not 1. The orientation
 * is set in the manifest.
 */
public class NewGameLoadingActivityV extends NewGameLoadingActivity {
}
