/*
 * Checks the welcome guide both on its own and when reached from the self tab's help entry. On its
 * own, the dots follow the pager, the go button leads to login only from the last page, and a
 * later start goes straight on to login. From the help entry, go just closes the guide.
 */
package com.huawei.cipher.modules.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.huawei.cipher.AppTestCase;
import com.huawei.cipher.R;
import com.huawei.cipher.modules.login.activity.LoginActivity;
import com.huawei.cipher.modules.main.HomePageActivity;

import org.junit.Test;

public class WelcomeJobsTest extends AppTestCase {

    @Test
    public void guideDotsFollowPagesGoOpensLoginAndNextStartSkipsIt() {
        WelcomeActivity welcome = open(WelcomeActivity.class, new Intent());
        ViewPager pager = welcome.findViewById(R.id.login_001_viewpager);
        RadioGroup dots = welcome.findViewById(R.id.login_001_radiogroup);
        View go = welcome.findViewById(R.id.welcome_go);
        // The guide has three pages; on page 0 the first dot is checked and go is hidden.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());
        assertEquals(View.GONE, go.getVisibility());
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) dots.getChildAt(1)).isChecked());
        // performClick runs the listener even on a hidden view, so this checks that a click from
        // page 1 starts nothing.
        go.performClick();
        idle(0);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Clicking the third dot moves the pager to page 2, which shows the go button.
        dots.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        follow(LoginActivity.class);
        assertTrue(welcome.isFinishing());

        // After the first run ended at login, opening the guide again forwards to login and
        // finishes at once.
        WelcomeActivity again = open(WelcomeActivity.class, new Intent());
        follow(LoginActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void helpOnTheSelfTabShowsTheGuideAgainAndClosesBack() {
        HomePageActivity home = bindNewUser(PHONE);
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("myinfo_tag");
        idle(0);
        // Each call removes one pending start, so the loop empties the queue and the null checks
        // below see only starts caused by the help entry.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Drops the starts before this one.
        }
        home.findViewById(R.id.myinfo_welcome_entrance).performClick();
        WelcomeActivity welcome = follow(WelcomeActivity.class);
        ViewPager pager = welcome.findViewById(R.id.login_001_viewpager);
        pager.setCurrentItem(2);
        welcome.findViewById(R.id.welcome_go).performClick();
        idle(0);
        // Opened from help, go on the last page finishes the guide without starting login.
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        home.findViewById(R.id.myinfo_welcome_entrance).performClick();
        WelcomeActivity again = follow(WelcomeActivity.class);
        idle(0);
        // Unlike a normal start, a second opening from help stays open after idling, and nothing
        // else is started.
        assertFalse(again.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
