/*
 * An analytics event that adds a double value and an int value2 to the base fields. Both are
 * written to JSON even when they are zero.
 */
package com.draleza.sdk.dataanalytics;

import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.exception.SzException;

import org.json.JSONObject;

public class SzDataAnalyticsDoubleVo extends SzBaseDataAnalyticsVo {

    private double value = 0;
    private int value2 = 0;

    /**
     * Saves a log message and returns null when no user ID is set, so callers must check the
     * result before using it.
     */
    public static SzDataAnalyticsDoubleVo initDaVo() {
        SzDataAnalyticsDoubleVo szDataAnalyticsVo = null;
        SzOpenApi szApi = SzOpenApi.getInstance();
        String szUId = szApi.getUserId();
        if (szUId == null) {
            SzException.saveLog("SzDataAnalyticsVo::initDaVo:SzUID未设置,如果你集成了星辰账号模块,请先调用登录接口,如果没有集成星辰账号模块,请先调用SzDataAnalyticsSDK.setDataAnalyticsUserInfo()方法");
        } else {
            szDataAnalyticsVo = new SzDataAnalyticsDoubleVo(SzOpenApi.getInstance());
        }
        return szDataAnalyticsVo;
    }

    protected SzDataAnalyticsDoubleVo(SzOpenApi szApi) {
        super(szApi);
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public double getValue() {
        return value;
    }

    public int getValue2() {
        return value2;
    }

    @Override
    public JSONObject toJsonObject() throws Exception {
        JSONObject tempObject  = super.toJsonObject();
        tempObject.put("value", value);
        tempObject.put("value2", value2);
        return tempObject;
    }

    /**
     * Checks only a lower bound. The entry uses the double's default text, so -1.5 appends
     * "param:-1.5|".
     */
    public void logDoubleWaring(String param, double value, double min) {
        if (value < min) {
            waringLog += param + ":" + value + "|";
        }
    }
}
