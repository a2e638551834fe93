/*
 * Batches game analytics events as JSON records and sends them through SzOpenApi.sendLog, keeping
 * local files of sent batches, server replies and failed batches. Most event methods run on the
 * shared single-thread pool, fill a SzDataAnalyticsVo or SzDataAnalyticsDoubleVo, run their field
 * checks and call saveDaVo. saveDaVo feeds log, which calls addBuffer and then flushBuffer;
 * logAnalytics passes its own JSON straight to log. flushBuffer sends only with a context attached
 * and the locked flag clear. It moves the whole buffer into sendBuffer and clears the flag in its
 * callback or catch block, where a failed batch goes to the fail file. reSendLogFormLogFile reads
 * that file back, sends it as one batch and drops the sent lines on success.
 */
package com.draleza.sdk.dataanalytics;

import android.content.Context;
import android.content.Intent;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.SzConst;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.api.SzOpenApiConfig;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.logger.SzAbstractFileLogger;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzFile;
import com.draleza.sdk.core.utility.SzThreadManage;
import com.draleza.sdk.core.utility.SzUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on the inherited fields context, locked and logName, which it uses without declaring
 * them. One shared instance holds the pending buffer, the in-flight batch and the lock flag, so
 * every event method and callback works on the same state through getInstance.
 */
public class SzDataAnalytics extends SzAbstractFileLogger {
    /**
     * Keys of the envelope object that sendLog builds around each batch. channel, level, time and
     * message are always set; test is added only when the configured state is non-null.
     */
    public static final String CHANNEL_KEY_TYPE   = "channel";
    public static final String CHANNEL_KEY_LEVEL  = "level";
    public static final String CHANNEL_KEY_TIME   = "time";
    public static final String CHANNEL_KEY_LOG    = "message";
    public static final String CHANNEL_KEY_TEST   = "test";

    /**
     * Written inside the class lock and read outside it by getInstance. volatile makes the first,
     * unlocked null check see a fully constructed object.
     */
    protected static volatile SzDataAnalytics instance = null;

    protected static final int FLUSH_TIME_LIMIT = 30;
    /**
     * Minimum buffer size before flushBuffer sends. With 1, a log call that finds the lock clear
     * and a context present sends at once: after addBuffer the buffer holds at least one record,
     * so the check 1 >= 1 passes. Records only accumulate while the lock is set or no context
     * exists.
     */
    protected static final int FLUSH_COUNT_LIMIT = 1;

    private static final String LOG_NAME_SUC = "dataAnalytics/dataAnalytics_suc";      //用户发送成功的log文件名
    private static final String LOG_NAME_SERVICE = "dataAnalytics/dataAnalytics_ser";  //服务器的log文件文件名
    /**
     * The constructor stores LOG_NAME in logName, so readLoggerFile, clearLoggerFile and the
     * failure paths all work on this fail file. LOG_NAME_SUC and LOG_NAME_SERVICE are only
     * appended to, by flushBuffer's success callback.
     */
    private static final String LOG_NAME = "dataAnalytics/dataAnalytics_fail";         //发送失败的文件
    /**
     * Records waiting to be sent. flushBuffer replaces this array with a new one instead of
     * emptying it, because the old array object becomes sendBuffer and must keep its contents
     * until a callback has written it to a file.
     */
    private JSONArray buffer               = new JSONArray();  //当前缓存的数据
    /**
     * Holds the batch most recently handed to sendLog by flushBuffer. The callbacks read it back
     * through getSendBuffer to write it to the success or fail file, and the lock keeps
     * flushBuffer from swapping it out before they run.
     */
    private JSONArray sendBuffer           = new JSONArray();  //用于发送的缓存
    /**
     * Last outcome text: the raw response on success, response.msg on error, or the exception
     * string when sendLog throws.
     */
    private String                     sendResult;            //服务器返回的结果

    /**
     * Private, so instances come only from getInstance. The lock starts clear so the first log
     * call can send, and logName points at the fail file used by the resend path.
     */
    private SzDataAnalytics(){
        super();
        this.locked = false;
        this.logName = LOG_NAME;
    }

    /**
     * 获取SzDataAnalytics单例对象.
     * @return SzDataAnalytics实例
     */
    public static SzDataAnalytics getInstance() {
        // Enters the locked section also when an instance exists but has no context yet. The inner
        // check then creates nothing, and the context is attached below, outside the lock.
        if (instance == null || instance.context == null) {
            synchronized (com.draleza.sdk.dataanalytics.SzDataAnalytics.class) {
                if (instance == null) {
                    instance = new SzDataAnalytics();
                }
            }
        }

        // Retries attaching the application context on every call until one is set, so an instance
        // created early can pick up a context later. Until then flushBuffer and the file methods
        // skip their work.
        if(instance.context == null){
            Context context = SzApplication.getInstance();
            instance.setContext(context);
        }
        return instance;

    }

    /**
     * Called from the pool task of an event method. The record is appended first so flushBuffer
     * sees it. If the lock is set, the record stays in buffer until a later flushBuffer call finds
     * the lock clear.
     */
    protected void log(JSONObject objLog) {
        this.addBuffer(objLog);
        this.flushBuffer();
    }

    /**
     * Counts only records not yet moved into sendBuffer; a batch in flight is not included.
     */
    public int getBufferCount() {
        return buffer.length();
    }

    protected void setBuffer(JSONArray buffer) {
        this.buffer      = buffer;
    }

