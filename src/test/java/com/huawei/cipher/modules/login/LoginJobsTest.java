/*
 * Walks the login flow under Robolectric against the test backend. LoginActivity takes a phone
 * number and asks for a check code, and VerifyCodeActivity takes that code and leads to the number
 * choice list for a new user or to home for a bound one. toVerify, getCode and submit type into
 * the screens' inputs and click. code reads the latest check code the backend issued for +86 and
 * PHONE, which tests submit as the right code or avoid as the wrong one. The tests cover the terms
 * link, bad input, network loss, the region check, the resend timer, SMS autofill, the submit
 * limit, re-login and token expiry.
 */
package com.huawei.cipher.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.huawei.cipher.AppTestCase;
import com.huawei.cipher.R;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.ui.XSPTimerView;
import com.huawei.cipher.common.ui.XSWInputBox;
import com.huawei.cipher.common.ui.XSWTipsBarView;
import com.huawei.cipher.modules.login.activity.CipherChoiceListActivity;
import com.huawei.cipher.modules.login.activity.LoginActivity;
import com.huawei.cipher.modules.login.activity.VerifyCodeActivity;
import com.huawei.cipher.modules.main.HomePageActivity;
import com.huawei.cipher.modules.setting.activity.TermsActivity;
import com.huawei.cipher.modules.utils.countrycode.Country;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import device.DeviceProvider;

public class LoginJobsTest extends AppTestCase {

