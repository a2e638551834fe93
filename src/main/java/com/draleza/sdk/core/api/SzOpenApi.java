/*
 * Holds the product credentials, the session and the connection state, and runs the server
 * handshake and log upload. init saves cpId, cpKey and gameId to fields and to SzSdkConfigDm and
 * makes a new session id. It then reports success at once if already connected, or calls initSdk.
 * initSdk posts a signed request, passes the returned data to SzOpenApiConfig, and on the main
 * thread marks the SDK connected and fires the init callback. Failures show a retry dialog that
 * calls initSdk again.
 */
package com.draleza.sdk.core.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.draleza.sdk.core.SzConst;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.logger.SzAbstractFileLogger;
import com.draleza.sdk.core.request.SzRequest;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzToast;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzTip;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.dataanalytics.SzAbsDataAnalyticsSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SzOpenApi extends SzAbstractApi {

    /**
     * Double-checked lazy singleton. The constructor loads credentials from stored config, so they
     * are available before init in a new process.
     */
    private static volatile SzOpenApi instance = null;

    /**
     * 当前登录用户操作状态
     */
    public boolean isLoginState;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 注册时间
     */
    private long registrationTime;

    /**
     * 会话id
     */
    protected String sessionId;

    /**
     * sdk连接成功
     */
    private Boolean connected = false;
    /**
     *  产品id
     */
    public String cpId;
    /**
     *  产品key
     */
    public String cpKey;
    /**
     *  产品游戏id
     */
    public int gameId;

    private SzOpenApi() {
        this.cpId = SzSdkConfigDm.getCpId();
        this.cpKey = SzSdkConfigDm.getCpKey();
        this.gameId = SzSdkConfigDm.getGameId();
    }

    public static SzOpenApi getInstance() {
        if (null == instance) {
            synchronized (SzOpenApi.class) {
                if (null == instance) {
                    instance = new SzOpenApi();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty value, as judged by checkNull, is reloaded from storage on each call, so the
     * field acts as a cache of the persisted value.
     */
    public String getCpId() {
        if (SzUtility.checkNull(cpId)) {
            this.cpId = SzSdkConfigDm.getCpId();
        }
        return cpId;
    }

    /**
     * Each setter writes both the field and storage, which keeps the two in step.
     */
    public void setCpId(String cpId) {
        this.cpId = cpId;
        SzSdkConfigDm.setCpId(cpId);
    }

    public String getCpKey() {
        if (SzUtility.checkNull(cpKey)) {
            this.cpKey = SzSdkConfigDm.getCpKey();
        }
        return cpKey;
    }

    public void setCpKey(String cpKey) {
        this.cpKey = cpKey;
        SzSdkConfigDm.setCpKey(cpKey);
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
        SzSdkConfigDm.setGameId(gameId);
    }

    /**
     * Zero counts as unset, so a gameId of 0 is re-read from storage on every call.
     */
    public int getGameId() {
        if (gameId == 0) {
            gameId = SzSdkConfigDm.getGameId();
        }
        return gameId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setRegisterTime(long registrationTime) {
        this.registrationTime = registrationTime;
    }

    public long getRegisterTime() {
        return registrationTime;
    }

    /**
     * Only initSdk's success path calls this, and only with true. Nothing in this class sets it
     * back to false, so once connected, init skips the network.
     */
    private void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public Boolean getConnected() {
        return this.connected;
    }

    /**
     * 保存产品参数并初始化sdk
     */
    public void init(Activity activity, String cpId, String cpKey, int gameId) throws Exception {

        setCpId(cpId);
        setCpKey(cpKey);
        setGameId(gameId);
        // A fresh session id is made on every init, even when already connected.
        this.sessionId = SzUtility.genStatisticsSessionID(activity);
        // When already connected, the no-argument success callback fires and no request is sent.
        if (connected) {
            SzCallBackManage.callSdkInitSuccessful();
            reSendLog();
        } else {
            initSdk(activity);
        }
    }

    /**
     * 更新会话ID
     */
    public void updataSessionId(Context context) {
        this.sessionId = SzUtility.genStatisticsSessionID(context);
    }
    public String getSessionId()
    {
        return this.sessionId;
    }
    public void initSdk(Activity activity) throws Exception {
        // Resets the API base to the constant before each attempt. A successful parse then
        // replaces it with the server's ApiServer value.
        SzOpenApiConfig.getInstance().setApiServer(SzConst.API_SERVER);
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] apiName = {"user","update_version"};
        // The anonymous HashMap reads cpId, cpKey and gameId when the call runs. The sign value is
        // derived from cpId, the timestamp and cpKey, and gameId is sent as a string.
        Map<String, Object> params = new HashMap<String, Object>(){{
            put("cp_id", cpId);
            put("timestamp", timestamp);
            put("sign", SzUtility.getSign(cpId, timestamp, cpKey));
            put("game_id",String.valueOf(gameId));
        }};
        final SzRequest mRequest = new SzRequest(apiName,params);
        final SzTip szTip = new SzTip();
        // The wait progress is dismissed on all three paths below: success, parse failure and
        // error.
        szTip.showWaitProgress(activity);
        netTool.doPost(mRequest, new SzCallBack() {
            public void onSuccess(final SzResponse response) {
                try {
                    // A missing key or bad value in data lands in the catch below as Error_JSON.
                    // Any settings parsed before the failure are already stored when the retry
                    // dialog appears.
                    JSONObject data = response.response.getJSONObject("data");
                    SzOpenApiConfig.getInstance().parseConfig(data);
                    runOnMianThread(new Runnable() {
                        @Override
                        public void run() {
                            szTip.disWaitProgress();
                            // Checking connected on the main thread stops a later success from
                            // firing the callback and the log resend a second time.
                            if (!getInstance().connected) {
                                getInstance().setConnected(true);
                                SzCallBackManage.callSdkInitSuccessful(response);
                                reSendLog();
                            }
                        }
                    });
                } catch (Exception e) {
                    SzException.saveLog("SzOpenApi::connect:"+e.toString());
                    runOnMianThread(new Runnable() {
                        @Override
                        public void run() {
                            szTip.disWaitProgress();
                            if (!getInstance().connected) {
                                SzResponse errorResponse = new SzResponse();
                                errorResponse.code = SzError.Error_JSON;
                                errorResponse.msg = e.toString();
                                showReInitDialog(activity,errorResponse);
                            }
                        }
                    });
                }
            }
            public void onError(final SzResponse response) {
                runOnMianThread(new Runnable() {
                    @Override
                    public void run() {
                        szTip.disWaitProgress();
                        // When checkResponseCode returns false, the generic response_err toast is
                        // shown. In both cases the retry dialog follows only while not connected.
                        if(!SzError.checkResponseCode(szTip,response)){
                            SzToast.show(activity, SzResourceManage.findStringByName("response_err"));
                        };
                        if (!getInstance().connected) {
                            showReInitDialog(activity, response);
                        }
                    }
                });
            }
        });

    }

    /**
     * Parses contents as JSON first, so invalid text throws before any request is made. The object
     * is sent as a map together with the log access token, which may be loaded from storage. The
     * result goes to the caller's callback.
     */
    public void sendLog(String contents, SzCallBack callback) throws Exception {
       final JSONObject object = new JSONObject(contents);
        String[] apiName = {"logs"};
        Map<String, Object> params = new HashMap<String, Object>(){{
            put("contents",JsonToMap(object));
            put("access_token", SzOpenApiConfig.getInstance().getLogAccessToken());
        }};
        final SzRequest mRequest = new SzRequest(apiName,params);
        netTool.doPost(mRequest, callback);
    }


    /**
     * Builds a non-cancelable dialog with the close button hidden and the cancel button and
     * divider removed. Retry is the only visible action: it dismisses the dialog and calls initSdk
     * again with the same activity.
     */
    private void showReInitDialog(final Activity activity, final SzResponse szResponse){
        final SzTwoBtnDia upGradeDia = new SzTwoBtnDia(activity);
        upGradeDia.setCancelable(false);
        upGradeDia.leftBtn.setText(SzResourceManage.findStringByName("re_try"));
        upGradeDia.rightBtn.setText(SzResourceManage.findStringByName("cancel"));
        upGradeDia.rightBtn.setVisibility(View.GONE);
        upGradeDia.line.setVisibility(View.GONE);
        upGradeDia.tipsTx.setText(SzResourceManage.findStringByName("fail_to_initialize"));
        upGradeDia.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upGradeDia.cancel();
                try {
                    initSdk(activity);
                } catch (Exception e) {
                    SzException.saveLog("SzOpenApi::showReInitDialog:"+e.toString());
                    e.printStackTrace();
                }
            }
        });
        upGradeDia.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upGradeDia.cancel();
                SzCallBackManage.callSdkInitFail(szResponse);
            }
        });
        upGradeDia.closeBtn.setVisibility(View.INVISIBLE);
        upGradeDia.setCancelable(false);
        upGradeDia.show();
    }

    /**
     * Runs from init when already connected and from initSdk's first success. Either module link
     * may be absent. When both exist, the logs kept in the log file are sent again.
     */
    private void reSendLog() {
        SzAbsDataAnalyticsSDK absSzDataAnalyticsSDK = SzModulesManage.getAbsSzDataAnalyticsSDK();
        if (absSzDataAnalyticsSDK != null) {
            SzAbstractFileLogger absSzDataAnalytics = absSzDataAnalyticsSDK.getAbsSzDataAnalytics();
            if (absSzDataAnalytics != null) {
                absSzDataAnalytics.reSendLogFormLogFile();
            }
        }
    }


}
