/*
 * Wraps the account endpoints of one user service: it fetches country codes, requests and confirms
 * mobile or email binding, reads and updates security questions, changes passwords, upgrades guest
 * accounts, registers, logs in and logs in again from saved credentials. Each request method
 * builds a parameter map holding cp_id, a timestamp and a sign made from cp_id, that timestamp and
 * cpKey, then posts it through the inherited netTool. The anonymous callback turns the reply into
 * callSuccessInMainThread or callErrorInMainThread on the caller's callback, parsing JSON into
 * dataMod or SzSettingDm first where needed. Methods that change account data call
 * cleanUserInfoCache before reporting success.
 */
package com.draleza.sdk.modules.user.draleza.act;

import android.app.Activity;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.interfaces.SzUserLoginCallBack;
import com.draleza.sdk.core.model.SzCountryItem;
import com.draleza.sdk.core.model.SzSafeQuestion;
import com.draleza.sdk.core.request.SzBaseApi;
import com.draleza.sdk.core.request.SzRequest;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzToast;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzTip;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.floatview.SzAbsFloatViewLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShineZone用户相关数据处理
 */
public class SzDraleZaUserApi extends SzBaseApi {
    //单例模式
    private static volatile SzDraleZaUserApi instance;

    /**
     * The constructor is private so that getInstance is the only way to get an object, and all
     * callers share the one instance.
     */
    private SzDraleZaUserApi() {
    }

    /**
     * Double-checked locking: the first null test avoids taking the lock once the instance exists,
     * and the second test inside the lock stops two threads that both saw null from each creating
     * an instance. The field is volatile so that a thread never sees a reference to an object that
     * is not fully built.
     */
    public static SzDraleZaUserApi getInstance() {
        // 两次判断权限控制
        if (instance == null) {
            synchronized (SzDraleZaUserApi.class) {
                if (instance == null) {
                    instance = new SzDraleZaUserApi();
                }
            }
        }
        return instance;
    }


