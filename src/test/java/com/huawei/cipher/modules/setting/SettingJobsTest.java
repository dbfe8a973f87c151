/*
 * Drives the status, About, Terms, Introduce and QR code screens by clicks under Robolectric and
 * checks what each screen shows and what the server holds afterwards. Before each test the default
 * time zone is swapped for Asia/Shanghai and put back after it, so every local time on screen
 * differs from its UTC form. The helpers compare two views of the binding: stored() reads the copy
 * cached on the device, and fromServer() sends a fresh request and blocks until its listener fills
 * a one-element array. nextStarted() takes started activity intents one at a time, so the tests
 * pick up each start in the order the clicks caused them.
 */
package com.huawei.cipher.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.huawei.cipher.AppTestCase;
import com.huawei.cipher.R;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.util.XSTimeUtil;
import com.huawei.cipher.modules.login.activity.LoginActivity;
import com.huawei.cipher.modules.main.HomePageActivity;
import com.huawei.cipher.modules.setting.activity.AboutActivity;
import com.huawei.cipher.modules.setting.activity.CipherStatusSettingActivity;
import com.huawei.cipher.modules.setting.activity.IntroduceActivity;
import com.huawei.cipher.modules.setting.activity.QrCodeActivity;
import com.huawei.cipher.modules.setting.activity.TermsActivity;
import com.huawei.cipher.modules.utils.XSInitUtil;
import com.huawei.cipher.modules.welcome.BeginPageActivity;
import com.huawei.cipher.modules.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/** The status screen (on/off, do-not-disturb window), About, and the static pages. */
public class SettingJobsTest extends AppTestCase {

    /**
     * Holds the default zone seen before each test so zoneBack can restore it; without this the
     * Shanghai zone set by eastOfUtc would stay in effect after the test.
     */
    private TimeZone zone;

