/*
 * Holds the listener the host app registered for each SDK operation (init, login, logout,
 * register, user-info change) and turns each outcome into a JSON string for that listener. Each
 * call method puts timestamp, msg and code into a JSONObject and hands its toString() to
 * onCallBack; with no listener registered the result is dropped silently. Listeners sit in static
 * fields, so one listener per operation is shared process-wide and each set call replaces the
 * previous one. Login success also passes the stored user id to SzOpenApi and sends the stored
 * user info along with the result.
 */
package com.draleza.sdk.core.interfaces;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class SzCallBackManage {

    //初始化
    private static SzSdkInitCallBack szSdkInitCallBack;

    /**
     * Replaces any earlier init listener; passing null unregisters it, after which init results
     * are discarded.
     */
    public static void setSzSdkInitCallBack(SzSdkInitCallBack szSdkInitCallBack) {
        SzCallBackManage.szSdkInitCallBack = szSdkInitCallBack;
    }

    /**
     * Private, so outside code can register an init listener but not read it back; the login
     * getter is private too, while the others are public.
     */
    private static SzSdkInitCallBack getSzSdkInitCallBack() {
        return SzCallBackManage.szSdkInitCallBack;
    }


    /**
     * Builds a default success response (code 0, msg "Successful", current timestamp cast to int)
     * for callers that have no server response, then reuses the overload below.
     */
    public static void callSdkInitSuccessful() {
        SzResponse szResponse = new SzResponse();
        szResponse.msg = "Successful";
        szResponse.code = 0;
        szResponse.timestamp = (int) SzUtility.getTimestamp();
        callSdkInitSuccessful(szResponse);
    }

    /**
     * Nothing is built when no listener is registered, so response is only read, and must then be
     * non-null, when a listener exists.
     */
    public static void callSdkInitSuccessful(SzResponse response) {
        SzSdkInitCallBack callBack = SzCallBackManage.getSzSdkInitCallBack();
        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("timestamp", response.timestamp);
                jsonObject.put("msg", response.msg);
                jsonObject.put("code", response.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBack.onCallBack(jsonObject.toString());
        }
    }

    /**
     * Same JSON shape as the success path; the listener tells the outcomes apart only by the code
     * and msg values in response.
     */
    public static void callSdkInitFail(SzResponse response) {
        SzSdkInitCallBack callBack = SzCallBackManage.getSzSdkInitCallBack();
        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("timestamp", response.timestamp);
                jsonObject.put("msg", response.msg);
                jsonObject.put("code", response.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBack.onCallBack(jsonObject.toString());
        }
    }

    //登录
    private static SzLoginCallBack szLoginCallBack;

    public static void setSzLoginCallBack(SzLoginCallBack szLoginCallBack) {
        SzCallBackManage.szLoginCallBack = szLoginCallBack;
    }

    private static SzLoginCallBack getSzLoginCallBack() {
        return szLoginCallBack;
    }

    public static void callLoginSuccessful(SzResponse response) {
        // Analytics events carry the logged-in account from here on.
        SzOpenApi.getInstance().setUserId(SzSettingDm.getSzId(SzApplication.getInstance()));
        // The user id is handed to SzOpenApi before the listener check, so it is set even when no
        // login listener is registered.
        SzLoginCallBack callBack = SzCallBackManage.getSzLoginCallBack();
        if (callBack != null) {
            // Starts from the user info held by SzSettingDm instead of an empty object, so the
            // login result carries the account fields; put() overwrites any timestamp, msg or code
            // keys that info already holds.
            JSONObject jsonObject = SzSettingDm.getUserInfo();
            try {
                jsonObject.put("timestamp", response.timestamp);
                jsonObject.put("msg", response.msg);
                jsonObject.put("code", response.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBack.onCallBack(jsonObject.toString());
        }
    }

    public static void callLoginFail(SzResponse response) {
        SzLoginCallBack callBack = SzCallBackManage.getSzLoginCallBack();
        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("timestamp", response.timestamp);
                jsonObject.put("msg", response.msg);
                jsonObject.put("code", response.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBack.onCallBack(jsonObject.toString());
        }
    }


    //登出 退出
    private static SzLogoutCallBack szLogoutCallBack;

    public static void setSzLogoutCallBack(SzLogoutCallBack szLogoutCallBack) {
        SzCallBackManage.szLogoutCallBack = szLogoutCallBack;
    }

    public static SzLogoutCallBack getSzLogoutCallBack() {
        return szLogoutCallBack;
    }

    /**
     * Unlike the other call methods it takes no SzResponse and always reports code 0 with msg
     * "Successful" and the current timestamp.
     */
    public static void callLogoutSuccessful() {
        SzLogoutCallBack callBack = SzCallBackManage.getSzLogoutCallBack();
        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("timestamp", (int) SzUtility.getTimestamp());
                jsonObject.put("msg", "Successful");
                jsonObject.put("code", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBack.onCallBack(jsonObject.toString());
        }
    }

    public static void callLogoutFail(SzResponse response) {
        SzLogoutCallBack callBack = SzCallBackManage.getSzLogoutCallBack();
        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("timestamp", response.timestamp);
                jsonObject.put("msg", response.msg);
                jsonObject.put("code", response.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBack.onCallBack(jsonObject.toString());
        }
    }

    //注册
    private static SzRegisterCallBack szRegisterCallBack;

    public static SzRegisterCallBack getSzRegisterCallBack() {
        return szRegisterCallBack;
    }

    public static void setSzRegisterCallBack(SzRegisterCallBack szRegisterCallBack) {
        SzCallBackManage.szRegisterCallBack = szRegisterCallBack;
    }

    public static void callRegisterSuccessful(SzResponse response) {
        SzRegisterCallBack callBack = SzCallBackManage.getSzRegisterCallBack();
        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("timestamp", response.timestamp);
                jsonObject.put("msg", response.msg);
                jsonObject.put("code", response.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBack.onCallBack(jsonObject.toString());
        }
    }

    /**
     * Register failure sends the same three fields as success, so the listener must read code to
     * learn which one happened.
     */
    public static void callRegisterFail(SzResponse response) {
        SzRegisterCallBack callBack = SzCallBackManage.getSzRegisterCallBack();
        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("timestamp", response.timestamp);
                jsonObject.put("msg", response.msg);
                jsonObject.put("code", response.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBack.onCallBack(jsonObject.toString());
        }
    }


    //修改用户信息
    private static SzModifyUserInfoCallBack szModifyUserInfoCallBack;

    public static SzModifyUserInfoCallBack getSzModifyUserInfoCallBack() {
        return szModifyUserInfoCallBack;
    }

    public static void setSzModifyUserInfoCallBack(SzModifyUserInfoCallBack szModifyUserInfoCallBack) {
        SzCallBackManage.szModifyUserInfoCallBack = szModifyUserInfoCallBack;
    }

    /**
     * Reports only timestamp, msg and code; unlike login success it attaches no user info.
     */
    public static void callModifyUserInfoSuccessful(SzResponse response) {
        SzModifyUserInfoCallBack callBack = SzCallBackManage.getSzModifyUserInfoCallBack();
        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("timestamp", response.timestamp);
                jsonObject.put("msg", response.msg);
                jsonObject.put("code", response.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBack.onCallBack(jsonObject.toString());
        }
    }

    public static void callModifyUserInfoFail(SzResponse response) {
        SzModifyUserInfoCallBack callBack = SzCallBackManage.getSzModifyUserInfoCallBack();
        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("timestamp", response.timestamp);
                jsonObject.put("msg", response.msg);
                jsonObject.put("code", response.code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBack.onCallBack(jsonObject.toString());
        }
    }
}