    /**
     * Loads the list of countries for phone number entry. On success dataMod holds an ArrayList of
     * SzCountryItem in the order the server returned them. An empty country_codes array gives an
     * empty list, which is still reported as success.
     */
    void asynGetCountryData(final SzCallBack callBack) {
        // The timestamp is read once and reused, so the value sent as "timestamp" is the same one
        // signed below. Every request method in this class follows the same pattern.
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[] {"user", "get_country_code"};
        // The parameter map is an anonymous HashMap subclass whose instance initializer runs at
        // construction, so it can only use final locals such as timestamp and the method's final
        // parameters.
        Map<String, Object> params = new HashMap<String, Object>() {{
            put("cp_id", SzOpenApi.getInstance().cpId);
            put("timestamp", timestamp);
            try {
                String sign = SzUtility.getSign(
                        SzOpenApi.getInstance().cpId,
                        timestamp,
                        SzOpenApi.getInstance().cpKey);
                put("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }};
        // Unlike the other requests here, this one uses the three-argument SzRequest constructor
        // and turns on setNeedConfigVersion.
        SzRequest szRequest = new SzRequest(apiNames, params, true);
        szRequest.setNeedConfigVersion(true);
        netTool.doPost(szRequest,
                new SzCallBack() {

                    @Override
                    public void onSuccess(SzResponse obj) {
                        ArrayList<SzCountryItem> data = new ArrayList<SzCountryItem>();
                        try {
                            JSONArray array = obj.response.getJSONArray("country_codes");
                            // getJSONArray throws when country_codes is missing, so a reply
                            // without that key takes the Error_JSON path below instead of giving
                            // an empty list.
                            int lenth = array.length();
                            for (int i = 0; i < lenth; i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Both national_flag and phone_code are required. If any single
                                // entry lacks one, getString throws and the whole list, including
                                // the entries already parsed, is dropped.
                                SzCountryItem item = new SzCountryItem(object.getString("national_flag"), object.getString("phone_code"));
                                data.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SzException.saveLog("SzDraleZaUserApi::asynGetCountryData:" + e.toString());
                            // The server's response object is reused for the error, with its code
                            // overwritten by Error_JSON, so the caller still gets whatever else it
                            // carried.
                            obj.code = SzError.Error_JSON;
                            callErrorInMainThread(callBack, obj);
                            return;
                        }
                        // The parsed list is attached only after the loop has finished, so the
                        // caller never sees a partial list.
                        obj.dataMod = data;
                        callSuccessInMainThread(callBack, obj);
                    }

                    @Override
                    public void onError(SzResponse r) {
                        callErrorInMainThread(callBack, r);
                    }
                });
    }

    /**
     * Asks the server to send a verification code for binding the given mobile number to the
     * account whose sz_id is stored in SzSettingDm. The reply is passed through unparsed. The
     * fixed "cover"="true" parameter is sent on every call.
     */
    void asynRequestBindMoblieVerCode(final String moblieNumber, final SzCallBack callBack) {
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[] {"user", "bind_mobile_verify"};
        Map<String, Object> params = new HashMap<String, Object>() {{
            put("cp_id", SzOpenApi.getInstance().cpId);
            put("timestamp", timestamp);
            try {
                String sign = SzUtility.getSign(
                        SzOpenApi.getInstance().cpId,
                        timestamp,
                        SzOpenApi.getInstance().cpKey);
                put("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
                SzException.saveLog("SzBaseApi::asynRequestSmsMoblieVerCode:" + e.toString());
            }
            put("sz_id", SzSettingDm.getSzId(SzApplication.getInstance()));
            put("cover", "true");
            put("mobile_bind", moblieNumber);
        }};
        netTool.doPost(new SzRequest(apiNames, params),
                new SzCallBack() {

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
     * Asks the server to start binding the given email address to the stored sz_id. The reply is
     * forwarded untouched, so any values that asynSureBindEmailVerCode later needs must be read
     * from it by the caller.
     */
    void asynRequestBindEmailVerCode(final String emailAddress, final SzCallBack callBack) {
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[] {"user", "bind_mail"};
        Map<String, Object> params = new HashMap<String, Object>() {{
            put("cp_id", SzOpenApi.getInstance().cpId);
            put("timestamp", timestamp);
            try {
                String sign = SzUtility.getSign(
                        SzOpenApi.getInstance().cpId,
                        timestamp,
                        SzOpenApi.getInstance().cpKey);
                put("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
                SzException.saveLog("SzBaseApi::asynRequestBindEmailVerCode:" + e.toString());
            }
            put("sz_id", SzSettingDm.getSzId(SzApplication.getInstance()));
            put("mail_bind", emailAddress);
        }};
        netTool.doPost(new SzRequest(apiNames, params),
                new SzCallBack() {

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
     * Confirms a mobile binding with the code the user received. The bind_country value is not a
     * parameter: it is read from the country code saved in SzSettingDm, so that setting must
     * already hold the country the number belongs to.
     */
    void asynSureBindMoblieVerCode(final String moblieNumber,
                                   final String verCode,
                                   final SzCallBack callBack) {
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[] {"user", "bind_mobile_confirm"};
        Map<String, Object> params = new HashMap<String, Object>() {{
            put("cp_id", SzOpenApi.getInstance().cpId);
            put("timestamp", timestamp);
            try {
                String sign = SzUtility.getSign(
                        SzOpenApi.getInstance().cpId,
                        timestamp,
                        SzOpenApi.getInstance().cpKey);
                put("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
                SzException.saveLog("SzBaseApi::asynSureBindMoblieVerCode:" + e.toString());
            }
            put("sz_id", SzSettingDm.getSzId(SzApplication.getInstance()));
            put("mobile_bind", moblieNumber);
            put("verifiable_code", verCode);
            put("bind_country", SzSettingDm.getCountryCode(SzApplication.getInstance()));
        }};
        netTool.doPost(new SzRequest(apiNames, params),
                new SzCallBack() {

                    @Override
                    public void onSuccess(SzResponse obj) {
                        // The stored user info no longer matches the server after a successful
                        // bind, so the cache is cleared before the caller's success runs and the
                        // caller cannot read the old cached data.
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
     * Confirms an email binding. Besides the address and the code, it sends the send timestamp and
     * secret key as send_timestamp and secret_key, so the caller must supply the values that go
     * with the code it is confirming.
     */
    void asynSureBindEmailVerCode(final String emailAccount,
                                  final String sendTime,
                                  final String verCode,
                                  final String verKey,
                                  final SzCallBack callBack) {
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[] {"user", "bind_mail_confirm"};
        Map<String, Object> params = new HashMap<String, Object>() {{
            put("cp_id", SzOpenApi.getInstance().cpId);
            put("timestamp", timestamp);
            try {
                String sign = SzUtility.getSign(
                        SzOpenApi.getInstance().cpId,
                        timestamp,
                        SzOpenApi.getInstance().cpKey);
                put("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
                SzException.saveLog("SzBaseApi::asynSureBindEmailVerCode:" + e.toString());
            }
            put("sz_id", SzSettingDm.getSzId(SzApplication.getInstance()));
            put("mail_bind", emailAccount);
            put("send_timestamp", sendTime);
            put("verifiable_code", verCode);
            put("secret_key", verKey);
        }};
        netTool.doPost(new SzRequest(apiNames, params),
                new SzCallBack() {

                    @Override
                    public void onSuccess(SzResponse obj) {
                        // The cache is cleared before the callback, for the same reason as for the
                        // mobile binding.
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
     * 查询安全信息接口
     *
     * @param userName
     * @param callBack
     */
    void asynSafeInfo(final String userName,
                      final SzCallBack callBack) {
        // The query is keyed by user name, not by the stored sz_id, because the sz_id is taken
        // from this reply.
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[] {"user", "get_user_security"};
        Map<String, Object> params = new HashMap<String, Object>() {{
            put("cp_id", SzOpenApi.getInstance().cpId);
            put("timestamp", timestamp);
            try {
                String sign = SzUtility.getSign(
                        SzOpenApi.getInstance().cpId,
                        timestamp,
                        SzOpenApi.getInstance().cpKey);
                put("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
                SzException.saveLog("SzBaseApi::asynSafeInfo:" + e.toString());
            }
            put("name", userName);
        }};
        netTool.doPost(new SzRequest(apiNames, params),
                new SzCallBack() {

                    @Override
                    public void onSuccess(SzResponse obj) {
                        //获取安全信息
                        try {
                            JSONObject object = obj.response.getJSONObject("security");
                            // sz_id is saved before the other fields are read, so a JSON error on
                            // a later key still leaves the new sz_id stored while the binding
                            // fields keep their old values.
                            String szId = object.getString("sz_id"); //存储szid
                            SzSettingDm.setSzId(SzApplication.getInstance(), szId);
                            //是否绑定邮箱
                            String emailBind = object.getString("email_bind");
                            //是否绑定手机
                            String mobileBind = object.getString("mobile_bind");
                            //是否显示绑定手机了
                            String mobileShow = object.getString("show_mobile");
                            //判断，“0”为没有绑定
                            if (mobileBind.equalsIgnoreCase("0")) {
                                // The server uses the string "0" to mean "not set". Such values
                                // are stored as empty strings, so for example mobile_bind "0" is
                                // saved as "" and show_mobile "1" is saved unchanged.
                                mobileBind = "";
                            }
                            if (emailBind.equalsIgnoreCase("0")) {
                                emailBind = "";
                            }
                            if (mobileShow.equalsIgnoreCase("0")) {
                                mobileShow = "";
                            }
                            SzSettingDm.setBindEmail(SzApplication.getInstance(), emailBind);
                            SzSettingDm.setBindMobilel(SzApplication.getInstance(), mobileBind);
                            SzSettingDm.setShowMobilel(SzApplication.getInstance(), mobileShow);
                            //安全问题
                            JSONArray array = object.getJSONArray("security_question");
                            // The flag and the raw JSON text of the questions are stored together.
                            // An empty array clears both, so the flag is true only while a
                            // non-empty question list is saved.
                            if (array.length() > 0) {
                                SzSettingDm.setSafeQuestionFlag(SzApplication.getInstance(), true);
                                SzSettingDm.setSafeQuestion(SzApplication.getInstance(), array.toString());
                            } else {
                                SzSettingDm.setSafeQuestionFlag(SzApplication.getInstance(), false);
                                SzSettingDm.setSafeQuestion(SzApplication.getInstance(), "");
                            }
                        } catch (JSONException e) {
                            // security, sz_id, the three binding fields and security_question are
                            // all required. A missing one ends here with Error_JSON, and the
                            // caller gets no success.
                            e.printStackTrace();
                            obj.code = SzError.Error_JSON;
                            callErrorInMainThread(callBack, obj);
                            return;
                        }
                        callSuccessInMainThread(callBack, obj);
                    }

                    @Override
                    public void onError(SzResponse r) {
                        callErrorInMainThread(callBack, r);
                    }
                });
    }


    /**
     * 获取安全问题列表
     *
     * @param callBack
     */
    void asynGetSafeQuestion(final SzCallBack callBack) {
        // Fetches the choice of security questions for the stored sz_id. On success dataMod holds
        // an ArrayList of SzSafeQuestion built from each entry's key and question text.
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[] {"user", "get_question_list"};
        Map<String, Object> params = new HashMap<String, Object>() {{
            put("cp_id", SzOpenApi.getInstance().cpId);
            put("timestamp", timestamp);
            try {
                String sign = SzUtility.getSign(
                        SzOpenApi.getInstance().cpId,
                        timestamp,
                        SzOpenApi.getInstance().cpKey);
                put("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
                SzException.saveLog("SzBaseApi::asynGetSafeQuestion:" + e.toString());
            }
            put("sz_id", SzSettingDm.getSzId(SzApplication.getInstance()));
        }};
        netTool.doPost(new SzRequest(apiNames, params),
                new SzCallBack() {

                    @Override
                    public void onSuccess(SzResponse obj) {
                        ArrayList<SzSafeQuestion> dataArray = new ArrayList<SzSafeQuestion>();
                        try {
                            JSONArray questioArray = obj.response.getJSONArray("security_question");
                            int size = questioArray.length();
                            for (int i = 0; i < size; i++) {
                                JSONObject item = questioArray.getJSONObject(i);
                                // getInt also accepts a numeric string such as "2", but a
                                // non-numeric key throws and sends the whole reply to the
                                // Error_JSON path.
                                int key = item.getInt("key");
                                String value = item.getString("question");
                                SzSafeQuestion question = new SzSafeQuestion(key, value);
                                dataArray.add(question);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            obj.code = SzError.Error_JSON;
                            callErrorInMainThread(callBack, obj);
                            return;
                        }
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
     * 验证安全问题答案
     *
     * @param key
     * @param answer
     * @param callBack
     */
    void asynVerSafeQuestion(final int key, final String answer, final SzCallBack callBack) {
        // Checks one answer against the stored sz_id. The reply is forwarded as is, so the caller
        // decides from the response whether the answer was accepted.
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[] {"user", "confirm_question_verify"};
        Map<String, Object> params = new HashMap<String, Object>() {{
            put("sz_id", SzSettingDm.getSzId(SzApplication.getInstance()));
            put("cp_id", SzOpenApi.getInstance().cpId);
            put("timestamp", timestamp);
            try {
                String sign = SzUtility.getSign(SzOpenApi.getInstance().cpId, timestamp, SzOpenApi.getInstance().cpKey);
                put("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
                SzException.saveLog("SzBaseApi::asynGetSafeQuestion:" + e.toString());
            }
            // The integer key is sent as text, so key 3 becomes the string "3".
            put("question_key", "" + key);
            put("answer", answer);
        }};

        netTool.doPost(new SzRequest(apiNames, params),
                new SzCallBack() {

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
     * 修改安全问题 接口
     *
     * @param answer
     * @param callBack
     */
    void asynUpdataSafeQuestion(final ArrayList answer, final SzCallBack callBack) {
        // Replaces the account's security questions. The caller's list is put into the map as is,
        // under security_question, and is not converted here.
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[] {"user", "update_security_question"};

        Map<String, Object> params = new HashMap<String, Object>() {{
            put("cp_id", SzOpenApi.getInstance().cpId);
            put("timestamp", timestamp);
            try {
                String sign = SzUtility.getSign(
                        SzOpenApi.getInstance().cpId,
                        timestamp,
                        SzOpenApi.getInstance().cpKey);
                put("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
                SzException.saveLog("SzBaseApi::asynGetSafeQuestion:" + e.toString());
            }
            put("sz_id", SzSettingDm.getSzId(SzApplication.getInstance()));
            put("security_question", answer);
        }};
        netTool.doPost(new SzRequest(apiNames, params),
                new SzCallBack() {

                    @Override
                    public void onSuccess(SzResponse obj) {
                        // The saved security question data is now stale, so the cache is cleared
                        // before success is reported.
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
     * 修改密码接口
     *
     * @param oldPwd 原密码
     * @param newPwd 新密码
     */
    void asynModifyPwd(final String oldPwd, final String newPwd, final String pwd_retrieve, final SzCallBack callBack) {
        // Changes the password of the stored sz_id. The current and new passwords and the
        // pwd_retrieve value go to the server exactly as given. A successful change clears the
        // user info cache before the caller is told.
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[] {"user", "change_pwd"};
        Map<String, Object> params = new HashMap<String, Object>() {{
            put("cp_id", SzOpenApi.getInstance().cpId);
            put("timestamp", timestamp);
            try {
                String sign = SzUtility.getSign(
                        SzOpenApi.getInstance().cpId,
                        timestamp,
                        SzOpenApi.getInstance().cpKey);
                put("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
                SzException.saveLog("SzBaseApi::asynModifyPwd:" + e.toString());
            }
            put("pwd_retrieve", pwd_retrieve);
            put("sz_id", SzSettingDm.getSzId(SzApplication.getInstance()));
            put("cur_pwd", oldPwd);
            put("new_pwd", newPwd);
        }};
        netTool.doPost(new SzRequest(apiNames, params),
                new SzCallBack() {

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
     * 游客注册走这个url
     *
     * @param userName
     * @param pwd
     * @param callback
     */
    public void asynGuestUpGrade(final boolean isEmail,
                                 final String countryCode,
                                 final String userName,
                                 final String pwd,
                                 final String verCodeSendTimeStamp,
                                 final String verCode,
                                 final String verKey,
                                 final SzCallBack callback) {
        // Upgrades the current guest account, identified by the stored sz_id, to a named account
        // with a password, a country and a verification code. The code is identified by its send
        // timestamp and secret key.
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[] {"user", "account_upgrade"};

        Map<String, Object> params = new HashMap<String, Object>() {{
            put("cp_id", SzOpenApi.getInstance().cpId);
            put("timestamp", timestamp);
            try {
                String sign = SzUtility.getSign(
                        SzOpenApi.getInstance().cpId,
                        timestamp,
                        SzOpenApi.getInstance().cpKey);
                put("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
                SzException.saveLog("SzDraleZaUserApi::asynGuestUpGrade:" + e.toString());
            }
            put("sz_id", SzSettingDm.getSzId(SzApplication.getInstance()));
            put("send_timestamp", verCodeSendTimeStamp);
            put("verifiable_code", verCode);
            put("secret_key", verKey);
            put("pwd", pwd);
            put("name", userName);
            put("country", countryCode);

            // For an email upgrade the same user name is also sent as "email". Otherwise no email
            // key is sent and only "name" carries it.
            if (isEmail) {
                put("email", userName);
            }
        }};

        netTool.doPost(new SzRequest(apiNames, params), new SzCallBack() {

            @Override
            public void onSuccess(SzResponse obj) {
                // The guest's cached info describes the account before the upgrade, so it is
                // cleared before success is passed on.
                cleanUserInfoCache();
                callSuccessInMainThread(callback, obj);
            }

            @Override
            public void onError(SzResponse r) {
                callErrorInMainThread(callback, r);
            }
        });
    }

    /**
     * 账号注册
     * 走这个接口
     *
     * @param userName
     * @param pwd
     * @param callback
     */
    public void register(final String countryCode, final String userName,
                         final String pwd, final String verCodeSendTimeStamp,
                         final String verCode, final String verKey,
                         final SzCallBack callback) {
        // Creates a new account with a name, password, country and verification code. No sz_id is
        // sent, because the account does not exist yet.
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiNames = new String[] {"user", "register_plus"};

        Map<String, Object> params = new HashMap<String, Object>() {{
            put("cp_id", SzOpenApi.getInstance().cpId);
            put("name", userName);
            put("country", countryCode);
            put("pwd", pwd);
            put("timestamp", timestamp);
            try {
                // The sign here is computed from cp_id, the user name and cpKey, while the
                // timestamp is still sent as a plain parameter.
                String sign = SzUtility.getSign(
                        SzOpenApi.getInstance().cpId,
                        userName,
                        SzOpenApi.getInstance().cpKey);
                put("sign", sign);
            } catch (Exception e) {
                e.printStackTrace();
                SzException.saveLog("SzUser::register:" + e.toString());
            }
            put("send_timestamp", verCodeSendTimeStamp);
            put("verifiable_code", verCode);
            put("secret_key", verKey);

        }};

        netTool.doPost(new SzRequest(apiNames, params), new SzCallBack() {

            @Override
            public void onSuccess(SzResponse response) {
                // Registration leaves local settings and the user info cache alone and passes the
                // server's reply straight through.
                callSuccessInMainThread(callback, response);
            }

            @Override
            public void onError(SzResponse r) {
                callErrorInMainThread(callback, r);
            }
        });
    }

    /**
     * ShineZone平台登陆
     *
     * @param name     用户名
     * @param pwd      密码
     * @param callback SzUserLoginCallBack
     */
    @Override
    public void login(final String name, final String pwd, final SzUserLoginCallBack callback) {


        // Delegates to the base class login with a wrapping callback, so that a successful login
        // through this class is recorded before the caller hears about it.
        super.login(name, pwd, new SzUserLoginCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                // Recording "Draleza" here lets relogin later choose the nickname-based welcome
                // message for this account. It is set before the caller's onSuccess runs.
                SzSettingDm.setReloginPlatform(SzApplication.getInstance(), "Draleza");
                // A null callback is allowed. The login still happens and the platform is still
                // recorded, and only the notification is skipped.
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(SzResponse response) {
                if (callback != null) {
                    callback.onError(response);
                }
            }
        });
    }


    /**
     * 使用本地保存的账号信息重新登录
     */
    public void relogin(final Activity activity) {
        // Logs in again silently with the credentials saved in SzSettingDm, showing a wait dialog
        // on the given activity. Success and failure are reported through the global
        // SzCallBackManage listeners rather than a callback argument.
        final SzTip szTip = new SzTip();
        szTip.showWaitProgress(activity);
        // The saved sz_id is used as the login name. The platform is read before logging in
        // because the overridden login overwrites it with "Draleza" on success.
        final String userName = SzSettingDm.getSzId(activity);
        final String pwd = SzSettingDm.getPwd(activity);
        final String platform = SzSettingDm.getReloginPlatform(activity);

        // Because this goes through the overridden login, the platform is first set to "Draleza",
        // and the branches below then restore the value saved before the call.
        getInstance().login(userName, pwd, new SzUserLoginCallBack() {

            @Override
            public void onSuccess(SzResponse response) {
                // The wait dialog is dismissed first on both paths, so it closes even if a later
                // step throws.
                szTip.disWaitProgress();
                SzAbsFloatViewLoader szAbsFloatViewLoader = SzModulesManage.getSzAbsFloatViewLoader();
                if (szAbsFloatViewLoader != null) {
                    szAbsFloatViewLoader.showFloatView();
                }
                // A successful relogin always clears the guest logged-out flag, whichever platform
                // was saved.
                SzSettingDm.setGuestAccountLogOutBogus(SzApplication.getInstance(), false);
                // The platform read before the call picks the greeting. For example, a saved
                // "Guest" restores "Guest" and greets with the sz_id, and "Draleza" greets with
                // the nickname. Any other value shows no toast and leaves the platform at
                // "Draleza".
                if (platform.equalsIgnoreCase("Guest")) {
                    SzSettingDm.setReloginPlatform(SzApplication.getInstance(), "Guest");
                    SzToast.show(activity, SzSettingDm.getSzId(activity) + ","
                            + SzResourceManage.findDefaultLocStringByName("welcome_back"));
                } else if (platform.equalsIgnoreCase("Draleza")) {
                    SzSettingDm.setReloginPlatform(SzApplication.getInstance(), "Draleza");
                    SzToast.show(activity, SzSettingDm.getNickName(activity) + ","
                            + SzResourceManage.findDefaultLocStringByName("welcome_back"));
                }
                // The global login listeners are notified last, after the float view, the flag and
                // the platform have been updated.
                SzCallBackManage.callLoginSuccessful(response);
            }

            @Override
            public void onError(SzResponse r) {
                szTip.disWaitProgress();
                // checkResponseCode is given the chance to handle the error code first. Only when
                // it returns false is the generic response_err toast shown.
                if (!SzError.checkResponseCode(szTip, r)) {
                    SzToast.show(activity, SzResourceManage.findStringByName("response_err"));
                }
                // Listeners are told about the failure before any local data is removed.
                SzCallBackManage.callLoginFail(r);
                //清理本地保存的登陆数据
                if (r.code == SzError.Error_PWD
                        || r.code == SzError.Error_USER_NOT_EXIST) {
                    // Saved credentials are wiped only when the password is wrong or the user does
                    // not exist. Other failures keep them so that a later relogin can try again.
                    SzSettingDm.cleanAllInfo(activity);
                }
            }
        });


    }


}
