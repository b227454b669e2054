package com.ellano.qrcodeapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG = false;
  public static final String APPLICATION_ID = "com.ellano.qrcodeapp";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.8.3";
  public static final int VERSION_CODE = 383;
}
