/*
 * Finds optional feature modules at runtime by class name. It calls each one's static getInstance
 * through reflection and keeps the result in a static field typed by the module's abstract base. A
 * module that is absent, or whose lookup or cast fails, is only logged and its field keeps its
 * previous value, which is null on the first run, so every getter and getInstance may return null.
 * inint has to run before any getter is useful, and running it again replaces the stored
 * instances.
 */
package com.draleza.sdk.core.utility;

import android.app.Activity;

import com.draleza.sdk.core.interfaces.SzUserInterface;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.modules.dataanalytics.SzAbsDataAnalyticsSDK;
import com.draleza.sdk.modules.floatview.SzAbsFloatViewLoader;
import com.draleza.sdk.modules.pay.google.SzAbsGooglePay;
import com.draleza.sdk.modules.user.facebook.SzAbsFaceBookUser;
import com.draleza.sdk.modules.user.guest.SzAbsGuestUser;
import com.draleza.sdk.modules.user.draleza.SzAbsUser;
import com.draleza.sdk.modules.user.twitter.SzAbsTwitterUser;

import java.lang.reflect.Method;

/**
 * 三方模块管理
 */
public class SzModulesManage {
    //数据采集
    private static SzAbsDataAnalyticsSDK absSzDataAnalyticsSDK;
    //FaceBook
    private static SzAbsFaceBookUser szAbsFaceBookUser;
    private static SzAbsTwitterUser szAbsTwitterUser;
    private static SzAbsFloatViewLoader szAbsFloatViewLoader;
    private static SzAbsUser szAbsUser;
    private static SzAbsGuestUser szAbsGuestUser;
    private static SzAbsGooglePay szAbsGooglePay;


    /**
     * Each block catches its own exceptions, so one missing module does not stop the others from
     * loading.
     */
    public static void inint(Activity activity) {
        try {
            // An empty argument array selects the public no-argument getInstance.
            Object o = invokeStaticMethod("com.draleza.sdk.dataanalytics.SzDataAnalyticsSDK", "getInstance", new Object[]{});
            absSzDataAnalyticsSDK = (SzAbsDataAnalyticsSDK) o;
        } catch (Exception e) {
            SzLogger.debug("数据采集 三方功能未集成");
        }
        //--------------------------------------------users--------------------------------------------
        try {
            Object o = invokeStaticMethod("com.draleza.sdk.user.facebooklib.SzFaceBookUser", "getInstance", new Object[]{});
            szAbsFaceBookUser = (SzAbsFaceBookUser) o;
        } catch (Exception e) {
            SzLogger.debug("FaceBook 三方功能未集成");
        }
        try {
            Object o = invokeStaticMethod("com.twitter.sdk.android.core.SzTwitterUser", "getInstance", new Object[]{});
            szAbsTwitterUser = (SzAbsTwitterUser) o;
        } catch (Exception e) {
            SzLogger.debug("Twitter 三方功能未集成");
        }
        //--------------------------------------------FloatView--------------------------------------------
        try {
            Object o = invokeStaticMethod("com.draleza.sdk.floatview.SzFloatViewLoader", "getInstance", new Object[]{});
            // The field is assigned before setActivity, so an exception from setActivity is logged
            // but the loader stays stored.
            szAbsFloatViewLoader = (SzAbsFloatViewLoader) o;
            szAbsFloatViewLoader.setActivity(activity);
        } catch (Exception e) {
            SzLogger.debug("悬浮球 三方功能未集成");
        }

        try {
            Object o = invokeStaticMethod("com.draleza.sdk.modules.user.draleza.SzUser", "getInstance", new Object[]{});
            szAbsUser = (SzAbsUser) o;
        } catch (Exception e) {
            SzLogger.debug("Acme用户 三方功能未集成");
        }
        try {
            Object o = invokeStaticMethod("com.draleza.sdk.modules.user.guest.SzGuestUser", "getInstance", new Object[]{});
            szAbsGuestUser = (SzAbsGuestUser) o;
        } catch (Exception e) {
            SzLogger.debug("游客 三方功能未集成");
        }
        //--------------------------------------------pay--------------------------------------------
        try {
            Object o = invokeStaticMethod("com.draleza.sdk.pay.google.SzGooglePay", "getInstance", new Object[]{});
            szAbsGooglePay = (SzAbsGooglePay) o;
            // Likewise, the pay module stays stored even if init throws; init runs once per inint
            // call.
            szAbsGooglePay.init();
        } catch (Exception e) {
            SzLogger.debug("GooglePay 三方功能未集成");
        }

    }

    public static SzAbsDataAnalyticsSDK getAbsSzDataAnalyticsSDK() {
        return absSzDataAnalyticsSDK;
    }

    public static SzAbsFaceBookUser getSzAbsFaceBookUser() {
        return szAbsFaceBookUser;
    }

    public static SzAbsTwitterUser getSzAbsTwitterUser() {
        return szAbsTwitterUser;
    }
    public static SzAbsFloatViewLoader getSzAbsFloatViewLoader() {
        return szAbsFloatViewLoader;
    }
    public static SzAbsUser getSzAbsUser() {
        return szAbsUser;
    }
    public static SzAbsGuestUser getSzAbsGuestUser() {
        return szAbsGuestUser;
    }

    public static SzAbsGooglePay getSzAbsGooglePay() {
        return szAbsGooglePay;
    }

    /**
     * Provider names match case-insensitively; an unknown name, or a provider whose module did not
     * load, yields null.
     */
    public static SzUserInterface getInstance(String name) throws Exception {
        SzUserInterface userInterface = null;
        if (name.equalsIgnoreCase("Twitter")) {
            userInterface = szAbsTwitterUser;
        } else if (name.equalsIgnoreCase("Facebook")) {
            userInterface = szAbsFaceBookUser;
        } else if (name.equalsIgnoreCase("Draleza")) {
            userInterface = szAbsUser;
        } else if (name.equalsIgnoreCase("Guest")) {
            userInterface = szAbsGuestUser;
        }

        return userInterface;
    }

    public static Object invokeStaticMethod(String classPath,
                                            String methodName, Object[] args) throws Exception {
        Class<?> ownerClass = Class.forName(classPath);
        // Parameter types come from the arguments' runtime classes, so each argument must be
        // non-null and the target must declare exactly those classes, boxed types rather than
        // primitives.
        Class[] argsClass = new Class[args.length];
        for (int i = 0, j = args.length; i < j; i++) {
            argsClass[i] = args[i].getClass();
        }
        Method method = ownerClass.getMethod(methodName, argsClass);
        // The null receiver means the method must be static; lookup failures and exceptions thrown
        // inside it propagate to the caller, and inint catches them.
        return method.invoke(null, args);
    }
}
