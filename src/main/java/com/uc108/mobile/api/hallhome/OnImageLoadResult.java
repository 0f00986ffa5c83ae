/*
 * Callback with one argument-free onFinish method, passed with the image view to
 * HallHomeApi.showSplashAdvertisement.
 */
package com.uc108.mobile.api.hallhome;

public interface OnImageLoadResult {
	public void onFinish();
}