    @Test
    public void validNumberGetsCheckCodeAndTermsLinkOpensTerms() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_register_terms).performClick();
        follow(TermsActivity.class);
        type(login.getWindow().getDecorView(), R.id.login_input_box, PHONE);
        login.findViewById(R.id.login_btn_obtain_verify_code).performClick();
        VerifyCodeActivity verify = follow(VerifyCodeActivity.class);
        // The verify screen receives the typed number, a non-empty nonce and the country; the
        // HashSet lookup compares the country with a probe holding just "+86" through Country's
        // hashCode and equals.
        assertEquals(PHONE, verify.getIntent().getStringExtra("phoneNum"));
        assertFalse(verify.getIntent().getStringExtra("nonce").isEmpty());
        Country country = (Country) verify.getIntent().getSerializableExtra("Country");
        assertTrue(new HashSet<>(Arrays.asList(country)).contains(new Country("+86", "", "")));
        // The backend issued a code for the number with the +86 prefix.
        assertNotNull(backend.lastCheckCode("+86" + PHONE));
    }

    @Test
    public void badNumberAndMissingNetworkShowTheirTips() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // 1388000123 has ten digits, one short of the eleven in the other numbers, and is refused
        // with the input tip.
        getCode(login, "1388000123");
        assertEquals(app.getString(R.string.login_002_registor_num_input_001), tip(login, R.id.login_tips));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the next request fail before sending: after idling, no
        // activity has started and the backend issued no code for PHONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        getCode(login, PHONE);
        assertEquals(app.getString(R.string.str_base_response_network_error), tip(login, R.id.login_tips));
        idle(300);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(backend.lastCheckCode("+86" + PHONE));
    }

    /** The region gate: a Beijing number is refused before any request; a prefix not in the data passes. */
    @Test
    public void regionGateRefusesOtherProvinceAndPassesUnknownPrefix() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        getCode(login, "13810001234");
        assertEquals(app.getString(R.string.str_base_response_error_1020), tip(login, R.id.login_tips));
        idle(300);
        // The refused number gets no code even after idling, while 15000001234 goes on to the
        // verify screen with a code issued.
        assertNull(backend.lastCheckCode("+8613810001234"));
        getCode(login, "15000001234");
        follow(VerifyCodeActivity.class);
        assertNotNull(backend.lastCheckCode("+8615000001234"));
    }

    @Test
    public void timerOffersResendAndWrongCodeShowsServerMessage() {
        VerifyCodeActivity verify = toVerify(PHONE);
        XSPTimerView timer = verify.findViewById(R.id.verify_code_timer);
        assertFalse(timer.isEnabled());
        assertEquals(app.getString(R.string.login_timer_countdown, 60), timer.getText().toString());
        // Picks a code that can't equal the issued one: "111111" if the issued code is "000000",
        // otherwise "000000".
        submit(verify, "000000".equals(code()) ? "111111" : "000000");
        // The server's error is shown with its code 1005 formatted into the message.
        waitUntil(() -> app.getString(R.string.str_base_response_error_1005, 1005).equals(
                tip(verify, R.id.verify_code_tips)));
        // Advancing the main looper by 60 seconds runs out the countdown that started at 60, so
        // the timer becomes enabled and offers resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(timer.isEnabled());
        assertEquals(app.getString(R.string.login_timer_resend), timer.getText().toString());
        String first = code();
        // Resend disables the timer again and makes the backend issue a new code, different from
        // the first.
        timer.performClick();
        waitUntil(() -> !timer.isEnabled());
        assertNotEquals(first, code());
    }

    @Test
    public void smsWithTheCodeFillsTheInputAndGoesOnToTheNumberList() {
        VerifyCodeActivity verify = toVerify(PHONE);
        // The SMS body carries the current code; the verify screen reads it from the device's
        // messages and fills the input, which is then submitted as is.
        DeviceProvider.addSms("10690000", "Your check code is " + code() + ". It is valid for 5 minutes.");
        XSWInputBox input = verify.findViewById(R.id.verify_code_input);
        waitUntil(() -> code().equals(input.getInputContent()));
        verify.findViewById(R.id.verify_code_submit).performClick();
        follow(CipherChoiceListActivity.class);
    }

    /** Five submits per check code; a new code gives five more. */
    @Test
    public void fiveCodesPerCheckCodeThenResendStartsAgain() {
        VerifyCodeActivity verify = toVerify(PHONE);
        XSWTipsBarView tips = verify.findViewById(R.id.verify_code_tips);
        String wrong = "000000".equals(code()) ? "111111" : "000000";
        // Each wrong submit waits for the tips bar's progress to end so the five attempts don't
        // overlap.
        for (int i = 0; i < 5; i++) {
            submit(verify, wrong);
            waitUntil(() -> !tips.isProgressShow());
        }
        // The sixth submit fails with the limit tip even though the code is right.
        submit(verify, code());
        assertEquals(app.getString(R.string.login_003_registor_code_verify_max), tip(verify, R.id.verify_code_tips));
        // Once the countdown ends, resend issues a new code, and that code passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        verify.findViewById(R.id.verify_code_timer).performClick();
        waitUntil(() -> !verify.findViewById(R.id.verify_code_timer).isEnabled());
        submit(verify, code());
        follow(CipherChoiceListActivity.class);
    }

    /** A bound user on a new device: bind info shows the number, the pwd is fetched and home opens. */
    @Test
    public void boundUserLogsInAgainThroughThePasswordFetch() {
        bindNewUser(PHONE);
        String oldToken = XSStorageUtil.getInstance().getToken(app, PHONE);
        // Wiping local storage leaves the binding on the backend, as a new device would see it;
        // the old token is kept for comparison.
        XSStorageUtil.getInstance().removeAll(app);
        VerifyCodeActivity verify = toVerify(PHONE);
        submit(verify, code());
        follow(HomePageActivity.class);
        // The bind info fetched during login holds the number bound earlier, and a new token
        // replaces the old one.
        assertEquals("+8617000000001", XSStorageUtil.getInstance().getSockpuppetInfo(app).getSockpuppet());
        String token = XSStorageUtil.getInstance().getToken(app, PHONE);
        assertFalse(token.isEmpty());
        assertNotEquals(oldToken, token);
    }

    @Test
    public void newUserChoosesANumberAndHomeShowsTheFirstCostNotice() {
        VerifyCodeActivity verify = toVerify(PHONE);
        submit(verify, code());
        CipherChoiceListActivity choice = follow(CipherChoiceListActivity.class);
        ListView list = choice.findViewById(R.id.xsp_view_list);
        // The choice list offers five numbers, and OK stays disabled until one is picked.
        waitUntil(() -> list.getAdapter().getCount() == 5);
        assertFalse(choice.findViewById(R.id.cipher_choice_btn_ok).isEnabled());
        // performItemClick needs a view, so one is built by the adapter for position 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(choice.findViewById(R.id.cipher_choice_btn_ok).isEnabled());
        choice.findViewById(R.id.cipher_choice_btn_ok).performClick();
        idle(0);
        // The confirm dialog mentions the user's own number; its right button confirms the choice.
        assertTrue(dialogText().contains(PHONE));
        clickDialog(R.id.base_dialog_right);
        follow(HomePageActivity.class);
        assertEquals("+8617000000002", XSStorageUtil.getInstance().getSockpuppetInfo(app).getSockpuppet());
        assertFalse(XSStorageUtil.getInstance().getTokenPwd(app, PHONE).isEmpty());
        // After the number is bound and a pwd token stored, home shows the first-cost notice as
        // its latest dialog.
        assertEquals(app.getString(R.string.main_dialog_002_cost), dialogText());
        // Home adds a contact for 010000000001 named with the contact_name string; the insert may
        // come after home opens, so the name is polled.
        waitUntil(() -> app.getString(R.string.contact_name).equals(contactName("010000000001")));
    }

    /** The change-number list by token (no stored nonce): an expired token logs in again and the list is retried. */
    @Test
    public void expiredTokenOnTheNumberListLogsInAndRetries() {
        HomePageActivity home = bindNewUser(PHONE);
        String oldToken = XSStorageUtil.getInstance().getToken(app, PHONE);
        backend.expireTokens();
        // Without a stored nonce, the number list is requested by token, which the backend has
        // just expired.
        XSStorageUtil.getInstance().removeNonce(app);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("myinfo_tag");
        idle(0);
        // Emptying the started-activity queue leaves the change entrance's start as the next one,
        // so follow sees the choice list.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Drops the starts before this one.
        }
        home.findViewById(R.id.myinfo_change_entrance).performClick();
        CipherChoiceListActivity choice = follow(CipherChoiceListActivity.class);
        ListView list = choice.findViewById(R.id.xsp_view_list);
        // The retry's list has four numbers; it only loads after a fresh login, shown by the token
        // changing.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertNotEquals(oldToken, XSStorageUtil.getInstance().getToken(app, PHONE));
    }

    private VerifyCodeActivity toVerify(String phone) {
        // A fresh login screen is opened on each call, so every test starts from the number input.
        LoginActivity login = open(LoginActivity.class, new Intent());
        getCode(login, phone);
        return follow(VerifyCodeActivity.class);
    }

    private static void getCode(LoginActivity login, String phone) {
        type(login.getWindow().getDecorView(), R.id.login_input_box, phone);
        login.findViewById(R.id.login_btn_obtain_verify_code).performClick();
        // Runs queued main-thread work so the click's effects, a tip or a started activity, are
        // visible to the caller.
        idle(0);
    }

    private static void submit(VerifyCodeActivity verify, String code) {
        type(verify.getWindow().getDecorView(), R.id.verify_code_input, code);
        verify.findViewById(R.id.verify_code_submit).performClick();
        idle(0);
    }

    private String code() {
        // Null before any code was issued for this number, which the network test asserts.
        return backend.lastCheckCode("+86" + PHONE);
    }

    private static String tip(Activity activity, int barId) {
        // barId finds the tips bar, and base_tips_text is its text view inside it.
        return ((TextView) activity.findViewById(barId).findViewById(R.id.base_tips_text)).getText().toString();
    }

    private static String dialogText() {
        // Reads the message of the most recent dialog recorded by Robolectric.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_message)).getText().toString();
    }

    private String contactName(String number) {
        // Matches the number exactly in the phone table; try-with-resources closes the cursor, and
        // a null or empty cursor gives null.
        try (Cursor c = app.getContentResolver().query(Phone.CONTENT_URI, new String[] {Phone.DISPLAY_NAME},
                Phone.NUMBER + " = ?", new String[] {number}, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
