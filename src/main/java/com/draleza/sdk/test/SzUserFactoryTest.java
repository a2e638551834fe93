/*
 * Declares one instrumentation test method, testGetInstance, whose body is empty.
 */
package com.draleza.sdk.test;

import android.test.InstrumentationTestCase;

public class SzUserFactoryTest extends InstrumentationTestCase{

    public void testGetInstance(){
    }
}
