/*
 * Declares one instrumentation test whose sole check compares the boolean literals false and true.
 */
package com.draleza.sdk.test;

import android.test.InstrumentationTestCase;

public class UserTest extends InstrumentationTestCase {
	public void testRegister(){
		assertEquals(false, true);
	}
}
