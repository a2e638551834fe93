/*
 * Holds a trivial sanity test and a test that parses a sample JSON response into SzOpenApiConfig.
 */
package com.draleza.sdk.test;

import android.test.InstrumentationTestCase;
import android.util.Log;

import com.draleza.sdk.core.api.SzOpenApiConfig;
import com.draleza.sdk.core.request.SzResponse;

import org.json.JSONObject;

public class ExampleTest extends InstrumentationTestCase {

	
	public void testOne(){
		assertEquals(10, 10);
		Log.i("dd", "ddd");
	}
	
	/**
	 * 测试 解析配置文件
	 * @throws Exception
	 */
	public void testParseConfig() throws Exception{
		// Sample server reply; only its "data" object is handed to parseConfig.
		String str ="{\"msg\": \"successful\", \"timestamp\": 1470300898, \"code\": 0, \"data\": {\"consumer_secret\": \"YOUR_TWITTER_CONSUMER_SECRET\", \"IPURL\": \"http://ip-api.com/json\", \"AppName\": \"SampleSdkDemo\", \"consumer_key\": \"YOUR_TWITTER_CONSUMER_KEY\", \"MaxLog\": 10000, \"WebUrl\": \"http://172.17.69.165:8010/\", \"GooglePlayLicenseKey\": \"YOUR_GOOGLE_PLAY_LICENSE_KEY\", \"ApiServer\": \"https://api.sdkvendor.example/\", \"State\": \"ALPHA\", \"Version\": \"1.0\", \"LogAccessToken\": \"YOUR_LOG_ACCESS_TOKEN\", \"TimeOut\": 5000, \"Debug\": 0, \"timezone\": \"EST\", \"MinVersion\": \"1.0\", \"FacebookAppId\": \"YOUR_FACEBOOK_APP_ID\"}}";
		
		Exception exception = null;
		
		// Any exception is caught and kept, so the final assertNull reports it as a test failure
		// with a message after its stack trace is printed.
		try {
			SzResponse obj = new SzResponse(str);
			assertNotNull("obj为空,str格式出错",obj);
			
			// getJSONObject throws a JSONException if "data" is missing or not an object, and the
			// catch below records it.
			JSONObject objData = obj.response.getJSONObject("data");
			SzOpenApiConfig.getInstance().parseConfig(objData);
			assertNotNull("objData为空,str格式出错",objData);
		} catch (Exception e) {
			e.printStackTrace();
			exception = e;
		}
		
		assertNull("exception不为空", exception);
	}
}
