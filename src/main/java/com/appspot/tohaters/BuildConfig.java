package com.appspot.tohaters;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.appspot.tohaters";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 17;
    public static final String VERSION_NAME = "5.0.4";
}
