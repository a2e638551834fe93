/*
 * Runs an SzRequest as a Runnable. It first serves any cached reply and then, unless the cache is
 * enough, posts the MessagePack body over HTTP, stores the reply and passes it to the callback
 * through SzResponseManager. In config-version mode the cached reply's version goes out with the
 * request, and a server reply is stored and delivered only when its code is RequestSucCode_Ver.
 * Callers build tasks with postApi and hand them to one of the two pool methods, which skip the
 * null that postApi returns for a missing request or URL.
 */
package com.draleza.sdk.core.request;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzThreadManage;
import com.draleza.sdk.core.utility.SzUtility;

import java.util.concurrent.ExecutorService;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SzRequestManager {

	public static Runnable postApi(final SzRequest request,
			final SzCallBack callBack) {
		if (request == null || request.getUrl() == null) {
			return null;
		}

		return new Runnable() {

			@Override
			public void run() {
				try {
					SzLogger.info("Thread::" + Thread.currentThread().getId() + "  " + Thread.currentThread().getName());
					String tempUrl = request.getUrl();
					SzLogger.debug(tempUrl);
					SzLogger.debug(request.getParams().toString());
					
					String cacheKey = request.getCacheUrl();
					String temp = SzFileCaChe.readTxCaCheData(cacheKey);
					// A cached reply is delivered first. With version control, its config_version
					// is added to the params posted below, and the network call still follows.
					if(!SzUtility.checkNull(temp)){//如果缓存有数据，则优先显示缓存数据
						if(request.isNeedConfigVersion()){
							request.getParams().put("config_version", new SzResponse(temp).getConfig_version());
						}
						
						SzLogger.debug("--------------------Data from Cache----------------------");
						SzResponseManager.formatResponse(temp, callBack);
						// Only a plain cache-only request stops here. Enabling version control
						// forces userCache on, so the isNeedConfigVersion check is what keeps
						// versioned requests going to the network.
						if (request.isUserCache()&&!request.isNeedConfigVersion()) {
							return;
						}
					}
					
					SzLogger.debug(tempUrl);
					SzLogger.debug(request.getParams().toString());
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(tempUrl);
					post.setEntity(new ByteArrayEntity(request.getParams3()));
					
					HttpResponse response = client.execute(post);
					String jsonString = EntityUtils.toString(response.getEntity());
					client.getConnectionManager().shutdown();
					SzResponse source = new SzResponse(jsonString);
					// Without version control, every server reply overwrites the cache whatever
					// its code. With it, only a RequestSucCode_Ver reply does.
					if(request.isNeedConfigVersion()){
						if(source.code == SzError.RequestSucCode_Ver){
							SzFileCaChe.writeTxCacheData(request.getCacheUrl(), jsonString);
						}else{
							SzLogger.debug("本机缓存已经是最新,无需更新缓存");
						}
					}else{
						SzFileCaChe.writeTxCacheData(request.getCacheUrl(), jsonString);
					}

					SzLogger.debug("--------------------Data from service----------------------");
					//如果需要版本校验，则需要针对错误码（1000）进行校验
					if(request.isNeedConfigVersion()){
						if(source.code == SzError.RequestSucCode_Ver){
							SzResponseManager.formatResponse(source, callBack);
						}else{
							SzLogger.debug("本机缓存已经是最新,无需更新界面");
						}
					}else{
						SzResponseManager.formatResponse(source, callBack);
					}
					

				} catch (Exception e) {
					SzLogger.debug("--------------------REQUEST_ERROR----------------------");
					SzException.saveLog("SzRequestManager::postApi:" + e.toString());
					e.printStackTrace();
					
					SzResponse source = new SzResponse();
					source.msg = e.toString();
					source.code = SzError.Error_NET;
					source.failException = e;
					callBack.onError(source);

					SzLogger.debug("--------------------REQUEST_ERROR----------------------");
				}
			}
		};
	}

	public static void postApiPool(Runnable... tasks) {
		ExecutorService instance = SzThreadManage.getSingleThreadPool();
		for (Runnable task : tasks) {
			if (task == null) {
				continue;
			}
			instance.execute(task);
		}
	}

	/**
	 * Unlike postApiPool, this asks SzThreadManage for a pool once per task.
	 */
	public static void postApiAsyncPool(Runnable... tasks) {
		for (Runnable task : tasks) {
			if (task == null){
				continue;
			}
			ExecutorService instance = SzThreadManage.getSomeThreadPool();
			instance.execute(task);
		}
	}

}
