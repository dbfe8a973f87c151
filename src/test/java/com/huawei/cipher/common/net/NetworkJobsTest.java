/*
 * Drives the app's server exchanges against the backend started for each test. Some tests call
 * XSHttpApi, XSAuthenticationUtil, XSTokenRefreshUtil or XSInitUtil directly and collect the
 * replies in Answers. Others first go through bindNewUser, so that a binding and a token are
 * already stored. The assertions check both the reply codes and what XSStorageUtil kept. They also
 * cover the error paths: a refused check code, a 403 login, an expired token with a retry, and a
 * malformed URL. Replies arrive only while a wait runs the main looper.
 */
package com.huawei.cipher.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.huawei.cipher.AppTestCase;
import com.huawei.cipher.R;
import com.huawei.cipher.common.httprequest.ApplySockpuppetRequest;
import com.huawei.cipher.common.net.request.bean.ApplyServiceResult;
import com.huawei.cipher.common.net.request.bean.ApplySockpuppet;
import com.huawei.cipher.common.net.request.bean.ApplySockpuppetResult;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.net.request.bean.GetSockpuppetListResult;
import com.huawei.cipher.common.net.request.bean.SetSockPuppetStatusResult;
import com.huawei.cipher.common.net.request.bean.StartServiceResult;
import com.huawei.cipher.common.net.request.bean.VerifyCodeResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.util.XSPreferenceUtil;
import com.huawei.cipher.common.util.XSTimeUtil;
import com.huawei.cipher.modules.login.activity.CipherChoiceListActivity;
import com.huawei.cipher.modules.login.activity.LoginActivity;
import com.huawei.cipher.modules.login.activity.VerifyCodeActivity;
import com.huawei.cipher.modules.main.HomePageActivity;
import com.huawei.cipher.modules.mvp.view.IUserInfoView;
import com.huawei.cipher.modules.self.UserInfoPresenterImpl;
import com.huawei.cipher.modules.utils.XSAuthenticationUtil;
import com.huawei.cipher.modules.utils.XSInitUtil;
import com.huawei.cipher.modules.utils.XSTokenRefreshUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The exchanges of PROTOCOL.md's call order, sent through XSHttpApi as the presenters send them,
 * and the error paths their callers branch on.
 */
public class NetworkJobsTest extends AppTestCase {

    /** Collects what an XSHttpApi call delivers to its listener. */
    private static class Answers<T> implements ResponseImp.OnHttpResponseListener<T> {
        /**
         * Replies are kept in arrival order. One Answers may serve several calls, so the n-th
         * reply belongs to the n-th call made with it.
         */
        final List<T> got = new ArrayList<>();
        /**
         * Holds the latest error delivered. Once it is set, every later await fails instead of
         * waiting.
         */
        VolleyError error;

        @Override
        public void onResponse(int id, T element) {
            got.add(element);
        }

        @Override
        public void onErrorResponse(int id, VolleyError e) {
            error = e;
        }

        /** Waits for the n-th answer (1-based) and returns it. */
        T await(int n) {
            // The wait also stops on an error, so a failed request fails the assertion below at
            // once rather than after the 20 s timeout.
            waitUntil(() -> got.size() >= n || error != null);
            assertNull(error);
            // The index is 1-based, so await(2) returns the reply to the second call made with the
            // same Answers.
            return got.get(n - 1);
        }
    }

