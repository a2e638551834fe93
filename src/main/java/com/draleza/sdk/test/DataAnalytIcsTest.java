/*
 * Launches LoginAct under the given package through instrumentation, finds one button by its
 * generated resource id and clicks it, asserting nothing about the outcome.
 */
package com.draleza.sdk.test;

import android.app.Activity;
import android.test.InstrumentationTestCase;
import android.widget.Button;

import com.draleza.sdk.R;
import com.draleza.sdk.modules.user.LoginAct;

public class DataAnalytIcsTest extends InstrumentationTestCase{
	
	@Override
	protected void setUp() throws Exception {
		
		super.setUp();
	}

	public void testPublishSubject(){
		 Activity loginAct = launchActivity("com.draleza.sdk.test", LoginAct.class, null);
		 Button login = (Button) loginAct.findViewById(R.id.act_login_facebook_login_btn);
		 login.performClick();
	 }

}
