package com.fennovel.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fennovel.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fennovel";
  public static final int VERSION_CODE = 1433433236;
  public static final String VERSION_NAME = "1.6.0";
  public static final boolean login_required = true;
  public static final boolean stetho_enabled = false;
  public static final String GIT_SHA = "229c8e6";
}
