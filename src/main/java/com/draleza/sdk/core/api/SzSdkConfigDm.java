/*
 * Keeps the SDK's configuration as static getters and setters over one private SharedPreferences
 * file named by FILE_NAME, so values outlive the process and any caller can read what another
 * stored. Most methods open the file through SzApplication.getInstance(), while the country, web,
 * activity, orientation and permission methods use a Context passed in; both open the same file by
 * name. Setters write with apply(), so a following getter already sees the new value. Setters
 * ignore null, zero or blank input and keep the earlier value, and getters fall back to a fixed
 * default for keys never written.
 */
package com.draleza.sdk.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzUtility;

public class SzSdkConfigDm {

    /**
     * Public so other code can refer to the stored country entry by the same key; setCountryCode
     * writes this entry and getCountryCode reads it.
     */
    public static final String COUNTRY_KEY = "country_code";    //国家码

    // config 存储文件名
    private static final String FILE_NAME = "sdk_config_info";

    /**
     * These strings are the keys under which values sit in the preferences file, so their spelling
     * must stay as it is: changing one makes values saved earlier on a device unreachable under
     * the new key.
     */
    private static final String API_SERVICE = "api_serevice";
    private static final String MINE_VERSION = "mine_version";
    private static final String VERSION = "version";
    private static final String STATE = "state";
    private static final String APP_NAME = "app_name";

    private static final String LOG_ACCESS_TOKEN = "log_access_token";
    private static final String IP_URL = "ip_url";
    private static final String TIME_ZONE = "time_zone";
    private static final String CP_ID = "cp_id";
    private static final String CP_KEY = "cp_key";
    private static final String GAME_ID = "game_id";

    //fack ID
    private static final String FACEBOOK_APP_ID = "facebook_id";
    //推特
    private static final String TWITTER_KEY = "twitter_key";

    private static final String TWITTER_SECRET = "twitter_Secret";
    private static final String GOOGLE_PAY_KEY = "google_pay_key";

    private static final String COUNTRY_IMG = "country_img";
    private static final String WEB_URL = "web_url";
    private static final String GAME_ACTIVITY_NAME = "game_activite_name";
    private static final String ORG_MODE = "org_mod";
    private static final String PERMISSION_DIE = "permission_die";


    /**
     * 接口地址
     *
     * @param apiService api地址
     */
    public static void setApiService(String apiService) {
        // A null argument is ignored rather than removing the entry, so once stored the API
        // address can be replaced but not cleared through this method; every String setter below
        // follows the same rule.
        if (apiService == null) {
            return;
        }
        // The file is opened through the application singleton, so these setters need no Context
        // but rely on SzApplication.getInstance() being available when they are called.
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // apply() updates the in-memory copy at once and writes to disk asynchronously, so
        // getApiService() returns the new address immediately even if the file is not yet saved.
        user.edit().putString(API_SERVICE, apiService).apply();
    }

    public static String getApiService() {
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // Unlike most getters here, this one falls back to a built-in address instead of an empty
        // string, so requests still have a base address before setApiService has ever run.
        return user.getString(API_SERVICE, "https://api.gameservice.example/");
    }

    public static void setMineVersion(String mineVersion) {
        if (mineVersion == null) {
            return;
        }
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(MINE_VERSION, mineVersion).apply();
    }

    public static String getMineVersion() {
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // An empty string means the value was never stored; callers cannot tell this apart from a
        // stored empty string.
        return user.getString(MINE_VERSION, "");
    }

    public static void setVersion(String version) {
        if (version == null) {
            return;
        }
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(VERSION, version).apply();
    }

    public static String getVersion() {
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return user.getString(VERSION, "");
    }

    public static void setState(String state) {
        if (state == null) {
            return;
        }
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(STATE, state).apply();
    }

    public static String getState() {
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return user.getString(STATE, "");
    }

    public static void setAppName(String appName) {
        if (appName == null) {
            return;
        }
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(APP_NAME, appName).apply();
    }

    public static String getAppName() {
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return user.getString(APP_NAME, "");
    }

    public static void setLogAccessToken(String logAccessToken) {
        if (logAccessToken == null) {
            return;
        }
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(LOG_ACCESS_TOKEN, logAccessToken).apply();
    }

    public static String getLogAccessToken() {
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return user.getString(LOG_ACCESS_TOKEN, "");
    }

    public static void setIpUrl(String ipUrl) {
        if (ipUrl == null) {
            return;
        }
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(IP_URL, ipUrl).apply();
    }

    public static String getIpUrl() {
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return user.getString(IP_URL, "");
    }

    public static void setTimeZone(String timeZone) {
        if (timeZone == null) {
            return;
        }
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(TIME_ZONE, timeZone).apply();
    }

    public static String getTimeZone() {
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return user.getString(TIME_ZONE, "");
    }

    public static void setCpId(String cpId) {
        if (cpId == null) {
            return;
        }
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(CP_ID, cpId).apply();
    }

    public static String getCpId() {
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return user.getString(CP_ID, "");
    }

    public static void setCpKey(String cpKey) {
        if (cpKey == null) {
            return;
        }
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(CP_KEY, cpKey).apply();
    }

    public static String getCpKey() {
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return user.getString(CP_KEY, "");
    }

    public static void setGameId(int gameId) {
        // Zero is treated as no value and not stored, which matches getGameId returning 0 when the
        // key is missing; so 0 always reads as unset and a game id of 0 cannot be saved.
        if (gameId == 0) {
            return;
        }
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putInt(GAME_ID, gameId).apply();
    }

