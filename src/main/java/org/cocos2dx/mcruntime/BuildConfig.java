package org.cocos2dx.mcruntime;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.cocos2dx.mcruntime";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "aggregation";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
