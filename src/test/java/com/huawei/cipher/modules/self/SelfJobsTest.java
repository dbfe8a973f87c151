/*
 * Exercises home's self tab under Robolectric once a user is bound. selfTab switches the
 * FragmentTabHost to "myinfo_tag" and returns the fragment's view, which the tests read through
 * text and click through. Started screens are checked with nextStarted, dialogs through
 * dialogMessage and clickDialog, and stored state through XSStorageUtil, whose bind info, token
 * and nonce show whether the user is still logged in. choose completes the choice page the same
 * way for changing a number and for getting one.
 */
package com.huawei.cipher.modules.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.huawei.cipher.AppTestCase;
import com.huawei.cipher.R;
import com.huawei.cipher.common.net.XSHttpApi;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.modules.login.activity.CipherChoiceListActivity;
import com.huawei.cipher.modules.login.activity.LoginActivity;
import com.huawei.cipher.modules.login.activity.VerifyCodeActivity;
import com.huawei.cipher.modules.main.HomePageActivity;
import com.huawei.cipher.modules.setting.activity.QrCodeActivity;
import com.huawei.cipher.modules.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The self tab: what it shows, change / get number, unbind, logout, share. */
public class SelfJobsTest extends AppTestCase {

    @Test
    public void showsMyNumberTheBoundNumberInItsTypeFormAndTheStatus() {
        View self = selfTab(bindNewUser(PHONE));
        // A fresh bind shows the user's number, the bound number in plain form, the get-number
        // entry hidden and the on status.
        assertEquals(PHONE, text(self, R.id.myinfo_number_content));
        assertEquals("17000000001", text(self, R.id.myinfo_sockpuppet));
        assertEquals(View.GONE, self.findViewById(R.id.myinfo_get_sockpuppet).getVisibility());
        assertEquals(app.getString(R.string.main_disturb_011_status_on), text(self, R.id.myinfo_sockpuppet_status_now));

        BindInfoResult info = XSStorageUtil.getInstance().getSockpuppetInfo(app);
        // Saving the bind info with type 1 updates the tab after idling, which then shows the
        // number with a leading 0.
        info.setType(1);
        XSStorageUtil.getInstance().saveSockpuppetInfo(app, info);
        idle(0);
        assertEquals("017000000001", text(self, R.id.myinfo_sockpuppet));
    }

    @Test
    public void changeNumberOpensTheChoiceInModifyModeAndShowsTheNewNumber() {
        View self = selfTab(bindNewUser(PHONE));
        self.findViewById(R.id.myinfo_change_entrance).performClick();
        CipherChoiceListActivity choice = follow(CipherChoiceListActivity.class);
        // The change entrance opens the choice page with isModifySockpuppet set to true.
        assertTrue(choice.getIntent().getBooleanExtra("isModifySockpuppet", false));
        choose(choice);
        // Choosing finishes the page with RESULT_OK; the tab then shows 17000000002 and the stored
        // change count becomes 2.
        waitUntil(choice::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(choice).getResultCode());
        waitUntil(() -> "17000000002".equals(text(self, R.id.myinfo_sockpuppet)));
        assertEquals(2, XSStorageUtil.getInstance().getSockpuppetInfo(app).getModBoundTime());
    }

