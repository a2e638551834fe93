/*
 * A log request entity that adds two integer fields, value and value2 (both 0 unless set), to the
 * JSON built by SzBaseDataAnalyticsVo. initDaVo is its factory: it saves a warning if SzOpenApi
 * has no user id yet, but still returns an instance built from the SzOpenApi singleton.
 */
package com.draleza.sdk.dataanalytics;

import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.exception.SzException;

import org.json.JSONObject;

/**
 * log请求实体类
 */
public class SzDataAnalyticsVo extends SzBaseDataAnalyticsVo {
    private int value = 0;
    private int value2 = 0;

    public static SzDataAnalyticsVo initDaVo() {
        SzOpenApi szOpenApi = SzOpenApi.getInstance();
        if (szOpenApi.getUserId() == null) {
            SzException.saveLog("SzDataAnalyticsVo::initDaVo:SzUID未设置,如果你集成了Acme账号模块,请先调用登录接口,如果没有集成Acme账号模块,请先调用SzDataAnalyticsSDK.setDataAnalyticsUserInfo()方法");
        }
        return new SzDataAnalyticsVo(SzOpenApi.getInstance());
    }

    protected SzDataAnalyticsVo(SzOpenApi szOpenApi) {
        super(szOpenApi);
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue() {
        return this.value;
    }

    public int getValue2() {
        return this.value2;
    }

    @Override
    public JSONObject toJsonObject() throws Exception {
        // The base-class fields are serialized first, so any base key named "value" or "value2"
        // would be overwritten here.
        JSONObject jsonObject = super.toJsonObject();
        jsonObject.put("value", this.value);
        jsonObject.put("value2", this.value2);
        return jsonObject;
    }
}
