package com.huawei.cipher;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.huawei.cipher";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "qihu360";
    public static final int VERSION_CODE = 1300;
    public static final String VERSION_NAME = "1.2.3";
    public static final String update_type = "360_update";
}
