/*
 * Opens each listed activity in turn with the intent it needs, and checks that one view from its
 * layout can be found, so a screen that cannot inflate or start fails here. Each table row holds
 * three things: the activity class, the intent, and a view id. The loop pulls them out of the row
 * by position.
 */
package com.huawei.cipher;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.huawei.cipher.modules.contacts.activity.CommonPicActivity;
import com.huawei.cipher.modules.contacts.activity.ContactDetailActivity;
import com.huawei.cipher.modules.contacts.activity.NoContactActivity;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;
import com.huawei.cipher.modules.login.activity.CipherChoiceListActivity;
import com.huawei.cipher.modules.login.activity.LoginActivity;
import com.huawei.cipher.modules.login.activity.VerifyCodeActivity;
import com.huawei.cipher.modules.main.HomePageActivity;
import com.huawei.cipher.modules.setting.activity.AboutActivity;
import com.huawei.cipher.modules.setting.activity.CipherStatusSettingActivity;
import com.huawei.cipher.modules.setting.activity.IntroduceActivity;
import com.huawei.cipher.modules.setting.activity.QrCodeActivity;
import com.huawei.cipher.modules.setting.activity.TermsActivity;
import com.huawei.cipher.modules.welcome.BeginPageActivity;
import com.huawei.cipher.modules.welcome.WelcomeActivity;

import org.junit.Test;

public class ScreensTest extends AppTestCase {

    /** Every activity of the manifest opens with its layout: one view of each layout is looked up. */
    @Test
    public void everyScreenOpensWithItsLayout() {
        // VerifyCodeActivity and CipherChoiceListActivity both read the phone number and nonce
        // extras, so the same intent serves both.
        Intent withNumber = new Intent().putExtra("phoneNum", PHONE).putExtra("nonce", "n1");
        // ContactDetailActivity reads its contact from the INTENT_PARAM_CONTACT serializable
        // extra.
        Intent withContact = new Intent().putExtra("INTENT_PARAM_CONTACT",
                new ContactSummary(-1, "13900000000", "13900000000", 0, -1));
        // Each row is {activity class, start intent, id of a view in its layout}. For
        // BeginPageActivity the view is android.R.id.content, because only the window's content
        // frame is sure to exist there.
        Object[][] screens = {
                {BeginPageActivity.class, new Intent(), android.R.id.content},
                {WelcomeActivity.class, new Intent(), R.id.login_001_viewpager},
                {LoginActivity.class, new Intent(), R.id.login_input_box},
                {VerifyCodeActivity.class, withNumber, R.id.verify_code_timer},
                {CipherChoiceListActivity.class, withNumber, R.id.xsp_view_list},
                {HomePageActivity.class, new Intent(), R.id.realtabcontent},
                {AboutActivity.class, new Intent(), R.id.about_version},
                {CipherStatusSettingActivity.class, new Intent(), R.id.sockpuppet_status_switch},
                {IntroduceActivity.class, new Intent(), R.id.introduce_title_bar},
                {QrCodeActivity.class, new Intent(), R.id.qrcode_title_bar},
                {TermsActivity.class, new Intent(), R.id.main_terms_001_titlebar},
                {ContactDetailActivity.class, withContact, R.id.contact_detail_portrait},
                {CommonPicActivity.class, new Intent().putExtra(CommonPicActivity.PICURL, ""), R.id.msg_iv_pic_viewer},
                {NoContactActivity.class, new Intent(), R.id.no_contact_titlebar},
        };
        // The screens open one after another in the same application, so a screen that leaves work
        // on the looper can affect the next one.
        for (Object[] screen : screens) {
            // The table is Object[][], so taking the class back out of a row needs an unchecked
            // cast.
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<? extends Activity>) screen[0], (Intent) screen[1]);
            // The class name becomes the failure message, so a missing view tells which screen
            // broke.
            assertNotNull(screen[0].toString(), activity.findViewById((Integer) screen[2]));
            // Runs what the screen posted to the main looper before the next screen opens, so its
            // delayed work runs now and is not mixed into the next check.
            idle(0);
        }
    }
}
