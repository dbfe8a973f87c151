/*
 * Checks home's tab host under Robolectric: switching tabs swaps the fragment in realtabcontent,
 * and re-tapping the current call tab toggles the dial pad and the tab's icon. The two empty
 * shadows named in @Config replace Robolectric's own for TabHost and TabSpec so the platform
 * builds real tab indicators. Other tests check that focus arriving before the window is visible
 * doesn't fail, that a call registers a receiver which destroy removes, and that a logged-in
 * user's launch from the splash reaches home and renews the token.
 */
package com.huawei.cipher.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.huawei.cipher.AppTestCase;
import com.huawei.cipher.CipherApplication;
import com.huawei.cipher.R;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.modules.call.CallFragment;
import com.huawei.cipher.modules.contacts.fragment.ContactListFragment;
import com.huawei.cipher.modules.self.SelfInfoFragment;
import com.huawei.cipher.modules.welcome.BeginPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;

/** Home: the tabs, the call tab's re-tap, and a logged-in user's start from the splash. */
@Config(shadows = {HomeJobsTest.PlatformTabHost.class, HomeJobsTest.PlatformTabSpec.class})
public class HomeJobsTest extends AppTestCase {

    /** These two let the platform's own TabHost code run, so the tab indicators sit in the TabWidget. */
    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    @Test
    public void tabsSwitchAndRetappingTheCallTabTogglesTheDialPad() {
        HomePageActivity home = bindNewUser(PHONE);
        TabWidget tabs = home.findViewById(android.R.id.tabs);
        // The count of 3 relies on the shadows above placing the indicators in the TabWidget.
        assertEquals(3, tabs.getTabCount());

        tabs.getChildTabViewAt(1).performClick();
        idle(0);
        assertTrue(shownFragment(home) instanceof ContactListFragment);
        tabs.getChildTabViewAt(2).performClick();
        idle(0);
        assertTrue(shownFragment(home) instanceof SelfInfoFragment);
        tabs.getChildTabViewAt(0).performClick();
        idle(0);
        // The dial pad's state after the animations settle is recorded rather than assumed, and
        // each re-tap is compared against it.
        CallFragment call = (CallFragment) shownFragment(home);
        animate();
        boolean shown = call.isKeyboardShow();

        View callTab = tabs.getChildTabViewAt(0);
        // The current call tab shows its flag while the contacts tab hides it.
        assertEquals(View.VISIBLE, callTab.findViewById(R.id.tv_tab_flag).getVisibility());
        assertEquals(View.GONE, tabs.getChildTabViewAt(1).findViewById(R.id.tv_tab_flag).getVisibility());
        ImageView icon = callTab.findViewById(R.id.iv_tab_icon);
        // The icon is compared by the resource it was created from: one re-tap changes it, a
        // second restores it.
        int before = shadowOf(icon.getDrawable()).getCreatedFromResId();
        tap(callTab);
        assertEquals(!shown, call.isKeyboardShow());
        assertNotEquals(before, shadowOf(icon.getDrawable()).getCreatedFromResId());
        tap(callTab);
        assertEquals(shown, call.isKeyboardShow());
        assertEquals(before, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // updateTabIconUp sets the up-keyboard icon directly, whatever state the re-taps left.
        home.updateTabIconUp(BaseMainActivity.TAB_TAG_CALL);
        assertEquals(R.drawable.main_selector_010_tab_keyboard_up, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void earlyFocusIsSafeAndAClosedHomeKeepsNoCallReceiver() {
        // The activity is built without a bound user, and focus is given before visible(), the
        // early case.
        ActivityController<HomePageActivity> controller =
                Robolectric.buildActivity(HomePageActivity.class, new Intent()).create().start().resume();
        controller.get().onWindowFocusChanged(true);
        controller.visible();
        Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        // Outgoing-call receivers are counted first so the manifest's ones cancel out: toCallPhone
        // adds one, and destroy takes it away.
        int manifest = shadowOf(app).getReceiversForIntent(outgoing).size();
        controller.get().toCallPhone("13900001111");
        assertEquals(manifest + 1, shadowOf(app).getReceiversForIntent(outgoing).size());
        controller.pause().stop().destroy();
        assertEquals(manifest, shadowOf(app).getReceiversForIntent(outgoing).size());
    }

    @Test
    public void loggedInUserGoesFromTheSplashToHomeAndLogsIn() {
        // Every activity of the bound session is finished, so the launcher start begins from the
        // splash with just the stored data.
        bindNewUser(PHONE).finish();
        CipherApplication.finishAllActivitys();
        idle(0);
        String oldToken = XSStorageUtil.getInstance().getToken(app, PHONE);
        // A stale local counter: the start's getSpInfo puts the server's value back.
        XSStorageUtil.getInstance().saveModBoundTimes(app, 0);

        open(BeginPageActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The splash hands on to home with isFromBeginPage set.
        HomePageActivity home = follow(HomePageActivity.class);
        assertTrue(home.getIntent().getBooleanExtra("isFromBeginPage", false));
        waitUntil(() -> XSStorageUtil.getInstance().getModBoundTime(app) == 1);
        String token = XSStorageUtil.getInstance().getToken(app, PHONE);
        // A changed token shows that the start logged in again with the stored credentials.
        assertNotEquals(oldToken, token);
        assertEquals("+8617000000001", XSStorageUtil.getInstance().getSockpuppet(app));
    }

    private static Fragment shownFragment(HomePageActivity home) {
        // The fragment currently attached to the tab content container.
        return home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** A finger on the tab and off again, as a re-tap. */
    private static void tap(View tab) {
        // Down and up at the same point and time make a tap on the tab; the animations are then
        // run out before the caller checks state.
        long now = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        animate();
    }

    /** Runs the main looper on past the end of the running animations. */
    private static void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
