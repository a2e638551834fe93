/*
 * Instrumentation test that launches LoginAct, keeps its application context, and starts
 * SzSettingAct from that context, logging afterwards without asserting anything.
 */
package com.draleza.sdk.test;

import android.content.Context;
import android.content.Intent;
import android.test.ActivityInstrumentationTestCase2;
import android.util.Log;

import com.draleza.sdk.modules.user.LoginAct;
import com.draleza.sdk.modules.user.draleza.act.SzSettingAct;

public class ActTest extends ActivityInstrumentationTestCase2<LoginAct> {

    public ActTest() {
        super(LoginAct.class);
    }

    private Context ctx;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        ctx = getActivity().getApplicationContext();
    }

	
	public void testStart(){
		Intent intent = new Intent(ctx,SzSettingAct.class);
		// Calling startActivity from the application context rather than an activity requires this
		// new-task flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		ctx.startActivity(intent);
		Log.i("TestActivity", "................startActivity............................");
	}
}
