package com.seldanex.chess;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.seldanex.chess";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1110014902;
  public static final String VERSION_NAME = "1.4.9";
}
