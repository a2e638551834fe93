/*
 * Keeps a local timestamp that a one-second Timer moves forward and that the server periodically
 * resets. startAsyncTimeZone lazily creates the Timer and its TimerTask and schedules them once.
 * Each tick adds one to timeStamp, and every 300th tick asks the analytics file logger to resend
 * stored logs and then calls upDataTimeZone. upDataTimeZone posts a signed request and, on
 * success, overwrites timeStamp with the server's value. stopAsyncTimeZone cancels both objects
 * and clears them so that a later start builds new ones.
 */
package com.draleza.sdk.dataanalytics;

import com.draleza.sdk.SzSDK;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.logger.SzAbstractFileLogger;
import com.draleza.sdk.core.request.SzNetTool;
import com.draleza.sdk.core.request.SzRequest;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.dataanalytics.SzAbsDataAnalyticsSDK;
import com.draleza.sdk.modules.dataanalytics.SzAbsTimeZoneSync;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class SzTimeZoneSync extends SzAbsTimeZoneSync {
    private static volatile SzTimeZoneSync szTimeZoneSync;
    /**
     * Starts from local time when the instance is created, then goes up by one on each one-second
     * tick until a server sync replaces it. The timer thread and the network callback thread both
     * change it, so both do so holding this object's lock.
     */
    private volatile long timeStamp = SzUtility.getTimestamp();
    private SzNetTool netTool;
    /**
     * Counts ticks since the last sync; only the timer thread touches it, and it goes back to 0
     * each time it reaches 300.
     */
    private int seconds;
    private Timer timer;
    private TimerTask task;
    /**
     * Guards against scheduling the same TimerTask twice, which java.util.Timer rejects with
     * IllegalStateException.
     */
    private boolean isRuning;

    private SzTimeZoneSync() {
        // The network tool is taken from the SzNetTool singleton once and reused for every sync
        // request.
        if (this.netTool == null) {
            this.netTool = SzNetTool.getInstance();
        }
    }

    public static SzTimeZoneSync getInstance() {
        if (szTimeZoneSync == null) {
            synchronized (SzTimeZoneSync.class) {
                if (szTimeZoneSync == null) {
                    szTimeZoneSync = new SzTimeZoneSync();
                }
            }
        }
        return szTimeZoneSync;
    }

    @Override
    public void startAsyncTimeZone() {
        try {
            if (timer == null) {
                timer = new Timer();
            }
            if (task == null) {
                task = new TimerTask() {
                    @Override
                    public void run() {
                        // 每秒推进本地时间戳，每300秒重发日志并同步时区
                        ++seconds;
                        // The increment takes the lock because ++ on a volatile is not atomic.
                        // Without it, a tick could write back an old value over a server timestamp
                        // stored at the same moment by the network callback.
                        synchronized (SzTimeZoneSync.this) { ++timeStamp; }
                        if (seconds >= 300) {
                            renSendLog();
                            seconds = 0;
                            // Catching here keeps an exception from upDataTimeZone from escaping
                            // run(), since an uncaught exception in a TimerTask ends the Timer's
                            // thread and all later ticks.
                            try {
                                upDataTimeZone();
                            } catch (Exception e) {
                                e.printStackTrace();
                                SzException.saveLog("SzTimeZoneSync::upDataTimeZone:" + e.toString());
                            }
                        }
                    }
                };
            }
            if (!isRuning) {
                isRuning = true;
                // With no initial delay, the first tick runs at once; counting from that tick, the
                // first server sync happens on the 300th tick, about 299 seconds later.
                timer.schedule(task, 0L, 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SzException.saveLog("SzTimeZoneSync::startAsyncTimeZone:" + e.toString());
        }
    }

    @Override
    public void stopAsyncTimeZone() {
        if (task != null) {
            // Both are nulled after cancelling because a cancelled Timer or TimerTask cannot be
            // scheduled again; the next startAsyncTimeZone then builds new ones.
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isRuning = false;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void upDataTimeZone() throws Exception {

        // The same timestamp string goes into both the "timestamp" parameter and the sign
        // computation, so the signature matches the values that are sent.
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        String[] servers = new String[]{"user", "get_game_timezone"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("cp_id", SzOpenApi.getInstance().cpId);
                put("timestamp", timestamp);
                put("game_id", "" + SzOpenApi.getInstance().gameId);
                put("sign", SzUtility.getSign(SzOpenApi.getInstance().cpId, timestamp, SzOpenApi.getInstance().cpKey));
            }
        };

        SzRequest request = new SzRequest(servers, params);
        netTool.doPost(request, new SzCallBack() {
            @Override
            public void onSuccess(SzResponse result) {
                try {
                    // The server value replaces the locally counted one. If the response has no
                    // readable "timestamp", the code falls back to the local clock instead of
                    // keeping the counted value.
                    synchronized (SzTimeZoneSync.this) { timeStamp = result.response.getLong("timestamp"); }
                } catch (JSONException e) {
                    e.printStackTrace();
                    synchronized (SzTimeZoneSync.this) { timeStamp = SzUtility.getTimestamp(); }
                    SzException.saveLog("SzTimeZoneSync::upDataTimeZone:" + e.toString());
                }
            }

            @Override
            public void onError(SzResponse error) {

            }
        });
    }

    /**
     * 尝试重新发送日志文件中的log
     */
    private void renSendLog() {
        // Resending happens only when the SDK is initialized and a data analytics module with a
        // file logger is registered; if either is null, the step is skipped without logging
        // anything.
        if (SzSDK.isInit()) {
            SzAbsDataAnalyticsSDK absSzDataAnalyticsSDK = SzModulesManage.getAbsSzDataAnalyticsSDK();
            if (absSzDataAnalyticsSDK != null) {
                SzAbstractFileLogger fileLogger = absSzDataAnalyticsSDK.getAbsSzDataAnalytics();
                if (fileLogger != null) {
                    fileLogger.reSendLogFormLogFile();
                }
            }
        }
    }
}
