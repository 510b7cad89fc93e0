package com.teldavex.thirdsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.teldavex.thirdsdk";
  public static final String BUILD_TYPE = "hsmRelease";
  public static final String FLAVOR = "xiaomi";
  public static final String UMENG_APP_ID = "YOUR_UMENG_APP_ID";
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";
  public static final String GROMORE_APP_ID = "YOUR_GROMORE_APP_ID";
  public static final String GROMORE_REWARD_AD_ID = "";
  public static final String GROMORE_FULLSCREEN_AD_ID = "102610966";
  public static final String GROMORE_SPLASH_AD_ID = "102610711";
  public static final String QINIU_APP_ID = "YOUR_QINIU_APP_ID";
  public static final String QINIU_APP_SCRECT = "YOUR_QINIU_APP_SECRET";
  public static final String OAID_CERT_NAME = "com.teldavex.smxzs.cert.pem";
}
