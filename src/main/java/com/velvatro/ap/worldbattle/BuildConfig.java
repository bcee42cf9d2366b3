package com.velvatro.ap.worldbattle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.topwar.gp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplayGlobal";
  public static final int VERSION_CODE = 19225543;
  public static final String VERSION_NAME = "1.688.0";
  public static final String FLAVOR_channel = "googleplay";
  public static final String FLAVOR_region = "global";
}