    @Test
    public void codeRequestAndCheckShowTheServersRefusalThenGoOn() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login.getWindow().getDecorView(), R.id.login_input_box, PHONE);
        login.findViewById(R.id.login_btn_obtain_verify_code).performClick();
        VerifyCodeActivity verify = follow(VerifyCodeActivity.class);
        String code = backend.lastCheckCode("+86" + PHONE);
        // Builds a code that is sure to differ from a six-digit one. It keeps the first five
        // characters and replaces the sixth digit by the next digit mod 10. For example, a code
        // ending in 9 gets 0 in its place, and one ending in 4 gets 5.
        String wrong = code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
        type(verify.getWindow().getDecorView(), R.id.verify_code_input, wrong);
        verify.findViewById(R.id.verify_code_submit).performClick();
        TextView tips = verify.findViewById(R.id.verify_code_tips).findViewById(R.id.base_tips_text);
        String refused = app.getString(R.string.str_base_response_error_1005, 1005);
        // The tips text must match the 1005 error string with 1005 filled in. Polling keeps the
        // looper running until the refusal arrives.
        waitUntil(() -> refused.contentEquals(tips.getText()));
        // A refused check leaves no nonce stored. Only the accepted code below stores one.
        assertNull(XSStorageUtil.getInstance().getNonce(app));

        type(verify.getWindow().getDecorView(), R.id.verify_code_input, code);
        verify.findViewById(R.id.verify_code_submit).performClick();
        follow(CipherChoiceListActivity.class);
        assertNotNull(XSStorageUtil.getInstance().getNonce(app));
    }

    @Test
    public void bindInfoServiceListAndBindAnswerWhatTheServerKeeps() throws Exception {
        // Commits the address that server.example resolves to under CODE_IP_ADDRESS_DEFAULT_USE in
        // the ACTION_IP preferences, before any request in this test is sent.
        XSPreferenceUtil.getInstance(app, "ACTION_IP").commitString("CODE_IP_ADDRESS_DEFAULT_USE",
                InetAddress.getByName("server.example").getHostAddress());
        XSHttpApi api = XSHttpApi.getInstance();
        Answers<StartServiceResult> start = new Answers<>();
        api.initRequestHttp(app, "+86" + PHONE, start);
        // The nonce from the start request is passed to every later call in this test.
        String nonce = start.await(1).getNonce();
        Answers<VerifyCodeResult> verified = new Answers<>();
        api.verifyCodeRequestHttp(app, backend.lastCheckCode("+86" + PHONE), nonce, verified);
        assertEquals("0", verified.await(1).getCode());

        Answers<BindInfoResult> info = new Answers<>();
        api.queryBindInfoRequestHttp(app, nonce, info);
        assertEquals("0", info.await(1).getCode());
        // Before any binding, the bind info carries no sockpuppet number, and the maximum count of
        // changes is already 3.
        assertNull(info.await(1).getSockpuppet());
        assertEquals(3, info.await(1).getMaxModTimes());
        Answers<ApplyServiceResult> service = new Answers<>();
        api.applyServiceRequestHttp(app, nonce, service);
        assertEquals("0", service.await(1).getCode());
        Answers<GetSockpuppetListResult> list = new Answers<>();
        api.getSockpuppetListRequestHttp(app, nonce, list);
        List<String> numbers = list.await(1).getSockpuppetLists();
        // The service offers five numbers. The test binds the second one so that a bind of
        // numbers.get(0) would not pass by chance.
        assertEquals(5, numbers.size());

        Answers<ApplySockpuppetResult> bind = new Answers<>();
        api.applySockpuppetRequestHttp(app, nonce, numbers.get(1), bind);
        ApplySockpuppetResult bound = bind.await(1);
        assertEquals("0", bound.getCode());
        assertFalse(bound.getPwd().isEmpty());
        assertFalse(bound.getAccessToken().isEmpty());
        // The same info collector is reused, so the reply to this second query is read with
        // await(2).
        api.queryBindInfoRequestHttp(app, nonce, info);
        assertEquals(numbers.get(1), info.await(2).getSockpuppet());
        assertEquals(bound.getPlatNum(), info.await(2).getPlatNum());
        // Right after the bind, the shutdown status reads 1.
        assertEquals(1, info.await(2).getShutdownStatus());
    }

    @Test
    public void digestLoginStoresTheTokenAndAWrongPwdShowsThe403Dialog() {
        HomePageActivity home = bindNewUser(PHONE);
        XSStorageUtil store = XSStorageUtil.getInstance();
        String first = store.getToken(home, PHONE);
        List<String> results = new ArrayList<>();
        XSAuthenticationUtil.OnAuthenticationResponseImp callback =
                (request, type, code) -> results.add(request + "/" + type + "/" + code);
        XSAuthenticationUtil.getInstance().authenticationRequest(home, 7, callback, null);
        waitUntil(() -> !results.isEmpty());
        assertEquals("7/0/0", results.get(0));
        String token = store.getToken(home, PHONE);
        // A successful digest login replaces the token stored by the binding, and the expiry of
        // 7200 comes with the new one.
        assertNotEquals(first, token);
        assertEquals(7200, store.getExpireIn(home));

        // Keeps the current token and phone but saves "wrong" in the place beside them. The next
        // digest login then answers with type 1 and code 403, and shows the 403 message in a
        // dialog.
        store.saveToken(home, token, "wrong", PHONE, "7200");
        XSAuthenticationUtil.getInstance().authenticationRequest(home, 7, callback, null);
        waitUntil(() -> results.size() == 2);
        assertEquals("7/1/403", results.get(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.str_base_response_error_403),
                ((TextView) dialog.findViewById(R.id.base_dialog_message)).getText().toString());
    }

    @Test
    public void tokenRefreshStoresTheNewTokenAndItsAlarmRefreshesAgain() throws Exception {
        bindNewUser(PHONE);
        XSStorageUtil store = XSStorageUtil.getInstance();
        String first = store.getToken(app, PHONE);
        XSTokenRefreshUtil.getInstance().tokenRefreshRequest(app);
        // The refresh runs in the background, so the test waits until the stored token changes.
        waitUntil(() -> !first.equals(store.getToken(app, PHONE)));
        assertEquals(7200, store.getExpireIn(app));

        // The next refresh is due at half the token's life, through TokenRefreshTimerBroadcastReceiver.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        long dueInSeconds = (next.getTriggerAtMs() - System.currentTimeMillis()) / 1000;
        // With a 7200 s token, the alarm must fall at 7200 / 2 = 3600 s from now. The 60 s
        // tolerance allows for the time the test itself takes.
        assertTrue(dueInSeconds + " s", Math.abs(dueInSeconds - 3600) < 60);
        String second = store.getToken(app, PHONE);
        // Firing the alarm's PendingIntent goes through its receiver and starts another refresh,
        // which must replace the second token as well.
        next.operation.send();
        waitUntil(() -> !second.equals(store.getToken(app, PHONE)));
    }

    @Test
    public void statusIsSetAndReadBackThroughSpInfo() {
        HomePageActivity home = bindNewUser(PHONE);
        Answers<SetSockPuppetStatusResult> set = new Answers<>();
        // Status 0 with a window from 14:00 to 00:00, both converted to UTC form before sending.
        XSHttpApi.getInstance().setSockPuppetStateRequestHttp(home, 0,
                XSTimeUtil.formatCurrentTimeToUTCTime("14:00"), XSTimeUtil.formatCurrentTimeToUTCTime("00:00"), set);
        assertEquals("0", set.await(1).getCode());
        Answers<BindInfoResult> info = new Answers<>();
        XSInitUtil.getInstance().getBindInfoRequest(home, 0, info);
        assertEquals("0", info.await(1).getCode());
        // The bind-info request above stores what it gets. The stored window must read 14:00 and
        // 00:00 again, not its UTC form.
        BindInfoResult stored = XSStorageUtil.getInstance().getSockpuppetInfo(home);
        assertEquals(0, stored.getShutdownStatus());
        assertEquals("14:00", stored.getShutdownStartTime());
        assertEquals("00:00", stored.getShutdownEndTime());
    }

    @Test
    public void unbindThenLogoutEndOnTheLoginPageWithNothingStored() {
        HomePageActivity home = bindNewUser(PHONE);
        String token = XSStorageUtil.getInstance().getToken(home, PHONE);
        List<String> calls = new ArrayList<>();
        // The proxy records each method the presenter calls on its view and returns null. That
        // works only for void methods or methods returning objects; a method returning a primitive
        // would throw.
        IUserInfoView view = (IUserInfoView) Proxy.newProxyInstance(IUserInfoView.class.getClassLoader(),
                new Class<?>[] {IUserInfoView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        new UserInfoPresenterImpl(home, view).unBind();
        waitUntil(() -> calls.contains("jump2LoginPage"));
        // The recorded call list is the failure message, so an error path taken during the unbind
        // shows which view methods ran.
        assertFalse(calls.toString(), calls.contains("showErrTips"));
        assertNull(XSStorageUtil.getInstance().getSockpuppetInfo(home));
        assertNull(XSStorageUtil.getInstance().getToken(home, PHONE));
        // The server has let the token go.
        Answers<BindInfoResult> info = new Answers<>();
        // The old token is sent directly through getBindInfoRequestHttp. A 1005 reply shows the
        // server no longer accepts it.
        XSHttpApi.getInstance().getBindInfoRequestHttp(home, token, info);
        assertEquals("1005", info.await(1).getCode());
    }

    @Test
    public void anExpiredTokenLeadsToADigestLoginAndTheCallIsRetried() {
        HomePageActivity home = bindNewUser(PHONE);
        String old = XSStorageUtil.getInstance().getToken(home, PHONE);
        backend.expireTokens();
        Answers<BindInfoResult> info = new Answers<>();
        XSInitUtil.getInstance().getBindInfoRequest(home, 0, info);
        // One Answers gets two replies. First comes the 1005 for the expired token, then, after a
        // digest login, the 0 from the repeated call. The stored token must have changed in
        // between.
        assertEquals("1005", info.await(1).getCode());
        assertEquals("0", info.await(2).getCode());
        assertNotEquals(old, XSStorageUtil.getInstance().getToken(home, PHONE));
    }

    @Test
    public void aBadUrlReachesTheErrorListenerAsABadUrl() throws Exception {
        XSPreferenceUtil.getInstance(app, "ACTION_IP").commitString("CODE_IP_ADDRESS_DEFAULT_USE",
                InetAddress.getByName("server.example").getHostAddress());
        List<VolleyError> errors = new ArrayList<>();
        // The path contains spaces, so the URL cannot be parsed. The success listener does
        // nothing, and only errors are collected.
        XSHttpUtil.getInstance().addRequestQueue(app, new ApplySockpuppetRequest(
                XSBaseHttpApi.getUrl(app, "/sockPuppet/apply Sock Puppet"), (tag, r) -> { }, errors::add,
                new ApplySockpuppet("n")));
        waitUntil(() -> !errors.isEmpty());
        // The cause's text is the failure message. The cause must carry Volley's "Bad URL"
        // message, not a network error.
        assertTrue(String.valueOf(errors.get(0).getCause()), errors.get(0).getCause().getMessage().startsWith("Bad URL"));
    }
}
