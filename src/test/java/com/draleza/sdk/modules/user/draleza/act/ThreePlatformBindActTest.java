/*
 * Drives the third-party binding screen of a logged-in account, reached through the settings
 * screen, and checks that one account can bind a Facebook identity while a second account is
 * refused the same identity. openBindScreen writes a "?" marker into the stored Facebook nick and
 * waits until the settings screen overwrites it before it opens the binding screen, so that screen
 * starts from the account's own binding state. FacebookAnswers fixes the identity before either
 * account starts, so both accounts present the same Facebook identity.
 */
package com.draleza.sdk.modules.user.draleza.act;

import static com.draleza.sdk.TestHost.click;
import static com.draleza.sdk.TestHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.draleza.sdk.TestHost;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.facebook.login.FacebookAnswers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThreePlatformBindActTest {

    /** The settings screen of the logged-in account, once get_user_info has answered, then its third-party row. */
    private static ThreePlatformBindAct openBindScreen() {
        // The marker lets waitFor see when the settings screen has written its own value; without
        // it the wait could pass on a value kept from an earlier account.
        SzSettingDm.setBindFacebookNick(RuntimeEnvironment.getApplication(), "?");
        SzSettingAct settings = Robolectric.buildActivity(SzSettingAct.class).setup().get();
        TestHost.waitFor(() -> !"?".equals(SzSettingDm.getBindFacebookNick(RuntimeEnvironment.getApplication())));
        click(settings, "act_setting_platform_safe_view");
        return TestHost.open(settings, ThreePlatformBindAct.class);
    }

    /**
     * Reads the masked Facebook account shown in the row; an empty string means nothing is bound.
     */
    private static String account(ThreePlatformBindAct act) {
        return ((TextView) view(act, "act_three_platform_bind_facebook_account_tx")).getText().toString();
    }

    @Test
    public void theFacebookRowBindsTheIdentityAndAnIdentityBoundElsewhereIsRefused() {
        FacebookAnswers.succeedAs("ivan");
        TestHost.startLoggedInGame("ivan@example.com", "secret1");
        ThreePlatformBindAct bind = openBindScreen();
        // With the Twitter row hidden, the Facebook row is the only binding offered on this
        // screen.
        assertEquals(View.GONE, view(bind, "act_three_platform_bind_twitter").getVisibility());
        assertEquals("", account(bind));

        click(bind, "act_three_platform_bind_facebook");

        TestHost.waitFor(bind::isFinishing);
        assertEquals(TestHost.string("facebook_bind_suc"), TestHost.toast());
        String fbId = SzSettingDm.getBindFacebookNick(RuntimeEnvironment.getApplication());
        assertTrue(fbId.startsWith("fb_"));
        // The mask keeps the first two and the last three characters of the stored id around ten
        // asterisks, under the have_bind_account text; for example, an id of "fb_12345" shows as
        // "fb**********345".
        assertEquals(TestHost.string("have_bind_account") + "\n" + fbId.substring(0, 2)
                + "**********" + fbId.substring(fbId.length() - 3), account(bind));

        // Another account tries the same Facebook identity.
        TestHost.startLoggedInGame("judy@example.com", "secret1");
        ThreePlatformBindAct other = openBindScreen();
        click(other, "act_three_platform_bind_facebook");

        // The refusal shows only as a toast, so the test waits for that text rather than for the
        // screen to close. The screen stays open with an empty account.
        TestHost.waitFor(() -> TestHost.string("tw_fb_have_binded").equals(TestHost.toast()));
        assertEquals("", account(other));
        assertFalse(other.isFinishing());
    }
}
