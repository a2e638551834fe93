/*
 * Turns account and support operations into signed asynchronous POST requests and routes each
 * reply back to the caller's callback. Most public methods read the partner id and key from the
 * SzOpenApi singleton, take one timestamp, fill a parameter map that includes a "sign" from
 * SzUtility.getSign, and hand an SzRequest naming a two-part endpoint to the inherited netTool.
 * Each reply arrives in an anonymous SzCallBack, which passes it to callSuccessInMainThread or
 * callErrorInMainThread from the base class, in some cases after storing or parsing data first.
 * Login and user-info reads write the reply into SzSettingDm, and several requests read the stored
 * sz_id, user name or country code from it. asynSetLanguAge posts nothing and reports success at
 * once.
 */
package com.draleza.sdk.core.request;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzAbstractApi;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.core.model.SzLanguage;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：处理一些基础api
 */

public class SzBaseApi extends SzAbstractApi {
    /**
     * 接口介绍：申请短信验证
     * 业务描述：该方法用来验证手机号的有效性
     */

    public void asynRequestSmsMoblieVerCode(final String phoneNumber
            , final SzCallBack callBack) {
        // The timestamp is read once and captured by the map initializer, so the value sent as
        // "timestamp" is exactly the value fed into the sign; two separate getTimestamp calls
        // could differ if the clock ticks between them.
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        // These two names pick the endpoint for the request; each posting method in this class
        // uses its own pair.
        String[] apiNames = new String[]{"user", "sms_mobile"};
        // Filled by an anonymous HashMap subclass's instance initializer, which is why the
        // captured parameters and timestamp are final; the anonymous map also holds a reference to
        // this SzBaseApi instance.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("cp_id", SzOpenApi.getInstance().cpId);
                put("timestamp", timestamp);
                put("mobile", phoneNumber);
                // The language code comes from the user's stored language for the application
                // context, not from a parameter of this method.
                put("language", SzLanguageManage.getUserLanguage
                        (SzApplication.getInstance()).language);
                try {
                    // The sign is built from cp_id, timestamp and the partner key only, so the
                    // phone number is not part of it.
                    put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId,
                            timestamp, SzOpenApi.getInstance().cpKey));
                } catch (Exception e) {
                    // If signing throws, the error is printed and logged, the map simply has no
                    // "sign" key, and the request below is still posted.
                    e.printStackTrace();
                    SzException.saveLog("SzBaseApi::asynRequestSmsMoblieVerCode:"
                            + e.toString());
                }
            }
        };

        // The post is asynchronous: this method returns before any reply, and the result reaches
        // the caller only through callBack.
        netTool.doPost(new SzRequest(apiNames, params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse obj) {
                // The reply object is forwarded as received, with no parsing or stored state.
                callSuccessInMainThread(callBack, obj);
            }

            @Override
            public void onError(SzResponse r) {
                callErrorInMainThread(callBack, r);
            }
        });
    }

    /**
     * 接口介绍：申请邮箱验证
     * 业务描述：该方法用来发送邮箱验证邮件
     */

    public void asynRequestEmailVerCode(final String active,
                                        final String emailAddress,
                                        final SzCallBack callBack) {
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[]{"user", "send_mail_verify"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("cp_id", SzOpenApi.getInstance().cpId);
                put("timestamp", timestamp);
                put("email", emailAddress);
                // active is sent exactly as given; this method does not check or limit its value.
                put("active", active);
                put("language", SzLanguageManage.getUserLanguage
                        (SzApplication.getInstance()).language);
                try {
                    // As with the SMS request, the sign does not cover the email address or
                    // active.
                    put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId,
                            timestamp, SzOpenApi.getInstance().cpKey));
                } catch (Exception e) {
                    e.printStackTrace();
                    SzException.saveLog("SzBaseApi::asynRequestEmailVerCode:"
                            + e.toString());
                }
            }
        };

        // Replies are relayed to callBack unchanged, the same way as for the SMS request.
        netTool.doPost(new SzRequest(apiNames, params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse obj) {
                callSuccessInMainThread(callBack, obj);
            }

            @Override
            public void onError(SzResponse r) {
                callErrorInMainThread(callBack, r);
            }
        });
    }

    /**
     * 业务描述：验证手机验证码
     */

    public void asynVerMobileCode(final String mobile, final String verCode,
                                  final String verKey, final String sendTime, final SzCallBack callBack) {
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        // Checks a code the user typed against the server; the caller supplies every value, and
        // this method keeps none of them.
        String[] apiNames = new String[]{"user", "sms_mobile_verify"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("cp_id", SzOpenApi.getInstance().cpId);
                put("timestamp", timestamp);
                try {
                    put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId,
                            timestamp, SzOpenApi.getInstance().cpKey));
                } catch (Exception e) {
                    e.printStackTrace();
                    SzException.saveLog("SzBaseApi::asynSetUserInfo:"
                            + e.toString());
                }
                // These fields are put after the sign, which is harmless because the sign covers
                // only cp_id, timestamp and the key, and a HashMap keeps no order anyway.
                put("mobile", mobile);
                put("send_timestamp", sendTime);
                put("verifiable_code", verCode);
                put("secret_key", verKey);
            }
        };

        netTool.doPost(new SzRequest(apiNames, params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse obj) {
                callSuccessInMainThread(callBack, obj);
            }

            @Override
            public void onError(SzResponse r) {
                callErrorInMainThread(callBack, r);
            }
        });
    }

    /**
     * 接口介绍：验证邮箱验证码
     * 业务描述：验证邮箱验证码
     */

    public void asynVerEmailCode(final String email, final String verCode,
                                 final String verKey, final String sendTime, final SzCallBack callBack) {

        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        // The email counterpart of asynVerMobileCode: the same four caller values, sent under
        // "email" instead of "mobile".
        String[] apiNames = new String[]{"user", "confirm_mail_verify"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("cp_id", SzOpenApi.getInstance().cpId);
                put("timestamp", timestamp);
                try {
                    put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId,
                            timestamp, SzOpenApi.getInstance().cpKey));
                } catch (Exception e) {
                    e.printStackTrace();
                    SzException.saveLog("SzBaseApi::asynSetUserInfo:"
                            + e.toString());
                }
                // Put after the sign for the same reason as in asynVerMobileCode: they are not
                // part of the signed values.
                put("email", email);
                put("send_timestamp", sendTime);
                put("verifiable_code", verCode);
                put("secret_key", verKey);
            }
        };

        netTool.doPost(new SzRequest(apiNames, params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse obj) {
                callSuccessInMainThread(callBack, obj);
            }

            @Override
            public void onError(SzResponse r) {
                callErrorInMainThread(callBack, r);
            }
        });

    }

    /**
     * 接口介绍：设置用户属性
     */

    public void asynSetUserInfo(final JSONObject info, final SzCallBack callBack) {
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[]{"user", "update_user_info"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("cp_id", SzOpenApi.getInstance().cpId);
                put("timestamp", timestamp);
                try {
                    put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId,
                            timestamp, SzOpenApi.getInstance().cpKey));
                } catch (Exception e) {
                    e.printStackTrace();
                    SzException.saveLog("SzBaseApi::asynSetUserInfo:"
                            + e.toString());
                }
                // sz_id is read from SzSettingDm, so this update applies to the account stored on
                // the device rather than to one the caller names.
                put("sz_id", SzSettingDm.getSzId(SzApplication.getInstance()));
                // The JSONObject is sent as the result of JsonToMap, not as the JSONObject
                // itself.
                put("user_info", JsonToMap(info));
            }
        };

        netTool.doPost(new SzRequest(apiNames, params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                // cleanUserInfoCache runs before the caller is notified, so by the time onSuccess
                // fires the cache step has already been taken.
                cleanUserInfoCache();
                callSuccessInMainThread(callBack, response);
            }

            @Override
            public void onError(SzResponse response) {
                callErrorInMainThread(callBack, response);
            }
        });

    }

    /**
     * 获取用户信息
     */
    public void asynGetUserInfo(String szId, final SzCallBack callback) {
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[]{"user", "get_user_info"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("cp_id", SzOpenApi.getInstance().cpId);
                put("timestamp", timestamp);
                try {
                    put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId,
                            timestamp, SzOpenApi.getInstance().cpKey));
                } catch (Exception e) {
                    e.printStackTrace();
                    SzException.saveLog("SzAbstractUser::getUserInfo:"
                            + e.toString());
                }
                // Unlike asynSetUserInfo, the account is the szId the caller passes in, not the
                // stored one.
                put("sz_id", szId);
                put("language", SzLanguageManage.getUserLanguage
                        (SzApplication.getInstance()).language);
            }
        };

        netTool.doPost(new SzRequest(apiNames, params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                try {
                    // The reply is saved into SzSettingDm before the caller hears of it, so code
                    // reacting to onSuccess can already read the stored values.
                    SzSettingDm.setUserInfo(SzApplication.getInstance(),
                            response.response);
                } catch (JSONException e) {
                    // A parse failure here is only logged; the caller still gets success with the
                    // raw response.
                    SzException.saveLog("SzBaseApi::asynGetUserInfo:"
                            + e.toString());
                }
                callSuccessInMainThread(callback, response);
            }

            @Override
            public void onError(SzResponse r) {
                callErrorInMainThread(callback, r);
            }
        });
    }

    /**
     * 接口介绍：获取官方语言列表
     * 业务描述：该方法获取官方语言列表
     */

    public void asynGetLanguageList(final SzCallBack callBack) {

        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[]{"user", "get_languages"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("cp_id", SzOpenApi.getInstance().cpId);
                put("timestamp", timestamp);
                try {
                    put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId,
                            timestamp, SzOpenApi.getInstance().cpKey));
                } catch (Exception e) {
                    e.printStackTrace();
                    SzException.saveLog("SzBaseApi::asynSetUserInfo:"
                            + e.toString());
                }
            }
        };

        // This request alone uses the three-argument SzRequest constructor and turns on
        // setNeedConfigVersion; the other requests in this class use the two-argument form.
        SzRequest szRequest = new SzRequest(apiNames, params, true);
        szRequest.setNeedConfigVersion(true);
        netTool.doPost(szRequest, new SzCallBack() {
            @Override
            public void onSuccess(SzResponse obj) {
                // The list is created before parsing, so dataMod is never null on success: with no
                // "languages" array in the reply it stays empty.
                ArrayList<SzLanguage> dataArray = new ArrayList<SzLanguage>();
                try {
                    JSONArray array = obj.response.getJSONArray("languages");
                    int size = array.length();
                    // Each entry maps "language" to language and "name" to chinaLanguageName; for
                    // example, if the second of three entries lacks "name", getString throws, the
                    // loop ends, and the list holds only the first entry.
                    for (int i = 0; i < size; i++) {
                        JSONObject object = array.getJSONObject(i);
                        SzLanguage item = new SzLanguage();
                        item.language = object.getString("language");
                        item.chinaLanguageName = object.getString("name");
                        dataArray.add(item);
                    }
                } catch (org.json.JSONException e1) {
                    // Parse errors are printed but not sent to onError; the caller gets success
                    // with whatever entries were read before the error.
                    e1.printStackTrace();
                }
                // dataMod carries the typed list next to the raw JSON in response, so callers can
                // use either.
                obj.dataMod = dataArray;
                callSuccessInMainThread(callBack, obj);
            }

            @Override
            public void onError(SzResponse r) {
                callErrorInMainThread(callBack, r);
            }
        });
    }

    /**
     * 上传头像
     */
    public void asynUpLoadHeadImg(final String imgBase64,
                                  final SzCallBack callBack) {
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[]{"user", "update_user_image"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("cp_id", SzOpenApi.getInstance().cpId);
                put("timestamp", timestamp);
                try {
                    put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId,
                            timestamp, SzOpenApi.getInstance().cpKey));
                } catch (Exception e) {
                    e.printStackTrace();
                    SzException.saveLog("SzBaseApi::asynSetUserInfo:"
                            + e.toString());
                }
                // Like asynSetUserInfo, the image is attached to the account whose sz_id is stored
                // on the device.
                put("sz_id", SzSettingDm.getSzId(SzApplication.getInstance()));
                // The image string is sent as given; no encoding or size check happens in this
                // method.
                put("head_icon", imgBase64);
            }
        };

        netTool.doPost(new SzRequest(apiNames, params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse obj) {
                cleanUserInfoCache();
                callSuccessInMainThread(callBack, obj);
            }

            @Override
            public void onError(SzResponse r) {
                callErrorInMainThread(callBack, r);
            }
        });
    }

    /**
     * 接口介绍：联系客服
     * 业务描述：向客服提交问题描述、邮箱和图片
     */
    public void asyncontactService(final String detail, final String email,
                                   final JSONArray pic, final SzCallBack callBack) {

        // Sends a support message with the fixed title "error". Attachments in pic go out as the
        // list that JsonToList returns, under "f_data".
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[]{"cs", "contact_cs"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("cp_id", SzOpenApi.getInstance().cpId);
                // gameId becomes a string by concatenation with an empty string, and the same form
                // is passed to getSign below, so the sent and signed values match.
                put("game_id", "" + SzOpenApi.getInstance().gameId);
                // The sender's name is the stored user name, not something the caller supplies.
                put("name", SzSettingDm.getUserName(SzApplication.getInstance()));
                put("title", "error");
                put("message", detail);
                put("email", email);
                put("f_data", JsonToList(pic));
                put("sz_id", SzSettingDm.getSzId(SzApplication.getInstance()));
                put("timestamp", timestamp);
                try {
                    // This is the four-argument getSign, which adds game_id to the signed values;
                    // the message, email and attachments are not signed.
                    put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId,
                            "" + SzOpenApi.getInstance().gameId, timestamp,
                            SzOpenApi.getInstance().cpKey));
                } catch (Exception e) {
                    e.printStackTrace();
                    SzException.saveLog("SzBaseApi::asynSetUserInfo:"
                            + e.toString());
                }
            }
        };

        // Replies are relayed unchanged; nothing is stored locally for a support request.
        netTool.doPost(new SzRequest(apiNames, params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse obj) {
                callSuccessInMainThread(callBack, obj);
            }

            @Override
            public void onError(SzResponse r) {
                callErrorInMainThread(callBack, r);
            }
        });

    }

    /**
     * 设置语言：参数不会发送到服务器，直接回调成功
     */
    public void asynSetLanguAge(String language, final SzCallBack callBack) {
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] ss = new String[]{"user", "set_language"};
        new HashMap<String, String>() {
            {
                put("cp_id", SzOpenApi.getInstance().cpId);
                put("timestamp", timestamp);
                try {
                    put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId,
                            timestamp, SzOpenApi.getInstance().cpKey));
                } catch (Exception e) {
                    e.printStackTrace();
                    SzException.saveLog("SzBaseApi::asynSetUserInfo:"
                            + e.toString());
                }
                put("sz_id", SzSettingDm.getSzId(SzApplication.getInstance()));
                put("language", language);
            }
        };
        // The callback receives a null response, so a callback used for this call must not read
        // fields of its argument.
        callSuccessInMainThread(callBack, null);
    }

    /**
     * 接口介绍：检查用户名是否可注册
     */

    public void asynCheckUserRegisterState(final String userName, final SzCallBack callBack) {
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[]{"user", "check_name"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("cp_id", SzOpenApi.getInstance().cpId);
                put("timestamp", timestamp);
                try {
                    // Here the sign is computed over the user name instead of the timestamp,
                    // although the timestamp is still sent.
                    put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId,
                            userName, SzOpenApi.getInstance().cpKey));
                } catch (Exception e) {
                    e.printStackTrace();
                    SzException.saveLog("SzBaseApi::asynCheckUserRegisterState:" + e.toString());
                }
                // The name is both signed and sent, so it must be the same string in both places.
                put("name", userName);
            }
        };

        netTool.doPost(new SzRequest(apiNames, params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                // The server's answer on availability is passed through unchanged; the caller
                // reads it from the response.
                callSuccessInMainThread(callBack, response);
            }

            @Override
            public void onError(SzResponse response) {
                callErrorInMainThread(callBack, response);
            }
        });
    }

    @Deprecated
    public static void cleanUserInfoCache() {

    }

    /**
     * 用户登录
     */
    public void login(final String name, final String pwd, final SzUserLoginCallBack callback) {
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[]{"user", "login"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("cp_id", SzOpenApi.getInstance().cpId);
                put("timestamp", timestamp);
                try {
                    // As in asynCheckUserRegisterState, the login sign covers the user name rather
                    // than the timestamp.
                    put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId,
                            name, SzOpenApi.getInstance().cpKey));
                } catch (Exception e) {
                    e.printStackTrace();
                    SzException.saveLog("SzUser::login:" + e.toString());
                }
                // The country code comes from SzSettingDm, so it reflects whatever was stored
                // before this login.
                put("country", SzSettingDm.getCountryCode(SzApplication.getInstance()));
                put("name", name);
                put("pwd", pwd);
            }
        };

        netTool.doPost(new SzRequest(apiNames, params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                // Stored account data is wiped before the new reply is written, so nothing from an
                // earlier user survives; if the reply then fails to parse, the old data is already
                // gone as well.
                SzSettingDm.cleanAllInfo(SzApplication.getInstance());
                SzBaseApi.cleanUserInfoCache();
                // The login flag is set before the response is parsed. If setUserInfo throws,
                // the flag is taken back and the reply is reported as unreadable (990).
                SzOpenApi.getInstance().isLoginState = true;

                try {
                    SzSettingDm.setUserInfo(SzApplication.getInstance(),
                            response.response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    SzException.saveLog("SzUser::login:" + e.toString());
                    SzOpenApi.getInstance().isLoginState = false;
                    // The server's code is replaced, so the caller sees the JSON error code rather
                    // than whatever code the reply carried.
                    response.code = SzError.Error_JSON;
                    callErrorInMainThread(callback, response);
                    // The return keeps the success callback below from also firing after the error
                    // has been reported.
                    return;
                }
                // Success is reported only after the login flag is set and the reply is stored.
                callSuccessInMainThread(callback, response);
            }

            @Override
            public void onError(SzResponse r) {
                // Network or server errors reach the caller without touching stored data or the
                // login flag.
                callErrorInMainThread(callback, r);
            }
        });
    }
}
