package com.teldavex.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.teldavex.hsm";
  public static final String BUILD_TYPE = "hsmRelease";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.4";
  public static final int APP_NAME_DRAWABLE_ID = com.teldavex.common.R.drawable.image_app_name_hsm;
  public static final String URL_PRIVACY_POLICY = "https://vendor.example/app/tools/android/huisaomiao/privacy.html";
  public static final String URL_USER_PROTOCOL = "https://vendor.example/app/tools/android/huisaomiao/user_agreement.html";
}
