/*
 * Static helpers shared across the SDK. They cover MD5 hashing and request signing, ID and
 * timestamp generation, date formatting, a pipe-separated device description, network and
 * disk-size classification, input-validation predicates, and Base64 conversion of image files. The
 * methods keep no state between calls except getUUID, which keeps a static counter across calls.
 * getDeviceInfo combines getDeviceId, getNetWorkType and getTotalDiskSize, and getSign feeds its
 * joined input to getMD5. The check* predicates return true when a value breaks the rule, and the
 * analytics value objects use that result to decide when to record a warning.
 */
package com.draleza.sdk.core.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.SzConst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SzUtility {

    /**
     * Shared by every getUUID call in the process. It cycles 1..99 and then 0, and supplies the
     * two-digit suffix of each ID.
     */
    static int guidSerialNumber = 0;

    /**
     * Hashes the UTF-8 bytes of val with MD5 and returns the 16-byte digest as 32 lowercase hex
     * characters. A null val throws NullPointerException at getBytes.
     */
    public static String getMD5(String val) throws Exception {
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        byte[] btInput = val.getBytes("UTF-8");
        // 获得MD5摘要算法的 MessageDigest 对象
        MessageDigest mdInst = MessageDigest.getInstance("MD5");
        // 使用指定的字节更新摘要
        mdInst.update(btInput);
        // 获得密文
        byte[] md = mdInst.digest();
        // 把密文转换成十六进制的字符串形式
        int j = md.length;
        char str[] = new char[j * 2];
        int k = 0;
        for (int i = 0; i < j; i++) {
            byte byte0 = md[i];
            // The byte is widened to int with sign extension, so the mask after the shift keeps
            // only the high nibble. For the byte 0xAB (-85) this gives index 10 ('A') and the next
            // line gives index 11 ('B'), and the final toLowerCase turns them into "ab".
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(str).toLowerCase();
    }

    /**
     * Returns the fixed string "unknown"; no address lookup is done.
     */
    public static String getLocalIp() {
        return "unknown";
    }

    /**
     * Builds an ID from "C_", then seconds since the epoch, then a random number, then a two-digit
     * serial, with no separators between them.
     */
    public static String getUUID() {
        Calendar c = Calendar.getInstance();
        String timestamp = String.valueOf(c.getTimeInMillis() / 1000);
        // The remainder modulo 8999999999 lies in 0..8999999998, and adding 1000000000 shifts it
        // to 1000000000..9999999998, a ten-digit number.
        String randomNumber = String.valueOf(Math.abs(new Random().nextLong()) % 8999999999L + 1000000000L);
        guidSerialNumber++;
        // After 99 the counter wraps to 0, so "%02d" below gives "01".."99" and then "00".
        if (guidSerialNumber >= 100)
            guidSerialNumber = 0;
        String serialNumber = String.format("%02d", guidSerialNumber);

        return "C_" + timestamp + randomNumber + serialNumber;
    }

    /**
     * @return 返回距离1970年1月1日的秒数
     */
    public static long getTimestamp() {
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }

    /**
     * @return 返回距离1970年1月1日的毫秒数
     */
    public static long getTimestampInMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static String getFormatDate(long timestamp, String format) {
        // Uses the Chinese locale and the Asia/Shanghai zone whatever the device settings are. The
        // timestamp is in milliseconds.
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.CHINA);
        df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return df.format(new Date(timestamp));
    }

    public static String getFormatDate(long timestamp, String format, TimeZone timeZone) {
        // Unlike the overload above, this one uses the device's default locale and the caller's
        // time zone.
        DateFormat formatter = new SimpleDateFormat(format); // pattern
        Date date = new Date(timestamp);
        formatter.setTimeZone(timeZone);
        String data = formatter.format(date);
        return data;
    }

    /**
     * Returns the last five characters of the Android ID joined to the current seconds timestamp
     * with a hyphen. For example, an ID ending in "9c3f1" gives "9c3f1-" followed by the seconds.
     * An ID shorter than five characters makes substring throw.
     */
    public static String genStatisticsSessionID(Context context) {
        String deviceId = SzUtility.getDeviceId(context);
        String deviceIDPart = deviceId.substring(deviceId.length() - DEVICE_ID_PART_LENGTH, deviceId.length());
        // Spaces are removed from the whole joined string, not only from the ID part.
        String sessionId = (deviceIDPart + "-" + SzUtility.getTimestamp()).replace(" ", "");
        return sessionId;
    }

    private static final int DEVICE_ID_PART_LENGTH = 5;

    /**
     * Reads Settings.Secure.ANDROID_ID through the context's content resolver.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Builds "key:value|" pairs, with a pipe after every pair including the last. It reads from
     * the application-wide instance instead of a caller-supplied context.
     */
    public static String getDeviceInfo() {
        Context context = SzApplication.getInstance();
        int widthPixels = SzDevice.getWwidth(context);
        int heightPixels = SzDevice.getHight(context);
        int density = SzDevice.getDensity();
        // The integer density multiplies the pixel sizes, so the reported width and height are
        // these products, not the raw pixel counts.
        int width = widthPixels * density;
        int height = heightPixels * density;
        String deviceModel = android.os.Build.MODEL;
        String environment = SzConst.IS_DEV.toString();
        // The os field is the constant "3".
        String OS = "3";
        String networkStatus = getNetWorkType(SzApplication.getInstance());
        int diskTotalSize = getTotalDiskSize();
        String deviceId = SzUtility.getDeviceId(context);
        StringBuilder sbDeviceInfo = new StringBuilder();
        sbDeviceInfo.append("device:").append(deviceModel).append("|");
        sbDeviceInfo.append("debug:").append(environment).append("|");
        sbDeviceInfo.append("os:").append(OS).append("|");
        sbDeviceInfo.append("width:").append(width).append("|");
        sbDeviceInfo.append("height:").append(height).append("|");
        //硬盘大小=1024*1024*1024=1G
        sbDeviceInfo.append("memory:").append(diskTotalSize).append("|");
        sbDeviceInfo.append("network:").append(networkStatus).append("|");
        sbDeviceInfo.append("deviceId:").append(deviceId).append("|");
        return sbDeviceInfo.toString();
    }

    /**
     * 获取用户的网络类型
     *
     * @param context
     * @return 网络类型 other ，wifi ,3G ,4G
     */
    public static String getNetWorkType(Context context) {
        // Returns "no network" when there is no active network. Roaming mobile connections,
        // GPRS/EDGE/CDMA, unlisted mobile subtypes, and types that are neither mobile nor Wi-Fi
        // all map to "other".
        String netType = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Intermediate code: 0 is neither mobile nor Wi-Fi, 1 is Wi-Fi, 2 is other mobile, 3 is 3G
        // and 4 is LTE. The second switch turns the code into the returned label.
        int nType = 0;
        if (networkInfo == null) {
            return "no network";
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE: {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Roaming is checked before the subtype, so an LTE connection while roaming
                // reports "other".
                if (tm.isNetworkRoaming()) {
                    nType = 2;
                } else {
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            nType = 2;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            nType = 3;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            nType = 4;
                            break;
                        default:
                            nType = 2;
                            break;
                    }
                }
            }
            break;
            case ConnectivityManager.TYPE_WIFI: {
                nType = 1;
            }
        }

        switch (nType) {
            case 0:
            case 2:
                netType = "other";
                break;
            case 1:
                netType = "wifi";
                break;
            case 3:
                netType = "3G";
                break;
            // Only code 4 reaches this branch.
            default:
                netType = "4G";
                break;
        }
        return netType;
    }

    /**
     * 获取磁盘总大小
     *
     * @return
     */
        public static int getTotalDiskSize() {
            // Measures the partition returned by Environment.getDataDirectory.
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            // Integer division floors to whole GiB, so 29.8 GiB of blocks becomes 29.
            long totalDiskSize = ((totalBlocks * blockSize) / 1024 / 1024 / 1024);
            // Maps the size to a nominal capacity: 8..16 gives 16, 20..32 gives 32 and 50..64
            // gives 64. Everything else returns 128, including sizes under 8, 17..19, 33..49 and
            // above 64. For example, 29 gives 32 and 40 gives 128.
            if(totalDiskSize >= 8 && totalDiskSize <= 16){
                return 16;
            }else if (totalDiskSize >= 20 && totalDiskSize <= 32) {
                return 32;
            }else if (totalDiskSize >= 50 && totalDiskSize <= 64) {
                return 64;
            }else{
                return 128;
            }
        }


    /**
     * True when param is below min, meaning the lower bound is broken.
     */
    public static boolean checkMinInt(long param, int min) {
        return param < min;
    }

    /**
     * True when param is above max.
     */
    public static boolean checkMaxInt(long param, int max) {
        return param > max;
    }

    /**
     * 验证字符串长度是否超标
     *
     * @param string 字符串
     * @param limit  长度限制
     * @return true:超过limit / false:小于limit
     */
    public static boolean checkStringLimit(String string, int limit) {
        // A null string throws NullPointerException.
        return string.length() > limit;
    }

    /**
     * 验证字符串长度是否超标
     *
     * @param string 字符串
     * @param min    限制字符串的最小长度
     * @return true:小于min / false:大于min
     */
    public static boolean checkStringMin(String string, int min) {
        return string.length() < min;
    }

    /**
     * 空验证
     *
     * @param string true:null / false:not null
     * @return
     */
    public static boolean checkNull(String string) {

        // Treats null, the empty string and the literal text "null" in any letter case as missing,
        // so "NULL" returns true.
        return string == null || string.equalsIgnoreCase("") || string.equalsIgnoreCase("null");
    }

    /**
     * 包含空格？
     *
     * @param string
     * @return true:contins blank / false:not contains blank
     */
    public static boolean checkBlank(String string) {
        // Only the ASCII space counts; tabs and other whitespace return false.
        return string.contains(" ");
    }


    /**
     * Joins the parts in argument order with no separator and then hashes the result, so ("ab",
     * "c") and ("a", "bc") produce the same sign.
     */
    public static String getSign(String... signSources) throws Exception {
        String signOriginList = "";
        for (String signSource : signSources) {
            signOriginList += signSource;
        }
        return getMD5(signOriginList);
    }

    /**
     * Reads the whole file and returns its Base64 text using Android's DEFAULT flags, which insert
     * line breaks. A file that cannot be opened is printed as a stack trace and yields "" instead
     * of null.
     */
    public static String imageToBase64(String imagePath) {
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(imagePath);
            try {
                //创建一个字符流大小的数组。
                data = new byte[is.available()];
                //写入数组
                is.read(data);
            } finally {
                //关闭
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (null != data) {
            try {
                result = new String(Base64.encode(data,Base64.DEFAULT),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result == null ? "" : result;
    }

    /**
     * Decodes Base64 text and writes the bytes to path, replacing any existing file. Returns false
     * for null input, for malformed Base64 (decode throws, and the exception is caught below) and
     * for write failures.
     */
    public static boolean base64ToImage(String imgStr, String path) {
        boolean isSuccess = false;
        if (imgStr == null)
            return false;
        try {
            byte[] b2 = Base64.decode(imgStr.getBytes(),Base64.DEFAULT);
            for (int i = 0; i < b2.length; ++i) {
                if (b2[i] < 0) {
                    b2[i] += 256;
                }
            }
            //生成图片
            OutputStream out = new FileOutputStream(path);
            try {
                out.write(b2);
                out.flush();
            } finally {
                out.close();
            }
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 邮箱正则，目前支持.com .cn ...
     *
     * @param email
     * @return
     */
    public static boolean isEmail(String email) {
        // Verify the accuracy of mailbox
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        // The pattern accepts a local part of letters, digits, '_', '-' and '.'. It then takes
        // either a bracketed three-octet prefix or one or more dotted labels, and a final part of
        // 2-4 letters or 1-3 digits with an optional closing bracket. A five-letter final label
        // such as "games" fails.
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Checks only that the length is 6 to 11 characters inclusive. The characters are not
     * examined, so "abcdef" passes.
     */
    public static boolean isMoible(String mobile) {
        if (mobile.length() > 11 || mobile.length() < 6) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Requires one or more ASCII letters, digits or underscores and nothing else. An empty string,
     * a space or any symbol fails.
     */
    public static boolean checkPassword(String str) {
        String regEx = "^[A-Za-z0-9_]+$";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.matches();
    }

}
