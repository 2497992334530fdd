package com.evdarex.sliao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalratro.live";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 202308111;
  public static final String VERSION_NAME = "3.7.4";
}
