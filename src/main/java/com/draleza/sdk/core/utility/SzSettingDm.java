/*
 * Persists the signed-in user's account data in one private SharedPreferences file and reads it
 * back, with a static setter and getter per key. setUserInfo unpacks a server "user_info" JSON
 * object into those setters, isLogin combines the stored id, relogin platform and guest logout
 * flag into one check, and getUserInfo repackages the session id and sz_id as JSON. String getters
 * return "" for absent keys and boolean getters return false. Writes go through apply(), so later
 * reads see them at once while the disk write happens in the background. Country code and image
 * are forwarded to SzSdkConfigDm instead of being written here.
 */
package com.draleza.sdk.core.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzSdkConfigDm;

import org.json.JSONException;
import org.json.JSONObject;

public class SzSettingDm {
    /**
     * Name of the preferences file that holds every key declared below.
     */
    private static final String FILE_NAME = "sz_user_info";

    /**
     * Key constants; renaming any of them orphans values already saved under the old key on
     * installed devices.
     */
    private static final String USER_NAME = "username";
    private static final String IMG_URL = "img_url";
    private static final String FACEBOOK_TOKEN = "facebook_token";
    private static final String TWITTER_TOKEN = "tw_token";
    private static final String TWITTER_SECRET = "tw_secret";
    private static final String BIND_EMAIL = "bind_email";
    private static final String BIND_MOBILEL = "bind_mobile";
    private static final String SHOW_MOBILEL = "show_mobile";
    private static final String SAFE_QUESTION = "safe_question";
    private static final String SAFE_QUESTION_SET_FLAG = "safe_question_flag";
    private static final String FB_NICK = "fb_nick";
    private static final String TW_NICK = "tw_nick";
    private static final String SZ_ID_KEY = "sz_id";
    private static final String NICK_NAME = "nickname";
    private static final String PWD = "pwd";
    private static final String SESSION_ID = "session_id";
    private static final String PLATFORM = "platform";
    private static final String RELOGIN_PLATFORM = "login_platform";
    private static final String GUEST_LOGOUT_BOGUS = "logout_bogus";

    /**
     * Removes every key in the sz_user_info file in one edit, so afterwards each getter for those
     * keys returns its default and isLogin returns false.
     */
    public static void cleanAllInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    /**
     * Country values are passed through to SzSdkConfigDm, which owns their storage.
     */
    public static void setCountryCode(Context context, String code) {
        SzSdkConfigDm.setCountryCode(context, code);
    }

    public static String getCountryCode(Context context) {
        return SzSdkConfigDm.getCountryCode(context);
    }

    public static void setCountryImg(Context context, String code) {
        SzSdkConfigDm.setCountryImg(context, code);
    }

    public static String getCountryImg(Context context) {
        return SzSdkConfigDm.getCountryImg(context);
    }

    /**
     * Like most String setters here, a null value is ignored and the previous stored value stays,
     * while an empty string is still written.
     */
    public static void setUserName(Context context, String code) {
        if (code != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(USER_NAME, code).apply();
        }
    }

