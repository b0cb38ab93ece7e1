/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.gallaza.constellation;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gallaza.constellation";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 1010505001;
  public static final String VERSION_NAME = "1.1.5";
}
