/*
 * Keeps server-supplied SDK settings as an enum singleton. parseConfig copies each field of the
 * handshake's data object into SzSdkConfigDm and also keeps the API base, log token, time zone and
 * state in memory. Getters for those fall back to stored values when the fields are empty, as
 * after a process restart. It also checks the SDK version against the server minimum and applies
 * the server's default language when no user language is stored.
 */
package com.draleza.sdk.core.api;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.SzConst;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.model.SzLanguage;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.core.utility.SzUtility;

import org.json.JSONObject;

/**
 * api配置信息,单例模式
 */
public enum SzOpenApiConfig
{
    INSTANCE;

    private String apiServer;
    private String logAccessToken;
    private String timeZone;
    private String state;

    public static SzOpenApiConfig getInstance()
    {
       return INSTANCE;
    }

    /**
     * Every key is required: getString throws on the first missing one. Setters that already ran
     * keep their values, so a failure leaves the config partly updated.
     */
    public void parseConfig(JSONObject object) throws Exception {
        setApiServer(object.getString("ApiServer"));
        setMinVersion(object.getString("MinVersion"));
        setVersion(object.getString("Version"));
        setState(object.getString("State"));
        setAppName(object.getString("AppName"));
        setLogAccessToken(object.getString("LogAccessToken"));
        setIpUrl(object.getString("IPURL"));
        setTimeZone(object.getString("timezone"));
        setWebUrl(object.getString("WebUrl"));
        setFacebookAppId(object.getString("FacebookAppId"));
        setTwitterKey(object.getString("consumer_key"));
        setTwitterSecret(object.getString("consumer_secret"));
        setGooglePlayLicenseKey(object.getString("GooglePlayLicenseKey"));
        setDefaultLanguage(object.getJSONObject("language"));
    }

    /**
     * Storage keeps the bare base, while the field gets the version path: a base "X/" becomes
     * "X/2.1/". getApiServer rebuilds the same form from storage.
     */
    protected void setApiServer(String apiServer) {
        SzSdkConfigDm.setApiService(apiServer);
        this.apiServer = apiServer + SzConst.API_SERVER_VERSION+ '/';
    }

    protected void setMinVersion(String minVersion) {
        SzSdkConfigDm.setMineVersion(minVersion);
        String[] currentVerArr = SzConst.SZ_SDK_VERSION.split("\\.");
        String[] minVerArr = minVersion.split("\\.");
        int position = 0;
        for (String version : minVerArr) {
            if (position < currentVerArr.length) {
                if (Integer.parseInt(currentVerArr[position]) < Integer.parseInt(version)) {
                    SzLogger.debug("current version is lower than min version, recommend updating draleza sdk");
                    break;
                }
                // a higher part already makes the current version newer
                if (Integer.parseInt(currentVerArr[position]) > Integer.parseInt(version)) {
                    break;
                }
            } else {
                SzLogger.debug("current version is lower than min version, recommend updating draleza sdk");
                break;
            }
            position += 1;
        }
    }

    protected void setVersion(String version) {
        SzSdkConfigDm.setVersion(version);
    }

    protected void setState(String state) {
        this.state = state;
        SzSdkConfigDm.setState(state);
    }

    protected void setAppName(String appName) {
        SzSdkConfigDm.setAppName(appName);
    }

    protected void setLogAccessToken(String logAccessToken) {
        this.logAccessToken = logAccessToken;
        SzSdkConfigDm.setLogAccessToken(logAccessToken);
    }

    protected void setIpUrl(String ipUrl) {
        SzSdkConfigDm.setIpUrl(ipUrl);
    }

    protected void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
        SzSdkConfigDm.setTimeZone(timeZone);
    }

    /**
     * Uses the Application recorded by SzSDK.init as context, so that must have been set before
     * parsing.
     */
    protected void setWebUrl(String webUrl) {
        SzSdkConfigDm.setWebUrl(SzApplication.getInstance(),webUrl);
    }

    protected void setFacebookAppId(String facebookAppId) {
        SzSdkConfigDm.setFaceBookAppId(facebookAppId);
    }

    protected void setTwitterKey(String twitterKey) {
        SzSdkConfigDm.setTwitterKey(twitterKey);
    }

    protected void setTwitterSecret(String twitterSecret) {
        SzSdkConfigDm.setTwitterSecret(twitterSecret);
    }

    protected void setGooglePlayLicenseKey(String googlePlayLicenseKey) {
        SzSdkConfigDm.setGooglePayKey(googlePlayLicenseKey);
    }

    /**
     * The server default is stored only when the user's stored language is empty, so a choice made
     * through SzSDK.setLanguage is kept.
     */
    protected void setDefaultLanguage(JSONObject object) {
        SzLanguage language = SzLanguageManage.getUserLanguage(SzApplication.getInstance());
        if(SzUtility.checkNull(language.language)){
            SzLanguage defaultLanguage = SzLanguage.getInstance(object.toString());
            SzLanguageManage.setUserLanguage(SzApplication.getInstance(), defaultLanguage);
        }
    }

    public String getApiServer() {
        if (SzUtility.checkNull(apiServer)) {
            this.apiServer = SzSdkConfigDm.getApiService() + SzConst.API_SERVER_VERSION + '/';
        }

        return this.apiServer;
    }

    public String getLogAccessToken()
    {
        if (SzUtility.checkNull(logAccessToken)) {
            this.logAccessToken = SzSdkConfigDm.getLogAccessToken();
        }
        return this.logAccessToken;
    }

    public String getTimeZone() {
        if (SzUtility.checkNull(this.timeZone)) {
            this.timeZone = SzSdkConfigDm.getTimeZone();
        }
        return this.timeZone;
    }

    public String getState() {
        if (SzUtility.checkNull(this.state)) {
            this.state = SzSdkConfigDm.getState();
        }
        return this.state;
    }
}
