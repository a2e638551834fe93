/*
 * A static facade for the data analytics module. Each static logging method first asks
 * checkSdkInit whether the core SzSDK reports itself initialized, and only then passes its
 * arguments unchanged to the SzDataAnalytics singleton. When the SDK is not initialized, the call
 * writes a debug message and is dropped, not queued for later. getInstance lazily builds a single
 * instance, and its constructor wires the analytics and time-zone-sync singletons into fields
 * inherited from SzAbsDataAnalyticsSDK. setUserInfo differs from the logging methods: it stores
 * identity data on SzOpenApi instead of recording an event.
 */
package com.draleza.sdk.dataanalytics;

import com.draleza.sdk.SzSDK;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.modules.dataanalytics.SzAbsDataAnalyticsSDK;

import java.util.HashMap;

/**
 * 数据分析SDK入口
 */
public class SzDataAnalyticsSDK extends SzAbsDataAnalyticsSDK {
    /**
     * Must stay volatile for the double-checked locking in getInstance, so that a thread reading a
     * non-null value also sees the constructor's field writes.
     */
    private static volatile SzDataAnalyticsSDK szDataAnalyticsSDK;

    /**
     * Private so that getInstance is the only way to get an instance; it fills the base-class
     * fields absSzDataAnalytics and absSzTimeZoneSync with those modules' own singletons.
     */
    private SzDataAnalyticsSDK() {
        this.absSzDataAnalytics = SzDataAnalytics.getInstance();
        this.absSzTimeZoneSync = SzTimeZoneSync.getInstance();
    }

    /**
     * Double-checked locking: the outer null check avoids taking the class lock once the instance
     * exists, and the inner check stops two threads that both saw null from each building an
     * instance.
     */
    public static SzDataAnalyticsSDK getInstance() {
        if (szDataAnalyticsSDK == null) {
            synchronized (SzDataAnalyticsSDK.class) {
                if (szDataAnalyticsSDK == null) {
                    szDataAnalyticsSDK = new SzDataAnalyticsSDK();
                }
            }
        }
        return szDataAnalyticsSDK;
    }

    /**
     * 设置用户信息
     */
    public static void setUserInfo(String userId, long registrationTime) {
        // Stores the user id and registration time on the shared SzOpenApi singleton.
        // SzDataAnalyticsVo.initDaVo saves a warning whenever that user id is still null, so this
        // should run before events are logged.
        if (checkSdkInit()) {
            SzOpenApi.getInstance().setUserId(userId);
            SzOpenApi.getInstance().setRegisterTime(registrationTime);
        }
    }

    /**
     * 记录消耗货币使用情况
     */
    public static void logConsume(int coin, int cash, int level, int areaId, String currencyType, String item, String channel, int amount) {
        if (checkSdkInit()) {
            // Like every logging method below, this forwards its arguments as they are; any
            // validation or formatting happens inside SzDataAnalytics.
            SzDataAnalytics.getInstance().logConsume(coin, cash, level, areaId, currencyType, item, channel, amount);
        }
    }

