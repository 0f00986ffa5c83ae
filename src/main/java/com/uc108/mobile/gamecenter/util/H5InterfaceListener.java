/*
 * Declares what a bridge implementation provides to the page, in three kinds of calls: queries
 * that hand a value straight back (login and profile fields, version and channel, network state, a
 * game's install, update and download state), calls that open or close screens or games, and
 * account actions that change, verify or bind user data. Every parameter and return type is a
 * primitive or a String. Structured data therefore crosses the bridge as text, such as extJson or
 * extraInfo. Calls declared void, like getArea or the QQ and WeChat account lookups, give the page
 * no value back through this interface.
 */
package com.uc108.mobile.gamecenter.util;

/**
 * The calls a hall web page makes on the app through its JavaScript bridge object.
 */
public interface H5InterfaceListener {
    void onWebClick(String gamePackageName);

    boolean isLogined();

    int getUserId();

    void setCornerState(String code, boolean state);

    String getUserName();

    void pushWindow(String url);

    void setPageName(String pageName);

    boolean isInstallGame(String gamePackageName);

    boolean isGameNeedUpdate(String gamePackageName);

    void copy(String target);

    boolean installedGame(String gamePackageName);

    boolean openGame(String gamePackageName);

    /**
     * Overload keyed by the game's abbreviation instead of its package name, with extra options as
     * a JSON string; it returns a String where the package-name form returns a boolean.
     */
    String openGame(String gameAbbr, String extJson);

    boolean startAppDetail(String gamePackageName);

    void startDownloadList();

    void sendMessage(String messageContent);

    String location();

    void openMyGame();

    void shareToWX(String shareTitle, String shareContent, String imageUrl, String shareUrl);

    /**
     * The longer form adds a big image URL and an int share type to the four texts of the short
     * form.
     */
    void shareToWX(String shareTitle, String shareContent, String imageUrl, String shareUrl, String bigImgUrl, int shareType);

    void startCamera();

    void startPhoto();

    void downloadFile(String url, String filename);

    String getTcyVersionName();

    int getTcyVersionCode();

    int getFlower();

    void openSocialGame(String packname);

    void setIsRefresh(boolean state);

    void showLoginActivity();

    void getGamePackageName(String packName);

    String getTcyChannel();

    void openLocalstarActivity();

    void openMyGameActivity();

    boolean isBindMobile();

    void openAccountSafeActivity();

    void copyText(String text);

    int getGameDownloadProgress(String gamePackageName);

    void openActivity(String className);

    /**
     * All extras come as Strings, even those named extraInt and extraBoolean, so the page sends
     * numbers and flags as text.
     */
    void openActivity(String className, String extraString, String extraInt, String extraBoolean);

    void openLogin();

    void openHallhome(int type);

    boolean isNetConnect();

    void updateDuiHuan(String duihuan);

    void updateTongbao(String tongbao);

    void openSettingActivity();

    void isWebHasError(boolean isError, String loadUrl);

    void getArea();

    String getHeaderInfo();

    String getCityNameById(String provinceId, String cityId);

    String getProvinceNameById(String provinceId);

    String openDWCGame(String childGameCode, String childGameId);

    String openDWC();

    /**
     * Like the city lookup, this takes every parent id as a String: a district name needs the
     * province and city ids too.
     */
    String getdistrictNameById(String provinceId, String cityId, String districtId);

    void payForProduct(String extraInfo);

    boolean isPaySuccessed();

    int getUserType();

    String getNickName();

    String getPassword();

    int getSex();

    String getBirthday();

    String getMobile();

    String getHidePhone();

    String getEmail();

    String getUserArea();

    String getRealName();

    String getCardId();

    /**
     * getCreateDay and getInstalledTime are the only members that return a long.
     */
    long getCreateDay();

    String getPositionData();

    String getPortraitData();

    String getAccessToken();

    String getLocation();

    boolean isMobilePhoneSignInEnabled();

    boolean isMobilePhoneBound();

    boolean isRegisteredByOneKey();

    boolean isEmailBound();

    boolean hasSecurePassword();

    boolean nickNameCanModify();

    boolean isRealNameApprove();

    boolean isThirdLoginWaySupported(int thirdLoginID);

    String getRecommenderId();

    void modifyUsername(String username);

    void modifySex(int sex);

    void modifyBirthday(String birthday);

    void modifyLocation(String location);

    void sendSmsCode(String mobileNum, int purposeCode);

    void isMobileLoginEnbale(String phoneNum);

    void openMobileLogin(String mobileNumString, String verifyCodeString);

    void realNnameAuthentication(String realName, String cardID);

    void queryThirdBindInfo();

    void getQQAccountInfo();

    void getWechatAccountInfo();

    void updateQQAccountInfo();

    void updateWechatAccountInfo();

    void bindQQAccount();

    void bindWechatAccount();

    void doWithFunctionCode(String functionCode);

    void onActive();

    void popWindow();

    int getNetworkType();

    void pushFullWindow(String url);

    /**
     * Takes the same single function-code String as doWithFunctionCode.
     */
    void dealWithFunctionCode(String functionCode);

    long getInstalledTime();

    void showSpecialActivity(String url, String name);
}
