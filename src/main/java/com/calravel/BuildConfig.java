package com.calravel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prisaren.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "coloradoPR";
  public static final int VERSION_CODE = 561;
  public static final String VERSION_NAME = "7.4.1";
}
