package com.tallevio.prismandroid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.normetec.prismandroid.cea";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cea";
  public static final int VERSION_CODE = 56001;
  public static final String VERSION_NAME = "5.6.001";
  public static final int COMPILE_SDK_VERSION = 35;
}