    public static int getGameId() {
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return user.getInt(GAME_ID, 0);
    }

    //fack
    public static void setFaceBookAppId(String code) {
        if (code == null) {
            return;
        }
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(FACEBOOK_APP_ID, code).apply();
    }

    public static String getFaceBookAppId() {
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return user.getString(FACEBOOK_APP_ID, "");
    }

    //Twitter
    public static void setTwitterKey(String code) {
        if (code == null) {
            return;
        }
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(TWITTER_KEY, code).apply();
    }

    public static String getTwitterKey() {
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return user.getString(TWITTER_KEY, "");
    }

    //Twitter
    public static void setTwitterSecret(String code) {
        if (code == null) {
            return;
        }
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(TWITTER_SECRET, code).apply();
    }

    public static String getTwitterSecret() {
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return user.getString(TWITTER_SECRET, "");
    }


    public static void setGooglePayKey(String code) {
        if (code == null) {
            return;
        }
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(GOOGLE_PAY_KEY, code).apply();
    }

    public static String getGooglePayKey() {
        SharedPreferences user = SzApplication.getInstance().getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        return user.getString(GOOGLE_PAY_KEY, "");
    }

    /**
     * 获取默认国家码
     */
    public static String getDefaultCountryId() {
        // Fixed fallback used by getCountryCode when no country has been chosen; it is not read
        // from storage.
        return "1";
    }

    public static int getDefaultCountryImg() {
        // Returns whatever resource id SzResourceManage.findDrawableIdByName gives for the
        // drawable named us_s, independent of any stored country image.
        return SzResourceManage.findDrawableIdByName("us_s");
    }

    /**
     * 保存用户当前选择的支持国籍，"0" 不保存
     *
     * @param context
     * @param code 国家码
     */
    public static void setCountryCode(Context context, String code) {
        // The "0" check is case-insensitive and is called on code itself, so code must not be
        // null; passing "0" leaves the saved country untouched, so getCountryCode keeps returning
        // it or the default "1".
        if (!code.equalsIgnoreCase("0")) {
            SharedPreferences user = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
            user.edit().putString(COUNTRY_KEY, code).apply();
        }
    }

    /**
     * 获取用户选择的国家码，未设置时返回默认国家码
     *
     * @param context
     */
    public static String getCountryCode(Context context) {
        SharedPreferences user = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // Until setCountryCode has stored a value, the default comes from getDefaultCountryId, so
        // a fresh install returns "1".
        String code = user.getString(COUNTRY_KEY, getDefaultCountryId());
        return code;
    }

    /**
     * 存储国籍图标
     *
     * @param imgUrl
     */
    public static void setCountryImg(Context context, String imgUrl) {
        // Input that SzUtility.checkNull reports is dropped before any write, so the stored image
        // URL is kept; setWebUrl and setGameActivityName below guard the same way.
        if (SzUtility.checkNull(imgUrl)) {
            return;
        }
        SharedPreferences user = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(COUNTRY_IMG, imgUrl).apply();
    }

    /**
     * 获取国籍图标
     */
    public static String getCountryImg(Context context) {
        SharedPreferences user = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // Returns an empty string when no image URL has been stored; there is no built-in fallback
        // like the one getCountryCode has.
        String code = user.getString(COUNTRY_IMG, "");
        return code;
    }

    public static void setWebUrl(Context context, String webUrl) {
        if (SzUtility.checkNull(webUrl)) {
            return;
        }
        SharedPreferences user = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(WEB_URL, webUrl).apply();
    }

    /**
     * 获取 web url
     */
    public static String getWebUrl(Context context) {
        // Empty string until setWebUrl has stored a value that passed its check.
        SharedPreferences user = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        String code = user.getString(WEB_URL, "");
        return code;
    }

    public static void setGameActivityName(Context context, String activityName) {
        if (SzUtility.checkNull(activityName)) {
            return;
        }
        SharedPreferences user = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putString(GAME_ACTIVITY_NAME, activityName).apply();
    }

    /**
     * 获取 Activity Name
     */
    public static String getGameActivityName(Context context) {
        SharedPreferences user = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        String code = user.getString(GAME_ACTIVITY_NAME, "");
        return code;
    }

    /**
     * No guard here: both true and false are stored, and isLandScape reads the value back.
     */
    public static void setOrgMode(Context context, boolean isLandScape) {
        SharedPreferences user = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putBoolean(ORG_MODE, isLandScape).apply();
    }

    /**
     * 获取 是横屏 还是竖屏
     */
    public static boolean isLandScape(Context context) {
        SharedPreferences user = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        // Defaults to true, so code reading the orientation before setOrgMode has run treats the
        // game as landscape.
        boolean code = user.getBoolean(ORG_MODE, true);
        return code;
    }

    public static void setPermissionDie(Context context, boolean permissionDie) {
        SharedPreferences user = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        user.edit().putBoolean(PERMISSION_DIE, permissionDie).apply();
    }

    /**
     * Returns a boxed Boolean built from a primitive read that defaults to false, so the result is
     * never null and stays false until setPermissionDie(context, true) has been called.
     */
    public static Boolean getPermissionDie(Context context) {
        SharedPreferences user = context.getSharedPreferences(FILE_NAME, Activity.MODE_PRIVATE);
        boolean code = user.getBoolean(PERMISSION_DIE, false);
        return code;
    }

}
