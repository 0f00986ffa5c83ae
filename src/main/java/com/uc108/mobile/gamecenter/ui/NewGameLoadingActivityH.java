package com.uc108.mobile.gamecenter.ui;

/**
 * Game loading screen in landscape, for games whose adaptiveScreen is 1. The orientation is set
 * in the manifest.
 */
public class NewGameLoadingActivityH extends NewGameLoadingActivity {
}
