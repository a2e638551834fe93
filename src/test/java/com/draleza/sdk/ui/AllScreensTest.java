/*
 * Opens every SDK activity that the package manifest declares, with an account logged in, and
 * checks that each builds a content view without finishing. It then checks that the custom
 * settings views pick up their XML attributes. Screens that need input get it first: stored safety
 * questions for the question check, a question list extra for the selection screen and a user id
 * extra for the verification screen. Views and ids are resolved by resource name at run time
 * through find and id.
 */
package com.draleza.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.draleza.sdk.TestHost;
import com.draleza.sdk.core.model.SzSafeQuestion;
import com.draleza.sdk.core.ui.RoundAngleImageView;
import com.draleza.sdk.core.ui.SettingFuntionView;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.modules.user.draleza.act.SzSafeQuestionSelecteAct;
import com.draleza.sdk.modules.user.draleza.act.SzSettingAct;
import com.draleza.sdk.modules.user.draleza.act.VerificationMenthodAct;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AllScreensTest {

    @Test
    public void everySdkScreenInTheManifestOpens() throws Exception {
        TestHost.startLoggedInGame("screens@example.com", "secret1");
        // The question check is reached only once get_user_security stored the account's questions.
        SzSettingDm.setSafeQuestion(RuntimeEnvironment.getApplication(), "[{\"key\":1,\"question\":\"First pet?\"}]");
        // GET_ACTIVITIES fills the activities array. Entries outside the SDK package are skipped
        // below, so they do not count toward the total.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.draleza.sdk", PackageManager.GET_ACTIVITIES).activities;
        int opened = 0;
        for (ActivityInfo info : activities) {
            if (!info.name.startsWith("com.draleza.sdk.")) {
                continue;
            }
            // Each screen gets its own explicit intent. Only the two screens below add extras to
            // it.
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), info.name);
            if (info.name.equals(SzSafeQuestionSelecteAct.class.getName())) {
                ArrayList<SzSafeQuestion> all = new ArrayList<>();
                all.add(new SzSafeQuestion(1, "First pet?"));
                intent.putExtra(SzSafeQuestionSelecteAct.ALL_DATA, all);
            }
            if (info.name.equals(VerificationMenthodAct.class.getName())) {
                intent.putExtra(VerificationMenthodAct.USER_ID_KEY, "screens@example.com");
            }
            // The unchecked cast holds as long as every manifest entry names an Activity subclass.
            // Class.forName loads the class by that name.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            TestHost.waitFor(() -> true);
            // The activity name is the assertion message, so a failure names the screen that did
            // not open.
            assertNotNull(info.name, screen.findViewById(android.R.id.content));
            assertFalse(info.name, screen.isFinishing());
            opened++;
        }
        // Exactly 23 SDK screens must open. Adding a screen to the manifest or removing one
        // changes this count.
        assertEquals(23, opened);
    }

    @Test
    public void theSettingsRowsAndAvatarTakeTheirXmlAttributes() throws Exception {
        TestHost.startLoggedInGame("attrs@example.com", "secret1");
        SzSettingAct settings = Robolectric.buildActivity(SzSettingAct.class).setup().get();

        // The row's inner label and icon come from attributes set on it in the layout XML, so they
        // are checked against the email_safe string and a present drawable.
        SettingFuntionView row = (SettingFuntionView) find(settings, "act_setting_email_safe_view");
        TextView name = (TextView) row.findViewById(id(settings, "view_setting_funtion_tx"));
        assertEquals(settings.getString(settings.getResources().getIdentifier("email_safe", "string",
                settings.getPackageName())), name.getText().toString());
        assertNotNull(((android.widget.ImageView) row.findViewById(id(settings, "view_setting_funtion_img"))).getDrawable());

        RoundAngleImageView avatar = (RoundAngleImageView) find(settings, "act_setting_user_img");
        // roundWidth is private, so reflection reads it. The expected value is 32 dp in pixels,
        // rounded: 64 at density 2.0, or 48 at density 1.5.
        Field round = RoundAngleImageView.class.getDeclaredField("roundWidth");
        round.setAccessible(true);
        float density = settings.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(32 * density), round.getInt(avatar));
        assertTrue(avatar.getVisibility() == View.VISIBLE);
    }

    private static View find(Activity activity, String name) {
        return activity.findViewById(id(activity, name));
    }

    /**
     * getIdentifier returns 0 when no id of that name exists in the package.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
