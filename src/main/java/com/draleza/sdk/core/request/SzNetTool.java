/*
 * Sends JSON POST requests and multipart image uploads through one shared OkHttp client and turns
 * each reply into an SzResponse for an SzCallBack. doPost may answer first from the text cache in
 * SzFileCaChe, then contacts the server. It decodes the reply as MessagePack when possible, parses
 * it with checkData, and decides whether to rewrite the cache and whether to call back again from
 * the request's config-version setting. sendState maps response codes to onSuccess or onError.
 * Network results arrive on OkHttp's callback threads, while cached results and early failures are
 * reported on the caller's thread.
 */
package com.draleza.sdk.core.request;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.utility.SzDevice;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzUtility;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.msgpack.MessagePack;
import org.msgpack.type.Value;

/**
 * http通用网络请求接口 包括文本 字符串数据的请求 图片上传
 *
 *
 */
public class SzNetTool {
    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static SzNetTool netTool;
    private OkHttpClient client = new OkHttpClient();

    private SzNetTool() {
        // Every request made through this singleton shares these 38-second limits.
        client.setConnectTimeout(38, TimeUnit.SECONDS);//连接超时
        client.setWriteTimeout(38, TimeUnit.SECONDS);//写入超时
        client.setReadTimeout(38, TimeUnit.SECONDS);//读超时
    }

    public static SzNetTool getInstance() {
        if (netTool == null) {
            synchronized (SzNetTool.class) {
                if (netTool == null) {
                    netTool = new SzNetTool();
                }
            }
        }
        return netTool;
    }