    /**
     * Returns the field itself, not a copy, so a caller sees the same array the callbacks write to
     * the files.
     */
    public JSONArray getSendBuffer() {
        return sendBuffer;
    }

    protected void setSendBuffer(JSONArray buffer) {
        this.sendBuffer      = buffer;
    }

    public String getSendResult() {
        return sendResult;
    }

    protected void setSendResult(String result) {
        this.sendResult      = result;
    }

    protected void addBuffer(JSONObject objLog) {
        buffer.put(objLog);
    }

    /**
     * Plain write of the inherited flag. flushBuffer sets it before swapping arrays, and each
     * outcome path of flushBuffer clears it again.
     */
    protected void setLocked(boolean isLocked) {
        this.locked = isLocked;
    }
    /**
     * 重新发送发送失败的存储在本地的日志
     */
    @Override
    public void reSendLogFormLogFile() {
        // Runs on the same single-thread pool as the event methods, so the file read is queued
        // behind event tasks submitted earlier.
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Reads the fail file named by logName. Each line is expected to hold one JSON
                // array, because failed batches are written with JSONArray.toString and
                // saveLoggerFile adds no line breaks of its own.
                ArrayList<String> fileLogs = readLoggerFile();
                JSONArray fileBuffers = new JSONArray();
                /**json格式拼接*/
                int fileLogsLength = fileLogs.size();
                // Flattens all line arrays into one: lines [a,b] and [c] become [a,b,c], so the
                // whole fail file goes out in a single envelope.
                for (int i = 0; i < fileLogsLength; i++) {
                    try {
                        // A line that does not parse as a JSON array is skipped silently and is
                        // not sent. It is still deleted with the sent lines if the send succeeds.
                        JSONArray lineLogs = new JSONArray(fileLogs.get(i));
                        int lineLogsLength = lineLogs.length();
                        for (int j = 0; j <lineLogsLength; j++) {
                            fileBuffers.put(lineLogs.get(j));
                        }
                    } catch (Exception e) {

                    }
                }

                // When the file is empty, there is no context, or no line parsed, no request is
                // made and the file is left unchanged.
                if (fileBuffers.length() > 0) {
                    try {
                        // This path never touches locked, buffer or sendBuffer, so it can run
                        // while a flushBuffer send is in flight.
                        sendLog(fileBuffers,
                                new SzCallBack() {
                                    @Override
                                    public void onSuccess(SzResponse response) {
                                        SzLogger.debug("clear logger file succeed!");
                                        // The sent lines leave the fail file only on success;
                                        // lines a failed flush appended meanwhile are written
                                        // back. On error the file stays as it is, so the next
                                        // resend tries the same lines again.
                                        SzDataAnalytics instance = SzDataAnalytics.getInstance();
                                        // Holds the same monitor as the synchronized
                                        // saveLoggerFile. A failure write from flushBuffer
                                        // therefore cannot land between reading the file, deleting
                                        // it and writing the remaining lines back.
                                        synchronized (instance) {
                                            ArrayList<String> lines = instance.readLoggerFile();
                                            instance.clearLoggerFile();
                                            // Keeps only the lines after the first fileLogsLength.
                                            // With 3 lines sent and 5 now in the file, the lines
                                            // at indexes 3 and 4 are appended to the fresh file.
                                            // This relies on new failures being appended at the
                                            // end of the file.
                                            for (int k = fileLogsLength; k < lines.size(); k++) {
                                                instance.saveLoggerFile(logName, lines.get(k));
                                            }
                                        }
                                    }
                                    @Override
                                    public void onError(SzResponse response) {
                                    }
                                }
                        );
                    } catch (Exception e) {
                        // Catches exceptions thrown while building or handing over the request,
                        // such as a JSONException from content.put. The file stays as it is; the
                        // error is saved through SzException.saveLog and broadcast.
                        SzException.saveLog("SzDataAnalytics::flushBuffer:" + e.toString());
                        sendLogBroad("", false, e.toString(), true);
                    }
                }
            }
        });
    }

    /**
     * 发送数据
     * @param buffer json
     * @param callBack 回调结果
     * @throws Exception
     */
    protected void sendLog(final JSONArray buffer, final SzCallBack callBack) throws Exception {
        // Wraps the batch in one envelope: level 5, channel "business", the array under message
        // and the current timestamp under time. The receiving API gets the envelope's string form.
        JSONObject content = new JSONObject();
        content.put(SzDataAnalytics.CHANNEL_KEY_LEVEL, 5);
        content.put(SzDataAnalytics.CHANNEL_KEY_TYPE, "business");
        content.put(SzDataAnalytics.CHANNEL_KEY_LOG, buffer);
        content.put(SzDataAnalytics.CHANNEL_KEY_TIME, SzUtility.getTimestamp());

        // timeStr is the current time in milliseconds formatted as 17 digits: year, month, day,
        // hour, minute, second and three digits of milliseconds.
        long time       = SzUtility.getTimestampInMillis();  //精确到毫秒
        String form    = "yyyyMMddHHmmssSSS";
        String timeStr = SzUtility.getFormatDate(time, form);
        // Chooses the test marker from the configured state. ALPHA or BETA, in any letter case,
        // gives gameId-timeStr, for example "12-" followed by the 17 digits. Any other non-null
        // state gets a leading "!", as in "!12-...". A null state adds no test key at all.
        String state = SzOpenApiConfig.getInstance().getState();
        if(state != null){
            if(state.equalsIgnoreCase("ALPHA") ||
                    state.equalsIgnoreCase("BETA")){
                content.put(SzDataAnalytics.CHANNEL_KEY_TEST, SzOpenApi.getInstance().gameId + "-" + timeStr);
            }else{
                content.put(SzDataAnalytics.CHANNEL_KEY_TEST, "!" + SzOpenApi.getInstance().gameId + "-" + timeStr);
            }
        }
        // The same string goes to SzOpenApi.sendLog and to the dev broadcast. If sendLog throws,
        // the broadcast is skipped and the exception reaches the caller's catch block.
        SzOpenApi.getInstance().sendLog(content.toString(), callBack);
        sendLogBroad(content.toString(), true, "", false);
    }

    /**
     * Sends the whole pending buffer as one batch when a context exists and the lock is clear. The
     * lock is set before the swap and cleared only in onSuccess, onError or the catch block, so
     * flushBuffer starts no new batch while the flag is set. If no callback runs, the flag stays
     * set and later records keep collecting in buffer.
     */
    @Override
    protected void flushBuffer() {
        SzLogger.debug("BUFFER COUNT:" + buffer.length() + " | LOCKED:" + locked);
        // Without a context nothing is sent, and records keep piling up in buffer until
        // getInstance attaches one.
        if (context != null && !locked) {
            if (buffer.length() >= SzDataAnalytics.FLUSH_COUNT_LIMIT) {
                this.setLocked(true);           //锁定，防止数据删除
                this.setSendBuffer(buffer);     //先取当前所有log
                // Uses a fresh array rather than clearing the old one. sendBuffer now refers to
                // the old array object, and emptying it would empty the batch being sent.
                this.setBuffer(new JSONArray());//清空当前所有log
                try {
                    // The callbacks fetch the singleton again rather than capturing this; both
                    // refer to the same object. Its sendBuffer still holds this batch because the
                    // lock stops flushBuffer from swapping it.
                    sendLog(getSendBuffer(), new SzCallBack() {
                        @Override
                        public void onSuccess(SzResponse response) {
                            /**获取数据成功*/
                            SzDataAnalytics instance = SzDataAnalytics.getInstance();
                            // On success the batch goes to the success file and the raw response
                            // text goes to the service file, each as one write with newlines
                            // turned into "###".
                            instance.saveLoggerFile(SzDataAnalytics.LOG_NAME_SUC, instance.getSendBuffer().toString());
                            instance.saveLoggerFile(SzDataAnalytics.LOG_NAME_SERVICE, response.sourseStr);
                            instance.setSendResult(response.sourseStr);
                            instance.setLocked(false);               //重置属性、清除锁定
                            // The response text is broadcast as the received part, with the sent
                            // part left empty.
                            sendLogBroad("", false, response.sourseStr, true);
                        }

                        @Override
                        public void onError(SzResponse response) {
                            /**获取数据失败*/
                            SzDataAnalytics instance = SzDataAnalytics.getInstance();
                            // The failed batch is appended to the fail file, where
                            // reSendLogFormLogFile picks it up later. The records are not put back
                            // into buffer.
                            instance.saveLoggerFile(logName, instance.getSendBuffer().toString());
                            instance.setSendResult(response.msg);
                            instance.setLocked(false);               //重置属性、清除锁定
                            sendLogBroad("", false, response.msg, true);
                        }
                    });
                } catch (Exception e) {
                    // A synchronous failure is handled like onError: the batch goes to the fail
                    // file and the lock is released, so the next log call can send again.
                    SzException.saveLog("SzDataAnalytics::flushBuffer:" + e.toString());
                    //解锁，不影响下次数据
                    SzDataAnalytics instance = SzDataAnalytics.getInstance();
                    instance.saveLoggerFile(logName, instance.getSendBuffer().toString());
                    instance.setSendResult(e.toString());
                    instance.setLocked(false);               //重置属性、清除锁定
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        }
    }

    /**
     * Appends to filesDir/<fileName>.log, where fileName includes its dataAnalytics/ folder.
     * Newlines become "###", so "a\nb" is written as "a###b" and the message adds no line breaks
     * of its own. It is synchronized on the instance, the same monitor as the block in the resend
     * callback. A null message throws NullPointerException at replace.
     */
    protected synchronized void saveLoggerFile(String fileName, String message) {
        if (context != null) {
            SzFile szFile = new SzFile(context.getFilesDir().toString(), fileName + ".log");
            message = message.replace("\n", "###");
            szFile.write(message + "\n", true);
        }
    }

    /**
     * Always reads the fail file named by logName, never the success or service files. Returns an
     * empty list when there is no context.
     */
    protected ArrayList<String> readLoggerFile() {
        ArrayList<String> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        SzFile szFile = new SzFile(context.getFilesDir().toString(), logName + ".log");
        return szFile.read();
    }

    /**
     * Deletes the whole fail file; the resend callback writes back any lines it must keep.
     */
    protected void clearLoggerFile() {
        if (context != null) {
            SzFile szFile = new SzFile(context.getFilesDir().toString(), logName + ".log");
            szFile.delete();
        }
    }
    protected String formatString(final String value) {
        String newString;
        newString = value.replace("\n", "$$$");
        return newString.replace(",", "@@@");
    }
    /*Below are datanalytics requests*/

    void logAnalytics(final JSONObject jsonObject) throws Exception {
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonObject.put("item", formatString(jsonObject.getString("item")));
                    log(jsonObject);
                    SzLogger.info("LOG BUFFER:" + jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logAnalytics:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     * Runs on the caller's thread, which in this class is always a pool task. It turns the filled
     * record into JSON, sends it through log, and then passes the record's waringLog field to
     * SzLogger.debug. No check result is tested before this call, so a record with warnings is
     * still logged.
     */
    void saveDaVo(SzBaseDataAnalyticsVo daVo) throws Exception{
        JSONObject data = daVo.toJsonObject();
        log(data);
        SzLogger.debug(daVo.waringLog, true);
    }

    /**
     * Packs entries into "key:value|" strings keyed "0", "1", and so on. entryLength equals each
     * item's own length, counting ":" and "|". With items of length 300 and 250, the running total
     * reaches 550, so the first goes to "0" and the second starts "1". A single item over 500
     * still gets a chunk, because an empty tmp always accepts it. An empty map returns {"0": ""},
     * and a null map throws NullPointerException.
     */
    HashMap<String,String> parseHashMap(HashMap<String,String> items) throws Exception{
        HashMap<String,String> newItem = new HashMap<String, String>();
        int i = 0;
        int length = 0;
        String tmp = "";
        // Which entries share a chunk follows HashMap iteration order, not the order the caller
        // inserted them.
        for (Map.Entry<String, String> entry : items.entrySet()) {
            int entryLength = 2 + entry.getKey().length() + entry.getValue().length();
            String entryItem = entry.getKey() + ":" + entry.getValue() + "|";
            length += entryLength;
            if (length < 500 || tmp.isEmpty()) {
                tmp += entryItem;
            } else {
                newItem.put(String.valueOf(i), tmp);
                i += 1;
                length = entryLength;
                tmp = entryItem;
            }
        }
        newItem.put(String.valueOf(i), tmp);
        return newItem;
    }

    /**
     * Same packing for integer counts, turned into text with String.valueOf. {"gold": 120} becomes
     * "gold:120|" with length 2 + 4 + 3 = 9. So 55 such entries fit in one chunk at 495, and a
     * 56th would reach 504 and start the next chunk.
     */
    HashMap<String,String> parseIntHashMap(HashMap<String,Integer> items) throws Exception{
        HashMap<String,String> newItem = new HashMap<String, String>();
        int i = 0;
        int length = 0;
        String tmp = "";
        for (Map.Entry<String, Integer> entry : items.entrySet()) {
            int entryLength = 2 + entry.getKey().length() + String.valueOf(entry.getValue()).length();
            String entryItem = entry.getKey() + ":" + String.valueOf(entry.getValue()) + "|";
            length += entryLength;
            if (length < 500 || tmp.isEmpty()) {
                tmp += entryItem;
            } else {
                newItem.put(String.valueOf(i), tmp);
                i += 1;
                length = entryLength;
                tmp = entryItem;
            }
        }
        newItem.put(String.valueOf(i), tmp);
        return newItem;
    }
    /**
     * 消耗
     * @param channel
     *             道具获取消耗渠道
     * @param currencyType
     *             消耗类型，粮 or 念
     * @param item
     *           具体的道具详情
     * @param amount
     *         消耗的值
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     */
    void logConsume(final int coin, final int cash, final int level, final int areaId, final String currencyType, final String item, final String channel, final int amount){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    StringBuilder sbItem = new StringBuilder();
                    sbItem.append("item:").append(item).append("|");
                    sbItem.append("from:").append(channel).append("|");
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    // If no record can be created, the event is broadcast as an error and dropped;
                    // it is not queued or retried.
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("consume");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);
                    daVo.setTid(currencyType);
                    daVo.setItem(sbItem.toString());
                    daVo.setValue(amount);
                    // The further checks run only when logStringNullWaring returns false. The
                    // bounds passed are 1 and 100 for channel and item, 1 and 50 for tid, and 1 to
                    // Integer.MAX_VALUE for amount.
                    if(!daVo.logStringNullWaring("channel", channel)){
                        daVo.logStringWrongWaring("channel", channel);
                        daVo.logStringWaring("channel", channel, 1, 100);
                    }
                    if(!daVo.logStringNullWaring("item", item)){
                        daVo.logStringWrongWaring("item", item);
                        daVo.logStringWaring("item", item, 1, 100);
                    }
                    if(!daVo.logStringNullWaring("tid", currencyType)){
                        daVo.logStringBlankWaring("tid", currencyType);
                        daVo.logStringWaring("tid", currencyType, 1, 50);
                    }
                    daVo.logIntWaring("amount", amount, 1, Integer.MAX_VALUE);

                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logConsume:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }

    /**
     * 游戏开始剧情
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param loadStep 开始剧情
     */
    void logLoadStep(final int coin, final int cash, final int level, final int areaId, final String loadStep){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("load_step");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);

                    daVo.setItem(loadStep);
                    if(!daVo.logStringNullWaring("loadStep", loadStep)){
                        daVo.logStringBlankWaring("loadStep", loadStep);
                        daVo.logStringWaring("loadStep", loadStep, 1, 500);
                    }
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logLoadStep:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }

    /**
     * 教程
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param stepId 教程步骤ID
     */
    void logTutorialStep(final int coin, final int cash, final int level, final int areaId, final int stepId){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("tutorial-step");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);

                    daVo.setItem(String.valueOf(stepId));
                    daVo.logIntWaring("stepId", stepId, 1);
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logTutorialStep:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }

    /**
     *
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param orderId 交易流水号
     * @param itemId 道具ID
     * @param amount 充值金额
     */
    void logRecharge(final int coin, final int cash, final int level, final int areaId, final String orderId, final String itemId, final double amount){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    SzDataAnalyticsDoubleVo daVo = SzDataAnalyticsDoubleVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("FB_Credit");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);

                    daVo.setTid(String.valueOf(orderId));
                    daVo.setItem(String.valueOf(itemId));
                    daVo.setValue(amount);
                    if(!daVo.logStringNullWaring("orderId", orderId)){
                        daVo.logStringBlankWaring("orderId", orderId);
                        daVo.logStringWaring("orderId", orderId, 1, 500);
                    }
                    if(!daVo.logStringNullWaring("itemId", itemId)){
                        daVo.logStringBlankWaring("itemId", itemId);
                        daVo.logStringWaring("itemId", itemId, 1, 500);
                    }
                    daVo.logDoubleWaring("amount", amount, 1.0);
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logRecharge:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     *
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param channel 消耗元宝渠道
     * @param amount 消耗元宝数量
     */
    void logUseCash(final int coin, final int cash, final int level, final int areaId, final String channel, final int amount){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("Use_Gold");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);

                    daVo.setItem(channel);
                    daVo.setValue(amount);
                    if(!daVo.logStringNullWaring("channel", channel)){
                        daVo.logStringBlankWaring("channel", channel);
                        daVo.logStringWaring("channel", channel, 1, 500);
                    }
                    daVo.logIntWaring("amount", amount, 1, Integer.MAX_VALUE);
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logUseCash:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     *
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param name 用户姓名
     * @param gender 性别
     * @param locale 国家码
     * @param nick 保留字段
     * @param tz 时区
     * @param email 邮箱
     */
    void logUserInfo(final int coin, final int cash, final int level, final int areaId, final String name, final String gender, final String locale, final String nick, final String tz, final String email){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    String bufName = name;
                    String bufGender = gender;
                    String bufLocale = locale;
                    String bufNick = nick;
                    String bufTz = tz;
                    String bufEmail = email;

                    if(SzUtility.checkNull(bufName)){
                        bufName = "";
                    }
                    if(SzUtility.checkNull(bufGender)){
                        bufGender = "";
                    }
                    if(SzUtility.checkNull(bufLocale)){
                        bufLocale = "";
                    }
                    if(SzUtility.checkNull(bufNick)){
                        bufNick = "";
                    }
                    if(SzUtility.checkNull(bufTz)){
                        bufTz = "";
                    }
                    if(SzUtility.checkNull(bufEmail)){
                        bufEmail = "";
                    }

                    StringBuilder sbItem = new StringBuilder();
                    sbItem.append("name:").append(bufName).append("|");
                    sbItem.append("gdr:").append(bufGender).append("|");
                    sbItem.append("loc:").append(bufLocale).append("|");
                    sbItem.append("uname:").append(bufNick).append("|");
                    sbItem.append("tz:").append(bufTz).append("|");
                    sbItem.append("tag:").append("").append("|");
                    sbItem.append("em:").append(bufEmail).append("|");
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("User_info");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);
                    daVo.setTid(sbItem.toString());
                    if(!daVo.logStringNullWaring("name", name)){
                        daVo.logStringWaring("name", name, 0, 50);
                        daVo.logStringWrongWaring("name", name);
                    }
                    if(!daVo.logStringNullWaring("gender", gender)){
                        daVo.logStringWaring("gender", gender, 0, 50);
                        daVo.logStringWrongWaring("gender", gender);
                    }
                    if(!daVo.logStringNullWaring("local", locale)){
                        daVo.logStringWaring("local", locale, 0, 50);
                        daVo.logStringWrongWaring("local", locale);
                    }
                    if(!daVo.logStringNullWaring("nick", nick)){
                        daVo.logStringWaring("nick", nick, 0, 50);
                        daVo.logStringWrongWaring("nick", nick);
                    }
                    if(!daVo.logStringNullWaring("tz", tz)){
                        daVo.logStringWaring("tz", tz, 0, 50);
                        daVo.logStringWrongWaring("tz", tz);
                    }
                    if(!daVo.logStringNullWaring("email", email)){
                        daVo.logStringWaring("email", email, 0, 50);
                        daVo.logStringWrongWaring("email", email);
                    }
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logUserInfo:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     *
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     */
    void logLevelUp(final int coin, final int cash, final int level, final int areaId){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("Levelup");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logLevelUp:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });

    }
    /**
     * 获取道具
     * @param channel
     *              道具获取渠道
     * @param currencyType
     *              获取类型，粮 or 念
     * @param item
     *           具体的道具详情
     * @param amount
     *           获取的道具值
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     */
    void logGain(final int coin, final int cash, final int level, final int areaId, final String currencyType, final String item, final String channel, final int amount, final int inventory){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    StringBuilder sbItem = new StringBuilder();
                    sbItem.append("item:").append(item).append("|");
                    sbItem.append("from:").append(channel).append("|");
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("gain");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);
                    daVo.setTid(currencyType);
                    daVo.setItem(sbItem.toString());
                    daVo.setValue(amount);
                    daVo.setValue2(inventory);
                    if(!daVo.logStringNullWaring("item", item)){
                        daVo.logStringWaring("item", item, 1, 100);
                        daVo.logStringWrongWaring("item", item);
                    }
                    if(!daVo.logStringNullWaring("channel", channel)){
                        daVo.logStringWaring("channel", channel, 1, 100);
                        daVo.logStringWrongWaring("channel", channel);
                    }
                    if(!daVo.logStringNullWaring("currencyType", currencyType)){
                        daVo.logStringWaring("currencyType", currencyType, 1, 100);
                        daVo.logStringBlankWaring("currencyType", currencyType);
                    }
                    daVo.logIntWaring("amount", amount, 1, Integer.MAX_VALUE);
                    daVo.logIntWaring("inventory", inventory, 0, Integer.MAX_VALUE);
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logGain:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     * user_item_info 用户道具信息
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param itemDict 道具数量字典
     */
    void logUserItemInfo(final int coin, final int cash, final int level, final int areaId, final HashMap<String,Integer> itemDict){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String,String> newItemDict = parseIntHashMap(itemDict);
                    String genUuid = SzUtility.getUUID();
                    for (Map.Entry<String, String> entry : newItemDict.entrySet()) {
                        SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                        if(daVo == null){
                            sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                            return;
                        }
                        daVo.setAct("user_item_info");
                        daVo.setArea_id(areaId);
                        daVo.setCash(cash);
                        daVo.setCoin(coin);
                        daVo.setLevel(level);
                        daVo.setTid(entry.getValue());
                        daVo.setUuid(genUuid + "-" + entry.getKey());
                        saveDaVo(daVo);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logUserItemInfo:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     * 功能升级
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param objective 功能模块
     * @param item      具体功能
     * @param formLevel 当前功能等级
     * @param changeLev 所用材料的功能等级
     * @param targetLev 升级成功后的功能等级
     */
    void logUpgrade(final int coin, final int cash, final int level, final int areaId, final String objective, final String item, final String formLevel, final String changeLev, final String targetLev){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    StringBuilder sbTid = new StringBuilder();
                    sbTid.append("objective:").append(objective).append("|");
                    sbTid.append("item:").append(item).append("|");

                    StringBuilder sbItem = new StringBuilder();
                    sbItem.append("formLevel:").append(formLevel).append("|");
                    sbItem.append("changeLev:").append(changeLev).append("|");
                    sbItem.append("targetLev:").append(targetLev).append("|");

                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("upgrade");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);
                    daVo.setTid(sbTid.toString());
                    daVo.setItem(sbItem.toString());
                    if(!daVo.logStringNullWaring("objective", objective)){
                        daVo.logStringWaring("objective", objective, 1, 100);
                        daVo.logStringWrongWaring("objective", objective);
                    }
                    if(!daVo.logStringNullWaring("item", item)){
                        daVo.logStringWaring("item", item, 1, 100);
                        daVo.logStringWrongWaring("item", item);
                    }
                    if(!daVo.logStringNullWaring("formLevel", formLevel)){
                        daVo.logStringWaring("formLevel", formLevel, 1, 100);
                        daVo.logStringWrongWaring("formLevel", formLevel);
                    }
                    if(!daVo.logStringNullWaring("changeLev", changeLev)){
                        daVo.logStringWaring("changeLev", changeLev, 1, 100);
                        daVo.logStringWrongWaring("changeLev", changeLev);
                    }
                    if(!daVo.logStringNullWaring("targetLev", targetLev)){
                        daVo.logStringWaring("targetLev", targetLev, 1, 100);
                        daVo.logStringWrongWaring("targetLev", targetLev);
                    }
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logUpgrade:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     * 系统任务
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param module 模块
     * @param action 动作
     * @param info   描述
     * @param info2  完成次数
     */
    void logUserOrbit(final int coin, final int cash, final int level, final int areaId, final String module, final String action, final String info, final int info2){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    StringBuilder sbTid = new StringBuilder();
                    sbTid.append("module:").append(module).append("|");
                    sbTid.append("action:").append(action).append("|");
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("userorbit");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);

                    daVo.setTid(sbTid.toString());
                    daVo.setItem(info);
                    daVo.setValue(info2);
                    if(!daVo.logStringNullWaring("module", module)){
                        daVo.logStringWaring("module", module, 1, 100);
                        daVo.logStringWrongWaring("module", module);
                    }
                    if(!daVo.logStringNullWaring("action", action)){
                        daVo.logStringWaring("action", action, 1, 100);
                        daVo.logStringWrongWaring("action", action);
                    }
                    if(!daVo.logStringNullWaring("info", info)){
                        daVo.logStringWaring("info", info, 0, 500);
                        daVo.logStringBlankWaring("info", info);
                    }
                    daVo.logIntWaring("info2", info2, 1, Integer.MAX_VALUE);
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logUserOrbit:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     * 奖励或惩罚详细说明
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param type 描述
     * @param info 奖励或惩罚的类型
     */
    void logSpecialDetail(final int coin, final int cash, final int level, final int areaId, final String type, final String info){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("special_detail");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);

                    daVo.setTid(info);
                    daVo.setItem(type);
                    if(!daVo.logStringNullWaring("info", info)){
                        daVo.logStringWaring("info", info, 1, 500);
                        daVo.logStringBlankWaring("info", info);
                    }
                    if(!daVo.logStringNullWaring("type", type)){
                        daVo.logStringWaring("type", type, 1, 500);
                        daVo.logStringBlankWaring("type", type);
                    }
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logSpecialDetail:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     * 获得资源分类记录及统计
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param itemDict 资源数量字典
     * @param channel
     */
    void logResourceInput(final int coin, final int cash, final int level, final int areaId, final HashMap<String,Integer> itemDict, final String channel){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String,String> newItemDict = parseIntHashMap(itemDict);
                    String genUuid = SzUtility.getUUID();
                    for(Map.Entry<String, String> entry : newItemDict.entrySet()){
                        SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                        if(daVo == null){
                            sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                            return;
                        }
                        daVo.setAct("resourceinput");
                        daVo.setArea_id(areaId);
                        daVo.setCash(cash);
                        daVo.setCoin(coin);
                        daVo.setLevel(level);
                        daVo.setTid(entry.getValue());
                        daVo.setItem(channel);
                        daVo.setUuid(genUuid + "-" + entry.getKey());

                        if(!daVo.logStringNullWaring("channel", channel)){
                            daVo.logStringWaring("channel", channel, 1, 500);
                            daVo.logStringBlankWaring("channel", channel);
                        }

                        saveDaVo(daVo);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logResourceInput:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     * 投入资源分类记录及统计
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param itemDict 资源数量字典
     * @param channel
     */
    void logResourceOutput(final int coin, final int cash, final int level, final int areaId, final HashMap<String,Integer> itemDict, final String channel){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    SzDataAnalyticsVo daVo;
                    HashMap<String,String> newItemDict = parseIntHashMap(itemDict);
                    String genUuid = SzUtility.getUUID();
                    for(Map.Entry<String, String> entry : newItemDict.entrySet()){
                        daVo = SzDataAnalyticsVo.initDaVo();
                        if(daVo == null){
                            sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                            return;
                        }
                        daVo.setAct("resourceoutput");
                        daVo.setArea_id(areaId);
                        daVo.setCash(cash);
                        daVo.setCoin(coin);
                        daVo.setLevel(level);

                        daVo.setTid(entry.getValue());
                        daVo.setItem(channel);
                        daVo.setUuid(genUuid + "-" + entry.getKey());
                        if(!daVo.logStringNullWaring("channel", channel)){
                            daVo.logStringWaring("channel", channel, 1, 500);
                            daVo.logStringBlankWaring("channel", channel);
                        }
                        saveDaVo(daVo);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logResourceOutput:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     * 用户在线、地点、设备
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param statusType 在线类型
     * @param statusInfo 在线信息
     */
    void logUserStatus(final int coin, final int cash, final int level, final int areaId, final String statusType, final String statusInfo){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("user_status");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);

                    daVo.setTid(statusInfo);
                    daVo.setItem(statusType);
                    if(!daVo.logStringNullWaring("statusType", statusType)){
                        daVo.logStringWaring("statusType", statusType, 1, 500);
                        daVo.logStringBlankWaring("statusType", statusType);
                    }
                    if(!daVo.logStringNullWaring("statusInfo", statusInfo)){
                        daVo.logStringWaring("statusInfo", statusInfo, 1, 500);
                        daVo.logStringBlankWaring("statusInfo", statusInfo);
                    }
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logUserStatus:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     * ip解析
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param ccode 国家代号
     * @param cname 国家名称
     * @param city 城市
     */
    void logIpParser(final int coin, final int cash, final int level, final int areaId, final String ccode, final String cname, final String city){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    StringBuilder sbItem = new StringBuilder();
                    sbItem.append("ccode:").append(ccode).append("|");	//国家代码
                    sbItem.append("cname:").append(cname).append("|");	//国家名称，英文
                    sbItem.append("rcode:").append("").append("|");		//地区代码
                    sbItem.append("rname:").append("").append("|");		//地区名称，英文
                    sbItem.append("city:").append(city).append("|");	//城市的英文名
                    sbItem.append("zcode:").append("").append("|");		//邮政编号
                    sbItem.append("tz:").append("").append("|");		//时区
                    sbItem.append("L:").append("").append("|");			//经度
                    sbItem.append("B:").append("").append("|");			//纬度
                    sbItem.append("mcode:").append("").append("|");		//城市代码	int
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("ip_parser");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);
                    daVo.setItem(sbItem.toString());
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logIpParser:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     * 安装及启动推广效果
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param virusId
     * @param virusType
     */
    void logInstall(final int coin, final int cash, final int level, final int areaId, final String virusId, final int virusType){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    String bufVirusId = virusId;
                    int platformType = 2; /**平台类型,1-IOS,2-Android,3-PC,4-Wap*/
                    if(virusType == 2){
                        bufVirusId = "f_" + virusId;	//存在facebook定义id
                    }
                    else if(virusType == 3){
                        bufVirusId = "r_" + virusId; 	//存在系统自定义id
                    }
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    // The record's uid is set to the device id obtained with the SzApplication
                    // context, so this record carries the device id as its uid.
                    daVo.setUid(SzUtility.getDeviceId(SzApplication.getInstance()));
                    daVo.setAct("install");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);

                    daVo.setValue(platformType);
                    daVo.setValue2(virusType);
                    daVo.setTid(bufVirusId);
                    daVo.setItem("");
                    if(!daVo.logStringNullWaring("bufVirusId", bufVirusId)){
                        daVo.logStringWaring("bufVirusId", bufVirusId, 0, 500);
                        daVo.logStringBlankWaring("bufVirusId", bufVirusId);
                    }

                    // The raw id gets a single bound of 500, while the prefixed id above gets 0
                    // and 500 plus the blank check. platformType and virusType are both checked
                    // from 1 to 4.
                    if(!daVo.logStringNullWaring("virusId", virusId)){
                        daVo.logStringWaring("virusId", virusId, 500);
                    }

                    daVo.logIntWaring("platformType", platformType, 1, 4);	//平台类型，int，1-IOS，2-Android，3-PC，4-Wap
                    daVo.logIntWaring("virusType", virusType, 1, 4);		//推广类型，int，1-正 式推广,2-facebook,3-远景推广,4-游戏内推广

                    // rtime is copied from the record's own time before saveDaVo converts the
                    // record, so it appears in the sent JSON.
                    daVo.setRtime(daVo.getTime());
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logInstall:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     * 推广效果
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param virusId
     * @param virusType
     */
    void logLoginInfo(final int coin, final int cash, final int level, final int areaId, final String virusId, final int virusType){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    String bufVirusId = virusId;
                    if(virusType == 2){
                        bufVirusId = "f_" + virusId; 	//存在facebook定义id
                    }
                    else if(virusType == 3){
                        bufVirusId = "r_" + virusId; 	//存在系统自定义id
                    }
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("visit_web");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);

                    daVo.setValue2(virusType);
                    daVo.setTid(bufVirusId);
                    daVo.setItem("");
                    if(!daVo.logStringNullWaring("bufVirusId", bufVirusId)){
                        daVo.logStringWaring("bufVirusId", bufVirusId, 0, 500);
                        daVo.logStringBlankWaring("bufVirusId", bufVirusId);
                    }

                    if(!daVo.logStringNullWaring("virusId", virusId)){
                        daVo.logStringWaring("virusId", virusId, 500);
                    }
                    daVo.logIntWaring("virusType", virusType, 1, 3);
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logLoginInfo:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     * 设备信息获取
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     */
    void logExplorer(final int coin, final int cash, final int level, final int areaId){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("explorer");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);

                    daVo.setTid("device_info");
                    daVo.setValue(2);
                    String deviceInfo = SzUtility.getDeviceInfo();
                    daVo.setItem(deviceInfo);
                    if(!daVo.logStringNullWaring("deviceInfo", deviceInfo)){
                        daVo.logStringWaring("deviceInfo", deviceInfo, 0, 500);
                    }
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logExplorer:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     * 中间页
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param feedType 流水号
     */
    void logFeedPopup(final int coin, final int cash, final int level, final int areaId, final String feedType){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("FeedPopup");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);

                    daVo.setItem(feedType);
                    if(!daVo.logStringNullWaring("feedType", feedType)){
                        daVo.logStringWaring("feedType", feedType, 0, 500);
                        daVo.logStringBlankWaring("feedType", feedType);
                    }
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logFeedPopup:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }
    /**
     * Facebook反馈
     * @param coin
     * @param cash
     * @param level
     * @param areaId
     * @param feedId 反馈ID
     * @param feedType 中间页流水类型
     */
    void logFeedSent(final int coin, final int cash, final int level, final int areaId, final String feedId, final String feedType){
        SzThreadManage.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    String bufFeedId = feedId;
                    if("1".equals(feedType)){
                        bufFeedId = "f_" + feedId;	//存在facebook定义id
                    }
                    else{
                        bufFeedId = "r_" + feedId;	//存在系统自定义id
                    }
                    SzDataAnalyticsVo daVo = SzDataAnalyticsVo.initDaVo();
                    if(daVo == null){
                        sendLogBroad("", false,"SzDataAnalyticsVo::initDaVo:SzUID is not found!", true);
                        return;
                    }
                    daVo.setAct("FeedSent");
                    daVo.setArea_id(areaId);
                    daVo.setCash(cash);
                    daVo.setCoin(coin);
                    daVo.setLevel(level);

                    daVo.setTid(bufFeedId);
                    daVo.setItem(feedType);

                    if(!daVo.logStringNullWaring("feedId", feedId)){
                        daVo.logStringWaring("feedId", bufFeedId, 0, 500);
                    }
                    if(!daVo.logStringNullWaring("feedType", feedType)){
                        daVo.logStringWaring("feedType", feedType, 0, 500);
                    }
                    saveDaVo(daVo);
                }catch(Exception e){
                    e.printStackTrace();
                    SzException.saveLog("SzDataAnalytics::logFeedSent:" + e.toString());
                    sendLogBroad("", false, e.toString(), true);
                }
            }
        });
    }

    /**
     * Reports progress only when SzConst.IS_DEV is set, by broadcasting an Intent with action
     * log_action and the four values as extras. sendLog passes the request body with the first
     * flag true; results and errors pass an empty sendStr with the second flag true.
     */
    void sendLogBroad(String sendStr, boolean overWriteSend, String receive, boolean overWriteReceive){
        if(SzConst.IS_DEV){
            Intent mInten = new Intent();
            mInten.setAction("log_action");
            mInten.putExtra("sendStr", sendStr);
            mInten.putExtra("overWriteSend", overWriteSend);
            mInten.putExtra("receive", receive);
            mInten.putExtra("overWriteReceive", overWriteReceive);
            // The Intent names no package or component, so any receiver registered for log_action
            // receives it.
            SzApplication.getInstance().sendBroadcast(mInten);
        }
    }
}