    /** A zone eight hours east of UTC, so local and UTC times differ. */
    @Before
    public void eastOfUtc() {
        zone = TimeZone.getDefault();
        // Shanghai is UTC+8 with no daylight saving, so a local 23:30 is 15:30 UTC; a conversion
        // missed in either direction would show as an eight-hour shift in the asserted times.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void zoneBack() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void statusSwitchAndDoNotDisturbTimesGoToTheServerInUtcAndBack() {
        HomePageActivity home = bindNewUser(PHONE);
        View self = selfTab(home);
        // The intent that opens the status screen is kept so the screen's result can be handed
        // back to home further down.
        self.findViewById(R.id.myinfo_sockpuppet_status_entrance).performClick();
        Intent request = nextStarted();
        CipherStatusSettingActivity status = open(CipherStatusSettingActivity.class, request);
        View control = status.findViewById(R.id.sockpuppet_status_control);
        // Before the switch is touched, the do-not-disturb controls are hidden.
        assertEquals(View.GONE, control.getVisibility());

        status.findViewById(R.id.switch_item_switch).performClick();
        assertEquals(View.VISIBLE, control.getVisibility());
        assertEquals("22:00", text(status, R.id.nodisturb_start_time));
        // The cached status reaches 0 only after the request completes, so the test polls for it
        // instead of asserting at once.
        waitUntil(() -> stored().getShutdownStatus() == 0);
        assertEquals(View.GONE, status.findViewById(R.id.sockpuppet_status_tips).getVisibility());
        // The 22:00 default shown on screen has also reached the server, read back here in local
        // time.
        assertEquals("22:00", fromServer().getShutdownStartTime());

        status.findViewById(R.id.nodisturb_start).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.time_pick_hour)).setValue(23);
        ((NumberPicker) picker.findViewById(R.id.time_pick_minute)).setValue(30);
        // Hour 23 and minute 30 are set on the pickers first, so confirming sends a local 23:30.
        // Confirming also dismisses the dialog.
        picker.findViewById(R.id.time_pick_confirm).performClick();
        assertFalse(picker.isShowing());
        waitUntil(() -> "23:30".equals(stored().getShutdownStartTime()));
        BindInfoResult server = fromServer();
        // Only the start time was picked, yet the status stays 0 and the end keeps its 08:00
        // default, so fields missing from the request must survive on the server.
        assertEquals(0, server.getShutdownStatus());
        assertEquals("23:30", server.getShutdownStartTime());
        assertEquals("08:00", server.getShutdownEndTime());

        status.findViewById(R.id.base_titlebar_left_btn).performClick();
        assertTrue(status.isFinishing());
        // Robolectric does not deliver the result itself. receiveResult passes the finished
        // screen's code and intent to home's onActivityResult under the kept request intent.
        shadowOf(home).receiveResult(request, shadowOf(status).getResultCode(), shadowOf(status).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(status).getResultCode());
        // Once home has the result, the self tab's status line shows the
        // main_disturb_010_status_off text for status 0.
        assertEquals(app.getString(R.string.main_disturb_010_status_off), text(self, R.id.myinfo_sockpuppet_status_now));
        // A new instance opened with an empty intent must load the saved 23:30 and 08:00 rather
        // than the defaults.
        CipherStatusSettingActivity again = open(CipherStatusSettingActivity.class, new Intent());
        assertEquals("23:30", text(again, R.id.nodisturb_start_time));
        assertEquals("08:00", text(again, R.id.nodisturb_end_time));
    }

    @Test
    public void statusWithAnExpiredTokenLogsInAgainAndResends() {
        selfTab(bindNewUser(PHONE)).findViewById(R.id.myinfo_sockpuppet_status_entrance).performClick();
        CipherStatusSettingActivity status = open(CipherStatusSettingActivity.class, nextStarted());
        // Taken before the tokens expire, so a changed token later proves that a new login took
        // place.
        String oldToken = XSStorageUtil.getInstance().getToken(app, PHONE);
        // Every token the server issued is dropped, so the first status request is refused and the
        // app has to log in again and resend.
        backend.expireTokens();
        status.findViewById(R.id.switch_item_switch).performClick();
        // The status is cached only when the server took it.
        waitUntil(() -> stored().getShutdownStatus() == 0);
        assertNotEquals(oldToken, XSStorageUtil.getInstance().getToken(app, PHONE));
        // The server holding status 0 shows that the resent request, not only the refused one,
        // arrived.
        assertEquals(0, fromServer().getShutdownStatus());
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesAndOpensTheIntroduction() throws Exception {
        // The process starts at the launcher, which sets up the update SDK.
        open(BeginPageActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The launcher screen hands over to the welcome guide, and that start is consumed here so
        // the About start is the next one seen.
        assertEquals(WelcomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        selfTab(bindNewUser(PHONE)).findViewById(R.id.myinfo_about_entrance).performClick();
        AboutActivity about = follow(AboutActivity.class);
        // The release-time line is expected to show the package's lastUpdateTime, formatted by
        // XSTimeUtil.formatDateTime.
        long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).lastUpdateTime;
        assertEquals(app.getString(R.string.version_name, "1.2.3"), text(about, R.id.about_version));
        assertEquals(app.getString(R.string.version_time, XSTimeUtil.formatDateTime(installed)),
                text(about, R.id.about_release_time));

        about.findViewById(R.id.about_update_entrance).performClick();
        idle(0);
        // The update check ends in a toast with the no-new-version text.
        assertEquals(app.getString(R.string.update_sdk_no_new_version), ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.about_introduce_entrance).performClick();
        follow(IntroduceActivity.class);
    }

    @Test
    public void introduceQrCodeAndTermsOpenAndClose() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_register_terms).performClick();
        // Terms is reached through the login screen's link, while the other two pages are opened
        // directly.
        Activity terms = follow(TermsActivity.class);
        Activity introduce = open(IntroduceActivity.class, new Intent());
        Activity qrCode = open(QrCodeActivity.class, new Intent());
        for (Activity page : new Activity[] {terms, introduce, qrCode}) {
            page.findViewById(R.id.base_titlebar_left_btn).performClick();
            assertTrue(page.isFinishing());
        }
    }

    /**
     * This device cache can lag behind the server until a request finishes, which is why callers
     * poll it.
     */
    private BindInfoResult stored() {
        return XSStorageUtil.getInstance().getSockpuppetInfo(app);
    }

    /** The binding as the server has it now, times in local time (getSpInfo, as the app asks). */
    private BindInfoResult fromServer() {
        // An anonymous class can only capture effectively final locals, so the callback writes its
        // answer into this one-element array.
        BindInfoResult[] got = new BindInfoResult[1];
        // Errors are ignored, so a failed request leaves got[0] null and the wait below does not
        // end on that path.
        XSInitUtil.getInstance().getBindInfoRequest(app, 0, new ResponseImp.OnHttpResponseListener<BindInfoResult>() {
            @Override
            public void onResponse(int tag, BindInfoResult response) {
                got[0] = response;
            }

            @Override
            public void onErrorResponse(int tag, VolleyError error) {
            }
        });
        waitUntil(() -> got[0] != null);
        return got[0];
    }

    /**
     * Switches home's tab host to the myinfo_tag tab and returns the root view of the fragment
     * added under that tag. The idle lets the tab change run before the lookup.
     */
    private static View selfTab(HomePageActivity home) {
        ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("myinfo_tag");
        idle(0);
        return home.getSupportFragmentManager().findFragmentByTag("myinfo_tag").getView();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one start. The
     * assignment inside the lambda keeps that intent instead of losing it.
     */
    private Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Searches the whole window through its decor view rather than a single fragment.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // The id must name a TextView, or the cast throws ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