    @Test
    public void aUserWithoutANumberGetsOneFromTheSelfTab() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login.getWindow().getDecorView(), R.id.login_input_box, PHONE);
        login.findViewById(R.id.login_btn_obtain_verify_code).performClick();
        VerifyCodeActivity verify = follow(VerifyCodeActivity.class);
        type(verify.getWindow().getDecorView(), R.id.verify_code_input, backend.lastCheckCode("+86" + PHONE));
        verify.findViewById(R.id.verify_code_submit).performClick();
        // Cancelling the choice page lets home open with no bound number, so the bind info row is
        // hidden.
        follow(CipherChoiceListActivity.class).findViewById(R.id.cipher_choice_btn_cancel).performClick();
        View self = selfTab(follow(HomePageActivity.class));
        assertEquals(View.GONE, self.findViewById(R.id.myinfo_bindInfo_item).getVisibility());

        self.findViewById(R.id.myinfo_get_sockpuppet).performClick();
        CipherChoiceListActivity choice = follow(CipherChoiceListActivity.class);
        // The default of true makes this fail if the extra is missing: it must be present and
        // false.
        assertFalse(choice.getIntent().getBooleanExtra("isModifySockpuppet", true));
        choose(choice);
        // After choosing, home is started again rather than a result returned, and the tab shows
        // the new number with the bind info row visible.
        Intent next = nextStarted();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("17000000001", text(self, R.id.myinfo_sockpuppet));
        assertEquals(View.VISIBLE, self.findViewById(R.id.myinfo_bindInfo_item).getVisibility());
    }

    @Test
    public void unbindAsksThenUnbindsLogsOutAndShowsTheLoginScreen() {
        View self = selfTab(bindNewUser(PHONE));
        self.findViewById(R.id.myinfo_unbind_entrance).performClick();
        // The unbind dialog formats "2.0" and 2 into its cost message; confirming starts the
        // welcome screen and clears the bind info and token.
        assertEquals(app.getString(R.string.main_setting_013_cost_unbind, "2.0", 2), dialogMessage());
        clickDialog(R.id.base_dialog_right);
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(XSStorageUtil.getInstance().getSockpuppetInfo(app));
        assertNull(XSStorageUtil.getInstance().getToken(app, PHONE));
    }

    @Test
    public void logoutAsksThenWipesLocalDataAndShowsTheLoginScreen() {
        View self = selfTab(bindNewUser(PHONE));
        self.findViewById(R.id.myinfo_logout).performClick();
        assertEquals(app.getString(R.string.main_myinfo_009_logout), dialogMessage());
        clickDialog(R.id.base_dialog_right);
        Intent login = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), login.getComponent().getClassName());
        // The task is cleared, so back from the login screen leads to nothing of the old session.
        assertNotEquals(0, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertNull(XSStorageUtil.getInstance().getSockpuppetInfo(app));
        // Logout clears the nonce as well as the bind info.
        assertNull(XSStorageUtil.getInstance().getNonce(app));
    }

    @Test
    public void shareOffersTheQrScreenAndAnSms() {
        View self = selfTab(bindNewUser(PHONE));
        self.findViewById(R.id.myinfo_share_entrance).performClick();
        // The share entry shows a popup, and its click_0 option opens the QR screen.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.click_0).performClick();
        assertEquals(QrCodeActivity.class.getName(), nextStarted().getComponent().getClassName());

        self.findViewById(R.id.myinfo_share_entrance).performClick();
        // The entry is clicked again and the newest popup's click_1 option sends a view intent of
        // the SMS type carrying the share text as sms_body.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.click_1).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals(app.getString(R.string.main_myinfo_011_share_sms), sms.getStringExtra("sms_body"));
    }

    @Test
    public void changeNumberAtTheCountLimitOnlyShowsTheLimitDialog() {
        View self = selfTab(bindNewUser(PHONE));
        BindInfoResult info = XSStorageUtil.getInstance().getSockpuppetInfo(app);
        // With the count at the maximum, the change entrance shows the limit dialog formatted with
        // max minus 1 (a max of 3 gives 2), and confirming it starts nothing.
        info.setModBoundTime(info.getMaxModTimes());
        XSStorageUtil.getInstance().saveSockpuppetInfo(app, info);
        self.findViewById(R.id.myinfo_change_entrance).performClick();
        assertEquals(app.getString(R.string.main_setting_012_cost_modify_max, info.getMaxModTimes() - 1), dialogMessage());
        clickDialog(R.id.base_dialog_right);
        idle(100);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUnbindTheServerRefusesKeepsTheUserAndTellsWhy() {
        View self = selfTab(bindNewUser(PHONE));
        // The number is unbound elsewhere with this user's token (another device, the operator).
        boolean[] done = new boolean[1];
        // The request goes straight through the HTTP API with the user's token; done is set when
        // the server answers "0", and the one-element array lets the listener write to it.
        XSHttpApi.getInstance().unbindSockPuppetRequestHttp(app, XSStorageUtil.getInstance().getToken(app, PHONE),
                new ResponseImp.OnHttpResponseListener<BindInfoResult>() {
                    @Override
                    public void onResponse(int tag, BindInfoResult response) {
                        done[0] = "0".equals(response.getCode());
                    }

                    @Override
                    public void onErrorResponse(int tag, VolleyError error) {
                    }
                });
        waitUntil(() -> done[0]);

        // The tab's own unbind then fails on the server: the tips text shows error 1018, nothing
        // starts and the bind info stays.
        self.findViewById(R.id.myinfo_unbind_entrance).performClick();
        clickDialog(R.id.base_dialog_right);
        String refused = app.getString(R.string.str_base_response_error_1018, 1018);
        waitUntil(() -> refused.equals(text(self, R.id.base_tips_text)));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(XSStorageUtil.getInstance().getSockpuppetInfo(app));
    }

    /** Shows the self tab of home and returns its view. */
    private static View selfTab(HomePageActivity home) {
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("myinfo_tag");
        // Lets the tab switch attach the fragment before it is looked up by tag.
        idle(0);
        return home.getSupportFragmentManager().findFragmentByTag("myinfo_tag").getView();
    }

    /** Picks the first number on the choice page and confirms the cost. */
    private void choose(CipherChoiceListActivity choice) {
        ListView list = choice.findViewById(R.id.xsp_view_list);
        // The adapter may be unset or empty until the number list has loaded.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Position 0 is clicked with a view built by the adapter, then OK and the dialog's right
        // button confirm the cost.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        choice.findViewById(R.id.cipher_choice_btn_ok).performClick();
        clickDialog(R.id.base_dialog_right);
    }

    private Intent nextStarted() {
        // The one-element array carries the intent out of the lambda; each poll takes the next
        // start off the queue, so a start read here is consumed.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String dialogMessage() {
        // Reads the message text of the most recent dialog recorded by Robolectric.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_message)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
