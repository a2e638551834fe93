/*
 * Static entry points the game calls into the SDK. init must run first: on the UI thread it
 * records the Application, starts device, module and API setup, and re-registers an activity
 * lifecycle callback. login, guest login, account login and getUserInfo then check isInit and hand
 * off to the user modules from SzModulesManage. isInit passes only after the server handshake has
 * succeeded. Listener registration goes through SzCallBackManage, and setLanguage stores the
 * choice and refreshes the floating view.
 */
package com.draleza.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.draleza.sdk.core.SzConst;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.api.SzSdkConfigDm;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.interfaces.SzLoginCallBack;
import com.draleza.sdk.core.interfaces.SzLogoutCallBack;
import com.draleza.sdk.core.interfaces.SzModifyUserInfoCallBack;
import com.draleza.sdk.core.interfaces.SzRegisterCallBack;
import com.draleza.sdk.core.interfaces.SzSdkInitCallBack;
import com.draleza.sdk.core.interfaces.SzUserInterface;
import com.draleza.sdk.core.lifecycle.SzLifeCycleCallback;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.model.SzLanguage;
import com.draleza.sdk.core.utility.SzDevice;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.modules.floatview.SzAbsFloatViewLoader;
import com.draleza.sdk.modules.user.guest.SzAbsGuestUser;

public class SzSDK {
    /**
     * Double-checked lazy singleton. The field is volatile so no thread sees a half-built
     * instance. The instance only carries szLifeCycleCallback across init calls.
     */
    private static volatile SzSDK szSDK = null;
    public enum LanguageType
        {
            SimplifiedChinese,
            English
        };

    private SzSDK()
    {
    }

    public static SzSDK getInstance()
    {
        if (null == szSDK) {
            synchronized (SzSDK.class) {
                if (null == szSDK) {
                    szSDK = new SzSDK();
                }
            }
        }
        return szSDK;
    }

    /**
     * Holds the callback registered by the latest init, so a later init can unregister it instead
     * of adding a second one to the Application.
     */
    private SzLifeCycleCallback szLifeCycleCallback;

    /**
     * Each add forwards its listener to a SzCallBackManage setter, and the matching remove passes
     * null to the same setter.
     */
    public static void addSdkInitCallBack(SzSdkInitCallBack szCallBack) {
        SzCallBackManage.setSzSdkInitCallBack(szCallBack);
    }

    public static void removeSdkInitCallBack() {
        SzCallBackManage.setSzSdkInitCallBack(null);
    }

    public static void addRegisterCallBack(SzRegisterCallBack szCallBack) {
        SzCallBackManage.setSzRegisterCallBack(szCallBack);
    }

    public static void removeRegisterCallBack() {
        SzCallBackManage.setSzRegisterCallBack(null);
    }

    public static void addLoginCallBack(SzLoginCallBack szCallBack) {
        SzCallBackManage.setSzLoginCallBack(szCallBack);
    }

    public static void removeLoginCallBack() {
        SzCallBackManage.setSzLoginCallBack(null);
    }

    public static void addLogOutCallBack(SzLogoutCallBack szCallBack) {
        SzCallBackManage.setSzLogoutCallBack(szCallBack);
    }

    public static void removeLogOutCallBack() {
        SzCallBackManage.setSzLogoutCallBack(null);
    }

    public static void addModifyUserInfoCallBack(SzModifyUserInfoCallBack szCallBack) {
        SzCallBackManage.setSzModifyUserInfoCallBack(szCallBack);
    }

    public static void removeModifyUserInfoCallBack() {
        SzCallBackManage.setSzModifyUserInfoCallBack(null);
    }

    /**
     * Sets the mutable SzConst.LOG_OPEN flag for the rest of the process; the value is not saved.
     */
    public static void setLogState(boolean logOpen)
    {
        SzConst.LOG_OPEN = logOpen;
    }