    /**
     * 记录新手引导步骤
     */
    public static void logTutorialStep(int coin, int cash, int level, int areaId, int stepId) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logTutorialStep(coin, cash, level, areaId, stepId);
        }
    }

    /**
     * 记录充值信息
     */
    public static void logRecharge(int coin, int cash, int level, int areaId, String orderId, String itemId, double amount) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logRecharge(coin, cash, level, areaId, orderId, itemId, amount);
        }
    }

    /**
     * 记录付费节点
     */
    public static void logUseCash(int coin, int cash, int level, int areaId, String channel, int amount) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logUseCash(coin, cash, level, areaId, channel, amount);
        }
    }

    /**
     * 设置用户的基本信息
     */
    public static void logUserInfo(int coin, int cash, int level, int areaId, String name, String gender, String local, String nick, String tz, String email) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logUserInfo(coin, cash, level, areaId, name, gender, local, nick, tz, email);
        }
    }

    /**
     * 记录用户升级信息
     */
    public static void logLevelUp(int coin, int cash, int level, int areaId) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logLevelUp(coin, cash, level, areaId);
        }
    }

    /**
     * 记录获取货币使用情况
     */
    public static void logGain(int coin, int cash, int level, int areaId, String currencyType, String item, String channel, int amount, int inventory) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logGain(coin, cash, level, areaId, currencyType, item, channel, amount, inventory);
        }
    }

    /**
     * 记录用户道具获得情况
     */
    public static void logUserItemInfo(int coin, int cash, int level, int areaId, HashMap<String, Integer> itemDict) {
        // The map is passed on as the same reference, so callers should not change it while the
        // call is in progress.
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logUserItemInfo(coin, cash, level, areaId, itemDict);
        }
    }

    /**
     * 记录用户升级道具等级情况
     */
    public static void logUpgrade(int coin, int cash, int level, int areaId, String objective, String item, String formLevel, String changeLev, String targetLev) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logUpgrade(coin, cash, level, areaId, objective, item, formLevel, changeLev, targetLev);
        }
    }

    /**
     * 记录用户轨迹信息
     */
    public static void logUserOrbit(int coin, int cash, int level, int areaId, String module, String action, String info, int info2) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logUserOrbit(coin, cash, level, areaId, module, action, info, info2);
        }
    }

    /**
     * 记录用户的特殊信息
     */
    public static void logSpecialDetail(int coin, int cash, int level, int areaId, String type, String info) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logSpecialDetail(coin, cash, level, areaId, type, info);
        }
    }

    /**
     * 记录资源输入的数量
     */
    public static void logResourceInput(int coin, int cash, int level, int areaId, HashMap<String, Integer> itemDict, String channel) {
        // logResourceInput and logResourceOutput take the same parameters and differ only in which
        // SzDataAnalytics method they call.
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logResourceInput(coin, cash, level, areaId, itemDict, channel);
        }
    }

    /**
     * 记录资源输出的数量
     */
    public static void logResourceOutput(int coin, int cash, int level, int areaId, HashMap<String, Integer> itemDict, String channel) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logResourceOutput(coin, cash, level, areaId, itemDict, channel);
        }
    }

    /**
     * 记录用户的状态
     */
    public static void logUserStatus(int coin, int cash, int level, int areaId, String statusType, String statusInfo) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logUserStatus(coin, cash, level, areaId, statusType, statusInfo);
        }
    }

    /**
     * 记录用户登陆时所在区域信息
     */
    public static void logIpParser(int coin, int cash, int level, int areaId, String ccode, String cname, String city) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logIpParser(coin, cash, level, areaId, ccode, cname, city);
        }
    }

    /**
     * 记录用户激活（安装）行为
     */
    public static void logInstall() {
        if (checkSdkInit()) {
            // Unlike the other logging methods, this one takes no arguments: the four common
            // fields come from the SzBaseDataAnalyticsVo default constants, and the last two
            // arguments are fixed literals.
            SzDataAnalytics.getInstance().logInstall(SzBaseDataAnalyticsVo.DEFAULT_COIN, SzBaseDataAnalyticsVo.DEFAULT_CASH,
                    SzBaseDataAnalyticsVo.DEFAULT_LEVEL, SzBaseDataAnalyticsVo.DEFAULT_AREA_ID, "f_", 1);
        }
    }

    /**
     * 记录用户登陆行为
     */
    public static void logLoginInfo(int coin, int cash, int level, int areaId, String virusId, int virusType) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logLoginInfo(coin, cash, level, areaId, virusId, virusType);
        }
    }

    /**
     * 记录游戏加载进程
     */
    public static void logLoadStep(int coin, int cash, int level, int areaId, String loadStep) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logLoadStep(coin, cash, level, areaId, loadStep);
        }
    }

    /**
     * 记录用户浏览网站信息
     */
    public static void logExplorer(int coin, int cash, int level, int areaId) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logExplorer(coin, cash, level, areaId);
        }
    }

    /**
     * 记录弹出界面点击
     */
    public static void logFeedPopup(int coin, int cash, int level, int areaId, String feedType) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logFeedPopup(coin, cash, level, areaId, feedType);
        }
    }

    /**
     * 记录发送feed事件
     */
    public static void logFeedSent(int coin, int cash, int level, int areaId, String feedId, String feedType) {
        if (checkSdkInit()) {
            SzDataAnalytics.getInstance().logFeedSent(coin, cash, level, areaId, feedId, feedType);
        }
    }

    /**
     * Shared guard for setUserInfo and every logging method here. It returns true when
     * SzSDK.isInit() is true; otherwise it writes a debug message telling the caller to run SzSDK
     * init first and returns false.
     */
    private static boolean checkSdkInit() {
        boolean initResult = true;
        if (!SzSDK.isInit()) {
            initResult = false;
            SzLogger.debug("SzSDK未初始化成功,请先调用SzSdk.init(Activity activity, String cpId, String cpKey, int gameId)方法初始化");
        }
        return initResult;
    }
}