    /**
     * post请求 启用缓存时先用缓存数据回调
     */
    public void doPost(final SzRequest szRequest, final SzCallBack callBack) {
        // A missing url is reported through onError, and nothing else happens.
        if(SzUtility.checkNull(szRequest.getUrl())){
            SzResponse mod = new SzResponse(SzError.RequestFailCode, "请求url不能为空", false, null);
            this.sendFailStaate(callBack, mod);
        }else {
            String postUrl = szRequest.getUrl();
            SzLogger.debug(postUrl);

            final Map<String, Object> params = szRequest.getParams();
            if(params != null){
                SzLogger.debug(params.toString());
            }

            // Tracks whether a cached result was already delivered; the network callback uses it
            // to decide whether a later reply must still be sent.
            boolean cached = false;
            if (szRequest.isUserCache()) {
                String cacheUrl = szRequest.getCacheUrl();
                String dataSource = SzFileCaChe.readTxCaCheData(cacheUrl);
                // A hit is any text that SzUtility.checkNull does not flag; readTxCaCheData
                // returns an empty string on a miss.
                if (!SzUtility.checkNull(dataSource)) {
                    cached = true;

                    if (szRequest.isNeedConfigVersion()) {
                        // The cached text is parsed here only to read its config_version, which
                        // goes into the map from getParams before the body bytes are taken from
                        // getParams3 below.
                        SzResponse szResponse = new SzResponse(dataSource);
                        // The cached config_version is sent with the request. Replies of 1000 are
                        // then the only ones that replace the cache and reach the callback again.
                        szRequest.getParams().put("config_version", szResponse.getConfig_version());
                    }

                    SzLogger.debug("--------------------Data from Cache----------------------");
                    SzLogger.debug(dataSource);
                    /** 通知回调上层状态 */
                    this.sendState(callBack, this.checkData(true, dataSource));
                    // Without config version, a cache hit ends here, so no request is sent and the
                    // entry is not refreshed; with it, the request still goes out and the callback
                    // can fire twice, cached result first.
                    if (!szRequest.isNeedConfigVersion()) {
                        return;
                    }
                }
            }
            // With config version, a cache hit followed by no network gives the callback a cached
            // result and then this error.
            if (!SzDevice.checkNetworkConnection(SzApplication.getInstance())) {
                SzResponse mod = new SzResponse(SzError.Error_NET, "无网络链接", false, null);
                this.sendFailStaate(callBack,mod);
            } else {
                // Copied into a final local so the anonymous callback below can read it.
                final boolean hadCache = cached;
                byte[] paramBytes = szRequest.getParams3();
                // The body is sent with a JSON content type, carrying whatever bytes getParams3
                // returns.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramBytes);
                Request request = new Request.Builder()
                        .url(szRequest.getUrl())
                        .post(requestBody)
                        .addHeader("Accept", "application/json")
                        .addHeader("Content-Type", "application/json; charset=utf-8")
                        .build();

                /** 向服务器发送信息 */
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        SzLogger.debug("--------------------Data from service----------------------");
                        SzLogger.debug("client:onFailure" + request.toString());
                        // Every transport failure is reported as a timeout by sendNetErrorState.
                        sendNetErrorState(callBack);
                    }

                    @Override
                    public void onResponse(final Response response) throws IOException {
                        /* 捕获到错误(异常)情况 */
                        if (!response.isSuccessful()) {
                            SzLogger.debug("--------------------Data from service----------------------");
                            SzLogger.debug("client:onResponse error: "
                                    + response.toString());
                            // The body is closed before reporting so the connection is released.
                            response.body().close();
                            sendNetErrorState(callBack);
                        } else {
                            /* 服务器数据 */
                            ResponseBody body = response.body();
                            byte[] bytes = body.bytes();
                            String responseStr = new String(bytes, "UTF-8");
                            try {
                                MessagePack msgpack = new MessagePack();
                                // The body is decoded as MessagePack, and the Value's text form is
                                // used as the JSON string. If reading fails, responseStr keeps the
                                // body read as text.
                                Value value = msgpack.read(bytes);
                                responseStr = value.toString();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // fromCache is false here, so the callback receives the network result
                            // flagged differently from the cached one sent earlier.
                            SzResponse szResponse = checkData(false, responseStr);
                            // With config version, only RequestSucCode_Ver rewrites the entry;
                            // without it, only RequestSucCode does, so other codes never overwrite
                            // stored data.
                            if (szRequest.isNeedConfigVersion()) {
                                /** 需要验证 更新缓存 */
                                if (szResponse.code == SzError.RequestSucCode_Ver) {
                                    String cacheUrl = szRequest.getCacheUrl();
                                    SzFileCaChe.writeTxCacheData(cacheUrl, responseStr);
                                } else {
                                    SzLogger.debug("本机缓存已经是最新,无需更新缓存");
                                }
                            } else {
                                /** 无需验证 更新缓存 */
                                if (szResponse.code == SzError.RequestSucCode) {
                                    String cacheUrl = szRequest.getCacheUrl();
                                    SzFileCaChe.writeTxCacheData(cacheUrl, responseStr);
                                }
                            }
                            SzLogger.debug("--------------------Data from service----------------------");
                            SzLogger.debug(responseStr);
                            // With config version, codes other than 1000 send no callback when the
                            // cached entry was already delivered; without an entry they are sent on.
                            if (szRequest.isNeedConfigVersion()) {
                                /** 需要验证 更新界面 */
                                if (szResponse.code == SzError.RequestSucCode_Ver || !hadCache) {
                                    sendState(callBack, szResponse);
                                } else {
                                    SzLogger.debug("本机缓存已经是最新,无需更新界面");
                                }
                            } else {
                                /** 无需验证 更新界面 */
                                sendState(callBack, szResponse);
                            }
                        }
                    }
                });
            }
        }
    }

    public void upImg(HashMap<String, String> fileMap,
                      HashMap<String, String> formData, String url, final SzCallBack lis) {
        // Form fields are added first, then one part for each file that exists; paths that do not
        // exist are skipped without notice.
        MultipartBuilder builder = new MultipartBuilder();
        builder.type(MultipartBuilder.FORM);
        Iterator<String> iter = formData.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = formData.get(key);
            builder.addFormDataPart(key, value);
        }
        iter = fileMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String path = fileMap.get(key);
            File imgFile = new File(path);
            if (imgFile.exists()) {
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), imgFile);
                // Each file part carries the fixed filename and media type given here, whatever
                // the file's real name.
                builder.addFormDataPart(key, "application.jpg", fileBody);
            }
        }
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        /** 向服务器发送信息 */
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

                sendNetErrorState(lis);
            }

            @Override
            public void onResponse(final Response response)
                    throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    sendNetErrorState(lis);
                } else {
                    // The body is read as plain text: unlike doPost, no MessagePack decoding is
                    // tried and the cache is not touched.
                    String dataStr = response.body().string();
                    SzResponse mod = checkData(false, dataStr);
                    JSONObject head = new JSONObject();
                    Headers hs = response.headers();
                    for (int i = 0; i < hs.size(); i++) {
                        try {
                            head.put(hs.name(i), hs.value(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only RequestSucCode counts as success here, which is stricter than
                    // sendState, where RequestSucCode_Ver and Error_LOG_PART_SUC also count.
                    if (mod.code != SzError.RequestSucCode) {
                        sendFailStaate(lis, mod);
                    } else {
                        sendSuccessState(lis, mod);
                    }
                }
            }
        });
    }


    /**
     * 获取http回来的json数据 并检查 code是否是错误代码
     * 如果不是错误代码 返回http中返回的json对象
     *
     * @param dataStr 字符串数据 json格式
     * @return
     */
    private SzResponse checkData(boolean fromCahe, String dataStr) {
        // This method never throws: empty input or any parse failure yields Error_JSON with an
        // empty JSONObject, so callers always get an SzResponse.
        JSONObject json = null;
        int backcode = 0;
        String backmsg = null;
        int timestamp = 0;

        if (!SzUtility.checkNull(dataStr)) {
            try {
                json = new JSONObject(dataStr);
                // getInt and getString throw when code or msg is absent, so both keys are
                // required, while timestamp is optional and stays 0. Example:
                // {"code":5,"msg":"ok"} gives code 5, msg ok and timestamp 0.
                backcode = json.getInt("code");
                backmsg = json.getString("msg");
                if(json.has("timestamp")){
                    timestamp = json.getInt("timestamp");
                }
            } catch (Exception e) {
                e.printStackTrace();
                json = new JSONObject();
                backcode = SzError.Error_JSON;
                // The exception text becomes msg, so the receiver can see why parsing failed.
                backmsg = e.toString();
            }
        } else {
            json = new JSONObject();
            backcode = SzError.Error_JSON;
            backmsg = "checkData input null";
        }

        SzResponse backMod = new SzResponse(backcode, backmsg, fromCahe, json);
        backMod.timestamp = timestamp;
        return backMod;
    }

    /**
     * 发送网络访问错误
     */
    private void sendNetErrorState(SzCallBack lis) {
        // Transport failures and non-success replies both come here, so callers see Error_TIME_OUT
        // with "request time out" for either; the timestamp is SzUtility.getTimestamp cast to int.
        if (lis != null) {
            SzResponse mod = new SzResponse();
            mod.code = SzError.Error_TIME_OUT;
            mod.msg = "request time out";
            mod.timestamp = (int) SzUtility.getTimestamp();
            lis.onError(mod);
        }
    }

    /**
     * 发送成功状态
     *
     * @param lis
     */
    private void sendSuccessState(SzCallBack lis, SzResponse mod) {
        if (lis != null) {
            lis.onSuccess(mod);
        }
    }

    /**
     * 发送请求失败的状态
     *
     * @param lis
     */
    private void sendFailStaate(SzCallBack lis, SzResponse mod) {
        // A null callback is allowed, in which case the result is dropped.
        if (lis != null) {
            lis.onError(mod);
        }
    }

    private void sendState(SzCallBack lis, SzResponse mod) {
        // Three codes count as success; every other code, including Error_JSON from unparsable
        // cached or server text, goes to onError.
        if (mod.code == SzError.RequestSucCode
                || mod.code == SzError.RequestSucCode_Ver
                || mod.code == SzError.Error_LOG_PART_SUC
                ) {
            this.sendSuccessState(lis, mod);
        } else {
            this.sendFailStaate(lis, mod);
        }
    }
}