    /**
     * A null activity only produces a debug log and a return. All other work is posted to the UI
     * thread, so this returns before setup runs. isInit stays false until the network handshake
     * started by SzOpenApi.init succeeds.
     */
    public static void init(final Activity activity, final String cpId, final String cpKey, final int gameId) {
        SzLogger.debug("sdk_version:"+SzConst.SZ_SDK_VERSION);
        if (activity == null) {
            SzLogger.debug("activity can not be null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The Application singleton is set first because later steps, such as config
                    // parsing, read it as their context.
                    Application application = activity.getApplication();
                    SzApplication.setInstance(application);
                    if (application instanceof SzApplication) {
                        ((SzApplication) application).initCache();
                    }
                    SzDevice.init(activity);
                    SzModulesManage.inint(activity);
                    // This call may throw. The catch below then skips the activity-name and
                    // lifecycle steps, and the failure is only saved to the log.
                    SzOpenApi.getInstance().init(activity, cpId, cpKey, gameId);
                    SzSdkConfigDm.setGameActivityName(activity, activity.getClass().getName());
                    if (application != null) {
                        // Unregistering the earlier callback keeps repeated init calls from
                        // delivering every activity event twice.
                        if (SzSDK.getInstance().szLifeCycleCallback != null) {
                            application.unregisterActivityLifecycleCallbacks(SzSDK.getInstance().szLifeCycleCallback);
                        }
                        SzSDK.getInstance().szLifeCycleCallback = new SzLifeCycleCallback();
                        application.registerActivityLifecycleCallbacks(SzSDK.getInstance().szLifeCycleCallback);
                        // The game activity started before this callback existed; count it now.
                        SzSDK.getInstance().szLifeCycleCallback.onActivityStarted(activity);
                    }
                } catch (Exception e) {
                    // Exceptions are logged and swallowed here, so this path gives the game no
                    // return value and no failure callback.
                    SzException.saveLog("SzSDK::init:"+e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean isInit() {
        // True only after the server handshake in SzOpenApi.initSdk has succeeded, not merely
        // after init was called. Before init in a new process there is no SzApplication yet.
        return SzApplication.getInstance() != null && SzOpenApi.getInstance().getConnected();
    }

    /**
     * Only logs when not initialised. Otherwise it opens the user module's login UI and passes
     * null as its second argument.
     */
    public static void login(Activity activity) {
        if (!isInit()) {
            SzLogger.debug("SzSDK未初始化成功,请先调用SzSdk.init(Activity activity, String cpId, String cpKey, int gameId)方法初始化");
            return;
        }
        SzModulesManage.getSzAbsUser().showLoginUi(activity, null);
    }

    /**
     * Like login, but it uses the guest module. If that module is absent, the call does nothing.
     */
    public static void guestLogin(Activity activity) {
        if (!isInit()) {
            SzLogger.debug("SzSDK未初始化成功,请先调用SzSdk.init(Activity activity, String cpId, String cpKey, int gameId)方法初始化");
            return;
        }
        SzAbsGuestUser user = SzModulesManage.getSzAbsGuestUser();
        if (user != null) {
            user.login(activity);
        }
    }

    /**
     * Unlike the other user actions, this has no isInit check. It looks up the module for the
     * saved relogin platform, calls its logout, and logs any exception.
     */
    public static void logOut() {
        try {
            String reloginPlatform = SzSettingDm.getReloginPlatform(SzApplication.getInstance());
            SzUserInterface user = SzModulesManage.getInstance(reloginPlatform);
            if (user != null) {
                user.logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
            SzException.saveLog("SzSDK::logOut:"+e.toString());
        }
    }

    /**
     * Returns the literal "{}" when not initialised, so callers get an empty JSON object rather
     * than null.
     */
    public static String getUserInfo() {
        if (!isInit()) {
            SzLogger.debug("SzSDK未初始化成功,请先调用SzSdk.init(Activity activity, String cpId, String cpKey, int gameId)方法初始化");
            return "{}";
        }
        return SzSettingDm.getUserInfo().toString();
    }

    /**
     * Account login also goes through the guest module. If no guest module is loaded, the
     * credentials are ignored.
     */
    public static void loginWithAccount(Activity activity, String accountId, String pwd) {
        if (!isInit()) {
            SzLogger.debug("SzSDK未初始化成功,请先调用SzSdk.init(Activity activity, String cpId, String cpKey, int gameId)方法初始化");
            return;
        }
        SzAbsGuestUser user = SzModulesManage.getSzAbsGuestUser();
        if (user != null) {
            user.loginWithAccount(activity, accountId, pwd);
        }
    }

    /**
     * The two branches differ only in the language code and display name they store. A null
     * language matches neither branch and changes nothing. After saving, a loaded floating view is
     * told to reload its text.
     */
    public static void setLanguage(Context context,LanguageType language) {
        if(language == LanguageType.SimplifiedChinese) {
            SzLanguage szLanguage = new SzLanguage();
            szLanguage.language = "chinese simple";
            szLanguage.chinaLanguageName = "简体中文";
            SzLanguageManage.setUserLanguage(context,szLanguage);
            SzAbsFloatViewLoader view = SzModulesManage.getSzAbsFloatViewLoader();
            if (null != view) {
                view.reloadLanguage();
            }
        }else if(language == LanguageType.English) {
            SzLanguage szLanguage = new SzLanguage();
            szLanguage.language = "english";
            szLanguage.chinaLanguageName = "English";
            SzLanguageManage.setUserLanguage(context,szLanguage);
            SzAbsFloatViewLoader view = SzModulesManage.getSzAbsFloatViewLoader();
            if (null != view) {
                view.reloadLanguage();
            }
        }
    }

}
