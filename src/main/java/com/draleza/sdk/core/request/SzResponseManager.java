/*
 * Routes a reply to the callback: codes RequestSucCode and RequestSucCode_Ver go to onSuccess, and
 * any other code goes to onError. The String overload parses the raw text into an SzResponse
 * first.
 */
package com.draleza.sdk.core.request;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.utility.SzError;

public enum SzResponseManager {
	/**
	 * The single enum constant is what getInstance returns; the formatting methods themselves are
	 * static.
	 */
	INSTANCE;
	public static SzResponseManager getInstance(){
		return INSTANCE;
	}
	
	public static void formatResponse(String res,SzCallBack callBack) throws Exception {
				SzResponse obj = new SzResponse(res);
				formatResponse(obj, callBack);
	}

	public static void formatResponse(SzResponse obj,SzCallBack callBack) throws Exception {
		SzLogger.debug("--------------------REQUEST_RESPONSE----------------------");
		SzLogger.debug(obj.sourseStr);
		
		if (obj.code != SzError.RequestSucCode&&obj.code != SzError.RequestSucCode_Ver) {
		
			callBack.onError(obj);
		} else {
		
			callBack.onSuccess(obj);
		}
	
		SzLogger.debug("--------------------REQUEST_RESPONSE----------------------");
	}

}
