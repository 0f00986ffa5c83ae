package com.uc108.mobile.api.apimanager;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.uc108.mobile.api.apimanager";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aggregation";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from build type: release
}
