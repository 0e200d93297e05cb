package com.almerex.babycan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.almerex.babycan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "babycansite";
  public static final int VERSION_CODE = 104000;
  public static final String VERSION_NAME = "1.4.0";
}