    public static String getUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String code = sp.getString(USER_NAME, "");
        return code;
    }

    public static void setImgUrl(Context context, String code) {
        if (code != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(IMG_URL, code).apply();
        }
    }

    public static String getImgUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String code = sp.getString(IMG_URL, "");
        return code;
    }

    public static void setBindEmail(Context context, String code) {
        if (code != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(BIND_EMAIL, code).apply();
        }
    }

    public static String getBindEmail(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String code = sp.getString(BIND_EMAIL, "");
        return code;
    }

    public static void setBindMobilel(Context context, String code) {
        if (code != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(BIND_MOBILEL, code).apply();
        }
    }

    /**
     * Reads the value saved by setBindMobilel; both use the BIND_MOBILEL key.
     */
    public static String getBinsdMobilel(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String code = sp.getString(BIND_MOBILEL, "");
        return code;
    }

    public static void setShowMobilel(Context context, String code) {
        if (code != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(SHOW_MOBILEL, code).apply();
        }
    }

    public static String getShowMobilel(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String code = sp.getString(SHOW_MOBILEL, "");
        return code;
    }

    public static void setSafeQuestion(Context context, String code) {
        if (code != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(SAFE_QUESTION, code).apply();
        }
    }

    public static String getSafeQuestion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String code = sp.getString(SAFE_QUESTION, "");
        return code;
    }

    /**
     * setUserInfo stores true here only when the server's safety_info equals 1.
     */
    public static void setSafeQuestionFlag(Context context, boolean code) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(SAFE_QUESTION_SET_FLAG, code).apply();
    }

    public static boolean getSafeQuestionFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        boolean code = sp.getBoolean(SAFE_QUESTION_SET_FLAG, false);
        return code;
    }

    /**
     * Copies the server's "user_info" object into the store field by field. Each required key read
     * with getString, getInt or getJSONObject throws JSONException when absent, and values already
     * written stay written, so a failure part way leaves a mix of new and old data. All writes go
     * to SzApplication.getInstance() except the platform, which uses the context passed in.
     */
    public static void setUserInfo(Context context, JSONObject obj) throws JSONException {
        JSONObject jsonObject = obj.getJSONObject("user_info");
        String sZId = jsonObject.getString("sz_id");
        setSzId(SzApplication.getInstance(), sZId);
        String sessionId = jsonObject.getString("session_id");
        setSessionId(SzApplication.getInstance(), sessionId);
        // Both mobile and email are read before either is used, so both keys must be present even
        // when only one ends up stored.
        String mobile = jsonObject.getString("mobile");
        String userEmail = jsonObject.getString("email");
        if (!SzUtility.checkNull(mobile) && !mobile.equalsIgnoreCase("0")) {
            setUserName(SzApplication.getInstance(), mobile);
        } else if (!SzUtility.checkNull(userEmail)) {
            setUserName(SzApplication.getInstance(), userEmail);
        }
        String headImgUrl = jsonObject.getString("head_icon");
        setImgUrl(SzApplication.getInstance(), headImgUrl);
        String bindMobile = jsonObject.getString("mobile_bind");
        setBindMobilel(SzApplication.getInstance(), bindMobile);
        String showMobile = jsonObject.getString("show_mobile");
        setShowMobilel(SzApplication.getInstance(), showMobile);
        String country = jsonObject.getString("country");
        setCountryCode(SzApplication.getInstance(), country);
        String email = jsonObject.getString("email_bind");
        setBindEmail(SzApplication.getInstance(), email);
        String nickname = jsonObject.getString("nickname");
        setNickName(SzApplication.getInstance(), nickname);
        int seted = jsonObject.getInt("safety_info");
        setSafeQuestionFlag(SzApplication.getInstance(), seted == 1 ? true : false);
        // A missing "tw" or "fb" entry stores "", so a previously bound nickname is overwritten
        // instead of left behind.
        JSONObject bindPlatform = jsonObject.getJSONObject("third_platform");
        if (bindPlatform.has("tw")) {
            setBindTwitterNick(SzApplication.getInstance(), bindPlatform.getString("tw"));
        } else {
            setBindTwitterNick(SzApplication.getInstance(), "");
        }
        if (bindPlatform.has("fb")) {
            setBindFacebookNick(SzApplication.getInstance(), bindPlatform.getString("fb"));
        } else {
            setBindFacebookNick(SzApplication.getInstance(), "");
        }
        // The password is optional in the response; when it is absent or rejected by checkNull the
        // stored one is kept.
        if (jsonObject.has("password")) {
            String pwd = jsonObject.getString("password");
            if (!SzUtility.checkNull(pwd)) {
                setPwd(SzApplication.getInstance(), pwd);
            }
        }
        // account_type 1 to 4 maps to Draleza, Facebook, Twitter and Guest; any other number
        // leaves the stored platform unchanged. This method does not set the relogin platform, so
        // setReloginPlatform must be called separately for isLogin to become true.
        int type = jsonObject.getInt("account_type");
        if (type == 1) {
            setPlatform(context, "Draleza");
        } else if (type == 2) {
            setPlatform(context, "Facebook");
        } else if (type == 3) {
            setPlatform(context, "Twitter");
        } else if (type == 4) {
            setPlatform(context, "Guest");
        }
    }

    /**
     * Private, so within this class it is written only by setUserInfo's account_type mapping.
     */
    private static void setPlatform(Context context, String code) {
        if (code != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(PLATFORM, code).apply();
        }
    }

    public static String getPlatform(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String code = sp.getString(PLATFORM, "");
        return code;
    }

    public static void setReloginPlatform(Context context, String code) {
        if (code != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(RELOGIN_PLATFORM, code).apply();
        }
    }

    public static String getReloginPlatform(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String code = sp.getString(RELOGIN_PLATFORM, "");
        return code;
    }

    /**
     * Unlike the guarded setters there is no null check: SharedPreferences treats putString with
     * null as removing the key, and the getter then returns "".
     */
    public static void setBindFacebookNick(Context context, String code) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(FB_NICK, code).apply();
    }

    public static String getBindFacebookNick(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String code = sp.getString(FB_NICK, "");
        return code;
    }

    public static void setBindTwitterNick(Context context, String code) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(TW_NICK, code).apply();
    }

    public static String getBindTwitterNick(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String code = sp.getString(TW_NICK, "");
        return code;
    }

    /**
     * sz_id is one of the three inputs isLogin checks and one of the two fields getUserInfo
     * returns.
     */
    public static void setSzId(Context context, String szid) {
        if (szid != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(SZ_ID_KEY, szid).apply();
        }
    }

    public static String getSzId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String szid = sp.getString(SZ_ID_KEY, "");
        return szid;
    }

    public static void setNickName(Context context, String nickName) {
        if (nickName != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(NICK_NAME, nickName).apply();
        }
    }
    public static String getNickName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String nickName = sp.getString(NICK_NAME, "");
        return nickName;
    }

    public static void setSessionId(Context context, String sessionId) {
        if (sessionId != null) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(SESSION_ID, sessionId).apply();
        }
    }

    public static String getSessionId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String sessionId = sp.getString(SESSION_ID, "");
        return sessionId;
    }


    /**
     * Password and token setters test with SzUtility.checkNull instead of a plain null test, so
     * any value it rejects leaves the stored one in place.
     */
    public static void setPwd(Context context, String pwd) {
        if (!SzUtility.checkNull((pwd))) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(PWD, pwd).apply();
        }
    }

    public static String getPwd(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String pwd = sp.getString(PWD, "");
        return pwd;
    }

    public static void setTwitterToken(Context context, String token) {
        if (!SzUtility.checkNull((token))) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(TWITTER_TOKEN, token).apply();
        }
    }

    public static String getTwitterToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String token = sp.getString(TWITTER_TOKEN, "");
        return token;
    }

    public static void setTwitterSecret(Context context, String secret) {
        if (!SzUtility.checkNull((secret))) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(TWITTER_SECRET, secret).apply();
        }
    }

    public static String getTwitterSecret(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String secret = sp.getString(TWITTER_SECRET, "");
        return secret;
    }

    public static void setFacebookToken(Context context, String token) {
        if (!SzUtility.checkNull((token))) {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            sp.edit().putString(FACEBOOK_TOKEN, token).apply();
        }
    }

    public static String getFacebookToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String token = sp.getString(FACEBOOK_TOKEN, "");
        return token;
    }

    /**
     * True only when all three hold: the stored sz_id passes checkNull, the guest logout flag is
     * false, and the relogin platform passes checkNull. For example, with an sz_id and a platform
     * saved but the flag set to true, the result is false while the id stays stored.
     */
    public static boolean isLogin(Context context) {
        String sz_id = getSzId(context);

        if (!SzUtility.checkNull(sz_id) &&
                !getGuestAccountLogOutBogus(context) && !SzUtility.checkNull(getReloginPlatform(context))) {
            return true;
        }
        return false;
    }

    public static boolean getGuestAccountLogOutBogus(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(GUEST_LOGOUT_BOGUS, false);
    }

    /**
     * Setting true makes isLogin return false while sz_id and the other data remain stored;
     * setting false lets the other two checks decide again.
     */
    public static void setGuestAccountLogOutBogus(Context context, boolean code) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(GUEST_LOGOUT_BOGUS, code).apply();
    }

    /**
     * Builds a new object on each call from the stored session_id and sz_id, using "" for either
     * one not yet saved; a JSONException is printed and the partly filled object is still
     * returned.
     */
    public static JSONObject getUserInfo() {
        JSONObject js = new JSONObject();
        try {
            js.put("session_id", getSessionId(SzApplication.getInstance()));
            js.put("sz_id", getSzId(SzApplication.getInstance()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  js;
    }
}
