package com.lordefen.ohhongmu;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lordefen.ohhongmu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hongmu";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.7";
  public static final String app_name = "示例应用";
  public static final String customer_account = "demo_service";
  public static final String qq_appId = "YOUR_QQ_APP_ID";
  public static final String wb_appId = "YOUR_WB_APP_ID";
  public static final String wx_appId = "YOUR_WX_APP_ID";
}
