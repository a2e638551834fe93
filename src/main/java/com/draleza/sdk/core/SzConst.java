/*
 * Constants shared across the SDK: platform names, response codes, log limits, version strings and
 * the API base, plus one mutable logging switch.
 */
package com.draleza.sdk.core;

public final class SzConst {
    public static final String PLATFORM_NAME_GUEST = "Guest";
    public static final String PLATFORM_NAME_FB = "Facebook";
    public static final String PLATFORM_NAME_SZ = "Draleza";
    public static final String PLATFORM_NAME_TW = "Twitter";
    public static final String API_SERVER_VERSION = "2.1";               //api版本号
    public static final int    REQUEST_SUCCEED_CODE = 0;
    public static final int    REQUEST_SUCCEED_CODE_VER = 1000;
    public static final int    REQUEST_FAILED_CODE = -1;
    public static final String LOG_FILE_PATH = "/logger";

    public static final int FLUSH_TIME_LIMIT = 30;  //发送日志最大间隔
    public static final int FLUSH_COUNT_LIMIT = 5;  //发送日志最大条数

    public static final String IP_URL = "http://ip-api.com/json";
    public static final Boolean IS_DEV = false;
    public static final String SZ_SDK_VERSION = "2.1.0.12";
    /**
     * Read once when the class loads: the sz.api.server system property if it is set, else the
     * built-in default. SzOpenApiConfig appends API_SERVER_VERSION and a slash to it.
     */
    public static final String API_SERVER = System.getProperty("sz.api.server", "https://api.gamesdk.example/");
    public static boolean LOG_OPEN = true;
}
