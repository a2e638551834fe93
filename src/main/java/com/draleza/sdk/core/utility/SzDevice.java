/*
 * Caches screen metrics and a per-install id in static fields, and offers small device helpers:
 * network and Wi-Fi state, hiding the keyboard, storage directories and an orientation flag kept
 * in SDK config. init must run with an Activity before the size, density, full-screen and dip2px
 * values mean anything, because they stay at their zero or false defaults until then. deviceId
 * creates its id file on first use and afterwards returns the cached string.
 */
package com.draleza.sdk.core.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzSdkConfigDm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class SzDevice {

    private static float devicePer;
    private static int density;
    private static int wWidth;
    private static int wHeight;
    private static boolean isFullScreen;

    public static void init(Activity act) {
        // wWidth doubles as the initialised flag, so only the first call measures; later calls,
        // even from another Activity or after rotation, keep the first values.
        if (wWidth == 0) {
            setDevicePer(act.getApplication().getResources().getDisplayMetrics().density);
            DisplayMetrics dm = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The cast truncates, so a density of 2.75 is stored as 2 here, while devicePer keeps
            // 2.75 for dip2px.
            density = (int) dm.density;
            wWidth = dm.widthPixels;
            wHeight = dm.heightPixels;
            isFullScreen = isFullScreen(act);
        }
    }

    public static boolean isFullScreen(Activity activity) {
        // A null activity counts as full screen; otherwise the FLAG_FULLSCREEN bit of the window
        // attributes decides.
        boolean isFull = true;
        if (activity != null) {
            int flag = activity.getWindow().getAttributes().flags;
            if ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                isFull = false;
            }
        }
        return isFull;
    }

    public static boolean isFullScreen() {
        return isFullScreen;
    }

    public static int getWwidth(Context context) {
        return wWidth;
    }

    public static int getHight(Context context) {
        return wHeight;
    }

    public static int getDensity() {
        return density;
    }

    public static void setDevicePer(float per) {
        devicePer = per;
    }

    public static int dip2px(float dipValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dip at 2.75 gives 27.5 +
        // 0.5 = 28.
        return (int) (devicePer * dipValue + 0.5f);
    }

    private static final String INSTALLATION = "INSTALLATION";

    /*  设备id */
    private static String sID = null;

    /**
     * Synchronized so that concurrent first calls cannot both create the file; any I/O failure is
     * rethrown as an unchecked exception.
     */
    public synchronized static String deviceId(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists())
                    writeInstallationFile(installation);
                sID = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The whole file is read as the id, so the result is exactly the UUID text that
        // writeInstallationFile wrote.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

    //网络连接状态
    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = con.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isAvailable()) {
            return false;
        }
        return true;
    }

    //wifi是否开启
    public static boolean IsWifiEnable(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    //隐藏软键盘
    public static void HideKeyboard(Context ctx, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //获取数据存储目录
    public static String getDataDir() {
        String s;
        // When external storage is mounted, data lives in an SzSdk folder there, created if
        // absent; otherwise the application's internal files directory is used.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            s = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "SzSdk";
            File dbFolder = new File(s);
            if (!dbFolder.exists()) {
                dbFolder.mkdirs();
            }
        } else {
            s = SzApplication.getInstance().getFilesDir().toString();
        }
        return s;
    }

    public static String getCacheDir() {
        String dir = getDataDir() + File.separator + "dataCache";
        File dbFolder = new File(dir);
        if (!dbFolder.exists()) {
            dbFolder.mkdirs();
        }
        return dir;
    }

    public static int getHightBaseWidth(int NW, int SW, int SH) {
        // Returns the height for a new width NW that keeps the SW by SH aspect ratio. It
        // multiplies first so integer division loses less: NW 540, SW 1080, SH 1920 gives 960.
        return SH * NW / SW;
    }

    public static void setIsLandScape(boolean isLandScape) {
        SzSdkConfigDm.setOrgMode(SzApplication.getInstance(), isLandScape);
    }

    public static boolean isLandScape() {
        return SzSdkConfigDm.isLandScape(SzApplication.getInstance());
    }
}
