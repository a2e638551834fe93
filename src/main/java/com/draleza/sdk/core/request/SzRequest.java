/*
 * Builds one API call: the endpoint URL, a cache key and the parameter map sent as a MessagePack
 * body. The constructor changes the caller's map in place. It computes the cache key while
 * timestamp, sign and language are out of the map, and before session_id is added, so calls that
 * differ only in those values share a key. The request runner reads the cache and config-version
 * flags to decide whether a cached reply is enough.
 */
package com.draleza.sdk.core.request;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzOpenApiConfig;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.core.utility.SzSettingDm;

import java.io.IOException;
import java.util.Map;

import org.msgpack.MessagePack;

public class SzRequest {
	/** 是否只使用缓存：为true且无需版本控制时，读到本地缓存后不再请求网络 */
	private boolean userCache;

	/** 需要缓存需要使用的Key */
	private String cacheUrl;

	/** 是否启用系统版本控制 */
	private boolean needConfigVersion;

	private String url;
	private Map<String, Object> params;

	public SzRequest(String[] api, Map<String, Object> params) {
		this(api, params, false);
	}
	public SzRequest(String[] api, Map<String, Object> params,
			boolean userCache) {
		url = SzOpenApiConfig.getInstance().getApiServer() + buildApi(api);
		String sign = (String) params.get("sign");
		String timestamp = (String) params.get("timestamp");
		boolean haveTimesTamp = false;
		if (params.containsKey("timestamp")) {
			haveTimesTamp = true;
			params.remove("timestamp");
		}
		boolean haveSign = false;
		if (params.containsKey("sign")) {
			haveSign = true;
			params.remove("sign");
		}
		if (params.containsKey("language")) {
			params.remove("language");
		}
		// The key is taken while timestamp, sign and language are out of the map. The two saved
		// values go back right after, and language is replaced by the user's current one.
		setCacheUrl(url + params.toString());
		if (haveTimesTamp) {
			params.put("timestamp", timestamp);
		}
		if (haveSign) {
			params.put("sign", sign);
		}

		params.put("language", SzLanguageManage.getUserLanguage(SzApplication.getInstance()).language);
		params.put("session_id", SzSettingDm.getSessionId(SzApplication.getInstance()));
		this.params = params;
		this.userCache = userCache;
	}

	/**
	 * Joins the non-null segments, each followed by a slash. For example, {"user","info"} gives
	 * "user/info/", and a null array gives null.
	 */
	protected static String buildApi(String[] api) {
		if (api == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String str : api) {
			if (str != null) {
				sb.append(str).append("/");
			}
		}
		return sb.toString();
	}

	protected byte[] buildParams3(Map<String, Object> params) {
		MessagePack msgpack = new MessagePack();
		byte[] raw = new byte[0];

		// On a serialization error the empty array is returned, so the request is posted with an
		// empty body.
		try {
			raw = msgpack.write(params);
		} catch (IOException e) {
			SzException.saveLog("SzRequest::buildParams3:" + e.toString());
			e.printStackTrace();
			
		}

		return raw;
	}

	public void setUserCache(boolean userCache) {
		this.userCache = userCache;
	}

	public boolean isUserCache() {
		return userCache;
	}
	public void setCacheUrl(String cacheUrl) {
		this.cacheUrl = cacheUrl;
	}
	public String getCacheUrl() {
		return cacheUrl;
	}

	public String getUrl() {
		return url;
	}

	public byte[] getParams3() {
		return buildParams3(params);
	}

	public Map<String, Object> getParams() {
		return params;
	}

	/**
	 * Turning version control on also forces userCache on. Turning it off leaves userCache as it
	 * was.
	 */
	public void setNeedConfigVersion(boolean needConfigVersion) {
		this.needConfigVersion = needConfigVersion;
		if (isNeedConfigVersion()) {
			userCache = true;
		}
	}
	public boolean isNeedConfigVersion() {
		return needConfigVersion;
	}
}
