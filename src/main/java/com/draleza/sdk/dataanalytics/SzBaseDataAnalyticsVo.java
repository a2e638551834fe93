/*
 * Holds the common fields of one analytics event and serializes them to JSON. The constructor
 * fills in identity, timestamps, session token, IP and a fresh ID from the SDK singletons.
 * Subclasses add their own fields and extend toJsonObject. Setters never reject a value: each one
 * stores it and, where a range or format rule applies, appends a "name:value|" or "name:length|"
 * entry to waringLog. That log therefore collects every violation seen since construction.
 */
package com.draleza.sdk.dataanalytics;

import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.api.SzOpenApiConfig;
import com.draleza.sdk.core.utility.SzUtility;

import java.util.TimeZone;

import org.json.JSONObject;

public abstract class SzBaseDataAnalyticsVo {
    /**
     * 玩家uid	6	否	String	1-50
     */
    protected String uid;


    /**
     * 游戏ID	5	否	Integer	1-32767
     */
    protected int game_id;

    /**
     * 角色暗注册时间		String	2014-08-01 00:00:00
     */
    protected String rtime;

    /**
     * 记录时刻	4	否	String	2014-08-01 00:00:00
     */
    protected String time;

    /**
     * Session	1	否	String	1-50
     */
    protected String token;

    /**
     * IP		String
     */
    protected String ip;

    /**
     * UUID	2	否	String
     */
    protected String uuid;

    /**
     * 	事件ID		String
     */
    protected String tid;

    /**
     * 行为名称		String
     */
    protected String act;

    /**
     * 道具名称		String
     */
    protected String item;


    /**
     * 游戏产出的金币		Integer	>=0
     */
    protected int coin;

    /**
     * 充值（充值并到账）钻石		Integer	>=0
     */
    protected int cash;

    /**
     * 游戏玩家角色等级		Integer	>=1
     */
    protected int level = DEFAULT_LEVEL;

    /**
     * 游戏玩家地区ID	9	否	Integer	>=1
     */
    protected int area_id = DEFAULT_AREA_ID;

    //默认值
    protected static final int DEFAULT_AREA_ID = 9999;
    protected static final int DEFAULT_COIN = 0;
    protected static final int DEFAULT_CASH = 0;
    protected static final int DEFAULT_LEVEL = 1;

    public final int maxInt = Integer.MAX_VALUE;

    /**
     * Starts as null, but the constructor resets it to "" before any setter runs. Entries are
     * appended and never cleared.
     */
    public String waringLog = null;

    protected SzBaseDataAnalyticsVo(SzOpenApi szApi) {
        // Must come first: the setters below append to waringLog, and appending onto null would
        // start the log with the text "null".
        this.waringLog = "";
        setGame_id(szApi.gameId);
        setUid(szApi.getUserId());
        TimeZone timeZone = java.util.TimeZone.getTimeZone(SzOpenApiConfig.getInstance().getTimeZone());
        // SzTimeZoneSync supplies seconds, so the value is scaled to milliseconds and then
        // formatted in the configured zone. The registration time below is handled the same way.
        String time = SzUtility.getFormatDate(SzTimeZoneSync.getInstance().getTimeStamp() * 1000L, "yyyy-MM-dd HH:mm:ss", timeZone);
        setTime(time);
        //配置时区和用户注册时区
        String rtime = SzUtility.getFormatDate(szApi.getRegisterTime() * 1000L, "yyyy-MM-dd HH:mm:ss", timeZone);
        setRtime(rtime);
        // The token is read from the SzOpenApi singleton, not from the szApi argument.
        setToken(SzOpenApi.getInstance().getSessionId());
        setIp(SzUtility.getLocalIp());
        setUuid(SzUtility.getUUID());
        // item and tid start as empty strings so they are serialized even when unset, while act
        // stays null.
        item ="";
        tid ="";
    }


    public void setGame_id(int game_id) {
        // Values outside 1..32767 are logged but still stored; for example, 40000 appends
        // "game_id:40000|".
        logIntWaring("game_id", game_id, 1, 32767);
        this.game_id = game_id;
    }

    public void setUid(String uid) {
        // A null, empty or "null" uid logs "uid:null|" and skips the blank and length checks,
        // which dereference the value. Otherwise, a 60-character uid appends "uid:60|".
        if (!logStringNullWaring("uid", uid)) {
            logStringBlankWaring("uid", uid);
            logStringWaring("uid", uid, 1, 50);
        }
        this.uid = uid;
    }


    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToken(String token) {

        if (!logStringNullWaring("token", token)) {
            logStringBlankWaring("token", token);
            logStringWaring("token", token, 1, 50);
        }
        this.token = token;
    }


