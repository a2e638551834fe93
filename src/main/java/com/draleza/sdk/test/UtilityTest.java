/*
 * Instrumentation tests for SzUtility helpers: MD5 digest of a fixed string, UUID generation,
 * second and millisecond timestamps, date formatting, and repeated disk-size reads.
 */
package com.draleza.sdk.test;

import android.test.InstrumentationTestCase;

import com.draleza.sdk.core.utility.SzUtility;

import java.util.Calendar;

public class UtilityTest extends InstrumentationTestCase{
	
	/**
	 * 测试MD5加密
	 * @throws Exception
	 */
	public void testGetMD5() {
		
		String str = "{fdskfjs sdfhksdjfdsklf 213424";
		
		Exception exception = null;
		try {
			
			// The result is compared against a fixed expected hex digest; any thrown exception is
			// kept and reported by the final assertNull.
			String md5Str = SzUtility.getMD5(str);
			
			assertEquals("md5加密出错","b34052db1782dc94ea1fc514bb58c8ed",md5Str);
		} catch (Exception e) {
			e.printStackTrace();
			exception = e;
		}

		assertNull("exception不为空", exception);
	}
	
	/**
	 * 测试UUID
	 */
	public void testGetUUID(){
		String str1 = SzUtility.getUUID();
		assertNotNull("UUID为空", str1);
		
		String str2 = SzUtility.getUUID();
		assertNotNull("UUID为空", str2);
		
		String str3 = SzUtility.getUUID();
		assertNotNull("UUID为空", str3);
		
		assertNotSame("UUID不应该相同", str1, str2);
		assertNotSame("UUID不应该相同", str2, str3);
		assertNotSame("UUID不应该相同", str1, str3);
	}
	
	/**
	 * 测试时间戳
	 */
	public void testGetTimestamp(){
		
		// Seconds since the epoch, derived by integer division of milliseconds, to compare with
		// getTimestamp.
		long time1 = Calendar.getInstance().getTimeInMillis()/1000;
		long time2 = SzUtility.getTimestamp();
		
		assertTrue("时间戳出错", time1!= 0);
		assertTrue("时间戳出错", time2!= 0);
		// The third argument is a tolerance, so reads of 1000 and 1001 still pass when a second
		// boundary falls between them.
		assertEquals(time1, time2,1);
	}
	
	/**
	 * 测试时间戳(毫秒)
	 */
	public void testGetTimestampInMillis(){
		
		long time1 = SzUtility.getTimestampInMillis();
		long time2 = SzUtility.getTimestampInMillis();
		
		assertTrue("时间戳出错", time1!= 0);
		assertTrue("时间戳出错", time2!= 0);
		
		assertEquals(time1, time2,5);
	}
	
	/**
	 * 测试时间格式化
	 */
	public void testGetFormatDate(){
		
		long time = SzUtility.getTimestampInMillis();
		String form = "yyyy-MM-dd HH:mm:ss";
		
		String timeStr = SzUtility.getFormatDate(time, form);
		
		assertNotNull("时间格式化出错", timeStr);
		
		// The expected text is this instant rendered eight hours ahead of UTC, so the result
		// depends on the formatter's time zone.
		time = 1470310324000L;
		
		timeStr = SzUtility.getFormatDate(time, form);
		assertEquals("时间格式化出错2", "2016-08-04 19:32:04", timeStr);
	}
	
	public void testGetTotalDiskSize(){
		int dis1 = SzUtility.getTotalDiskSize();
		assertFalse("获取SD卡容量出错", dis1 == 0);
		
		int dis2 = SzUtility.getTotalDiskSize();
		assertFalse("获取SD卡容量出错", dis2 == 0);
		
		assertTrue("获取SD卡容量出错", dis1 == dis2);
	}
}