    public void setIp(String ip) {
        // Only an upper bound of 500 characters is checked.
        logStringWaring("ip", ip, 500);
        this.ip = ip;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setArea_id(int area_id) {
        // Only values below 1 can be logged, because no int exceeds Integer.MAX_VALUE.
        logIntWaring("area_id", area_id, 1, Integer.MAX_VALUE);
        this.area_id = area_id;
    }


    public void setCash(int cash) {
        // Negative amounts are logged; as with area_id, an int cannot break the upper bound.
        logIntWaring("cash", cash, 0, Integer.MAX_VALUE);
        this.cash = cash;
    }


    public void setCoin(int coin) {
        logIntWaring("coin", coin, 0, Integer.MAX_VALUE);
        this.coin = coin;
    }


    public void setLevel(int level) {
        logIntWaring("level", level, 1, Integer.MAX_VALUE);
        this.level = level;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getGame_id() {
        return game_id;
    }

    public String getUid() {
        return uid;
    }

    public String getRtime() {
        return rtime;
    }

    public String getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getIp() {
        return ip;
    }

    public String getUuid() {
        return uuid;
    }

    public int getArea_id() {
        return area_id;
    }

    public int getCash() {
        return cash;
    }

    public int getCoin() {
        return coin;
    }

    public int getLevel() {
        return level;
    }

    public String getTid() {
        return tid;
    }

    public String getAct() {
        return act;
    }

    public String getItem() {
        return item;
    }

    /**
     * Android's JSONObject.put removes a key whose value is null. As a result, act is absent until
     * setAct is called, and so is a null uid, while item and tid default to "" and are present.
     */
    public JSONObject toJsonObject() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("game_id", game_id);
        jsonObject.put("uid", uid);
        jsonObject.put("rtime", rtime);
        jsonObject.put("tid",tid);
        jsonObject.put("act", act);
        jsonObject.put("item", item);
        jsonObject.put("time", time);
        jsonObject.put("token", token);
        jsonObject.put("ip", ip);
        jsonObject.put("uuid", uuid);
        // A counter equal to its default constant is left out. Fields start at their defaults, so
        // a counter whose setter was not called is left out.
        if (coin != DEFAULT_COIN) jsonObject.put("coin", coin);
        if (cash != DEFAULT_CASH)  jsonObject.put("cash", cash);
        if (level != DEFAULT_LEVEL)  jsonObject.put("level", level);
        if (area_id != DEFAULT_AREA_ID)  jsonObject.put("area_id", area_id);

        return jsonObject;
    }


    /**
     * Appends "param:value|" when value is below min; this overload has no upper bound.
     */
    public void logIntWaring(String param, long value, int min) {
        if (SzUtility.checkMinInt(value, min)) {
            waringLog += param + ":" + value + "|";
        }
    }

    /**
     * Both bound violations produce the same entry, so the log shows the offending value but not
     * which bound it broke.
     */
    public void logIntWaring(String param, long value, int min, int max) {
        if (SzUtility.checkMinInt(value, min)) {
            waringLog += param + ":" + value + "|";
        } else if (SzUtility.checkMaxInt(value, max)) {
            waringLog += param + ":" + value + "|";
        }
    }

    /**
     * Logs the length, not the text, when value is longer than limit.
     */
    public void logStringWaring(String param, String value, int limit) {
        if (SzUtility.checkStringLimit(value, limit)) {
            waringLog += param + ":" + value.length() + "|";
        }
    }

    /**
     * The upper bound is tested first. With min 1 and max 50, a 60-character value logs
     * "param:60|" and an empty one logs "param:0|".
     */
    public void logStringWaring(String param, String value, int min, int max) {
        if (SzUtility.checkStringLimit(value, max)) {
            waringLog += param + ":" + value.length() + "|";
        } else if (SzUtility.checkStringMin(value, min)) {
            waringLog += param + ":" + value.length() + "|";
        }
    }

    /**
     * Logs the full value when it contains a space.
     */
    public void logStringBlankWaring(String param, String value) {
        if (SzUtility.checkBlank(value)) {
            waringLog += param + ":" + value + "|";
        }
    }

    /**
     * Returns true when the value counts as missing, so callers can skip checks that would
     * dereference it.
     */
    public boolean logStringNullWaring(String param, String value) {
        if (SzUtility.checkNull(value)) {
            waringLog += param + ":" + "null" + "|";
            return true;
        }
        return false;
    }

    /**
     * Flags values containing ':', ' ' or '|', the characters the warning log itself uses as
     * separators.
     */
    public void logStringWrongWaring(String param, String value) {
        if (value.contains(":") || value.contains(" ") || value.contains("|")) {
            waringLog += param + ":" + value + "|";
        }
    }
}
