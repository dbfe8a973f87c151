/*
 * Drives the home screen's contacts tab under Robolectric. openContactsTab binds a user, adds
 * numbered contacts through DeviceProvider and switches the tab host to "Contacts_tag". It keeps
 * the tab view and its ListView in fields that every other helper reads, so it must run first in
 * each test. row maps an adapter position to a laid-out child, shown reads display names from the
 * adapter, and search types a key and waits for the expected names. The tests check letter
 * dividers, avatars, the index strip, the add and detail intents, the empty page, search
 * highlighting and back handling.
 */
package com.huawei.cipher.modules.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.huawei.cipher.AppTestCase;
import com.huawei.cipher.R;
import com.huawei.cipher.modules.contacts.activity.ContactDetailActivity;
import com.huawei.cipher.modules.contacts.activity.NoContactActivity;
import com.huawei.cipher.modules.contacts.adapter.ContactListAdapter;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;
import com.huawei.cipher.modules.main.HomePageActivity;
import com.thinkcool.circletextimageview.CircleTextImageView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.DeviceProvider;

/** The contacts tab on home: the list, its index and search, as the user reaches them. */
public class ContactListTest extends AppTestCase {

    /**
     * Set by openContactsTab and null until it runs; row, shown and search read these fields, so
     * they can't be used before it.
     */
    private HomePageActivity home;
    private View tab;
    private ListView list;

    /**
     * A bound user on home with the contacts tab shown, once the contacts are in the list: binding
     * adds the platform's number as a contact, "Call platform".
     */
    private void openContactsTab(String... names) {
        // The counts before and after binding pin down the contact that binding adds: none before,
        // one after.
        waitForContacts(0);
        home = bindNewUser(PHONE);
        waitForContacts(1);
        // Numbers are 1391234 followed by the index padded to four digits, so index 2 gets
        // 13912340002; the search test finds 李四 by 340002 through this.
        for (int i = 0; i < names.length; i++) {
            DeviceProvider.addContact(names[i], String.format("1391234%04d", i));
        }
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Contacts_tag");
        // Runs the queued main-thread work so the tab switch has attached its fragment before it
        // is looked up by tag.
        idle(0);
        tab = home.getSupportFragmentManager().findFragmentByTag("Contacts_tag").getView();
        list = tab.findViewById(R.id.contact_listview);
        // The adapter holds the added names plus the platform contact, so three names give a count
        // of 4; rows must also be laid out before row() can find them.
        waitUntil(() -> list.getAdapter().getCount() == names.length + 1 && list.getChildCount() > 0);
    }

    /**
     * The ListView only has children for laid-out rows, so the position is shifted by the first
     * visible one: with 9 first, position 10 is child 1, and an off-screen position gives null.
     */
    private View row(int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the adapter's items rather than the rows, so it follows the filtered data even before
     * a new layout pass.
     */
    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((ContactSummary) list.getAdapter().getItem(i)).getDisplayname());
        }
        return names;
    }

    /**
     * Setting the text drives the filter; the wait needs both the expected names in order and
     * exactly that many laid-out rows, and with no expected names it waits for an empty list. On a
     * timeout, assertEquals reports a name mismatch; if the names did match, the row count was at
     * fault and the original error is rethrown.
     */
    private void search(String key, String... expected) {
        ((EditText) tab.findViewById(R.id.search_bar_input)).setText(key);
        try {
            waitUntil(() -> shown().equals(Arrays.asList(expected)) && list.getChildCount() == expected.length);
        } catch (AssertionError timedOut) {
            assertEquals(Arrays.asList(expected), shown());
            throw timedOut;
        }
    }

    /**
     * Requires exactly one ForegroundColorSpan and checks its range with the end exclusive, e.g.
     * "ob" in "Bob" gives 1 to 3; plain text without spans fails the cast to Spanned.
     */
    private static void assertHighlighted(TextView view, int start, int end) {
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(end, text.getSpanEnd(spans[0]));
    }

    /**
     * getDeclaredField doesn't search superclasses, so the field must be declared on the object's
     * runtime class itself.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void listShowsLettersAvatarsJumpsByIndexAndAddsAndOpensContacts() throws Exception {
        // Eighteen names, two for each letter A to I, plus the platform contact under C give 19
        // rows sorted by name.
        openContactsTab("Amy", "Alan", "Ben", "Bo", "Cal", "Cy", "Dan", "Di", "Ed", "Eve",
                "Fay", "Flo", "Gus", "Guy", "Hal", "Hy", "Ian", "Ivy");

        // The adapter's list is refilled before its rows are bound again.
        waitUntil(() -> "Alan".equals(text(row(0), R.id.txt_name)));
        // Alan sorts before Amy, so row 0 opens the A group and shows the divider, row 1 (Amy)
        // shares the letter and hides it, and row 2 (Ben) starts B.
        View first = row(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.letter_divider).getVisibility());
        assertEquals("A", text(first, R.id.txt_divider_letter));
        assertEquals(View.GONE, row(1).findViewById(R.id.letter_divider).getVisibility());
        assertEquals("B", text(row(2), R.id.txt_divider_letter));
        CircleTextImageView avatar = first.findViewById(R.id.portrait);
        assertEquals("an", field(avatar, "text"));
        // The fill colour is looked up under "a", the lowercase initial of Alan, and resolved
        // through the resources before comparing with the paint.
        int colour = ContactManager.getInstance(app).getAllPortraitColorMap().get("a");
        assertEquals(app.getResources().getColor(colour), ((Paint) field(avatar, "fillPaint")).getColor());

        // The strip centres its letters A-I, so its middle is E; E starts at 9 (the platform contact is a C).
        View index = tab.findViewById(R.id.letterWidget);
        // Counting the sorted rows (A 0-1, B 2-3, C 4-6, D 7-8), Ed is at 9 and Eve at 10; a
        // single ACTION_DOWN at half the strip's height is enough to jump.
        long now = SystemClock.uptimeMillis();
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, index.getHeight() / 2f, 0));
        waitUntil(() -> list.getFirstVisiblePosition() == 9);
        // tab.findViewById returns the first view with that id in the tab, which must show E after
        // the jump.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.letter_divider).getVisibility());
        assertEquals("E", text(tab, R.id.txt_divider_letter));

        ((View) tab.findViewById(R.id.main_contacts_001_titlebar).findViewById(R.id.base_titlebar_right_btn))
                .performClick();
        // The title bar's right button starts the platform's insert-contact screen on the contacts
        // URI.
        Intent insert = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());

        // Position 10 is Eve by the count above; the detail screen receives her ContactSummary as
        // a serializable extra.
        list.performItemClick(row(10), 10, 10);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Eve", ((ContactSummary) detail.getSerializableExtra("INTENT_PARAM_CONTACT")).getDisplayname());

        // A recycled row bound to a contact with a negative id shows the default avatar without initials.
        ContactListAdapter adapter = new ContactListAdapter(app, 0);
        adapter.setDatas(Arrays.asList(new ContactSummary(-1, "13700000009", "Zed", 0, -1)), null);
        assertEquals("", field(adapter.getView(0, row(10), list).findViewById(R.id.portrait), "text"));
    }

    @Test
    public void emptyListLeadsToTheNoContactPage() {
        // With no names the list holds just the platform contact; deleting every contact through
        // the resolver empties it, and the no-result view then appears and opens NoContactActivity
        // when tapped.
        openContactsTab();
        app.getContentResolver().delete(ContactsContract.Contacts.CONTENT_URI, null, null);
        waitForContacts(0);
        View empty = tab.findViewById(R.id.contact_no_result_view);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        empty.performClick();
        follow(NoContactActivity.class);
    }

    @Test
    public void searchFindsByInitialsPinyinNameAndNumberAndBackClosesOnlyTheSearch() {
        // Two Chinese names and one Latin one cover matching by pinyin initials, by a pinyin
        // syllable in mixed case, by part of the name and by part of the number.
        openContactsTab("张三", "Bob", "李四");
        tab.findViewById(R.id.head_search).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.contact_real_search_bar).getVisibility());

        // "zs" matches the initials of 张三, so both characters, 0 to 2, are marked.
        search("zs", "张三");
        assertHighlighted(row(0).findViewById(R.id.txt_name), 0, 2);
        // "sI" matches the pinyin of 四 regardless of case, so only the second character is marked.
        search("sI", "李四");
        assertHighlighted(row(0).findViewById(R.id.txt_name), 1, 2);
        search("ob", "Bob");
        assertHighlighted(row(0).findViewById(R.id.txt_name), 1, 3);
        search("340002", "李四");
        assertEquals("13912340002", text(row(0), R.id.txt_info));
        assertHighlighted(row(0).findViewById(R.id.txt_info), 5, 11);
        // "qq" matches nothing, so search waits for an empty list before the no-result view is
        // checked.
        search("qq");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.search_no_result).getVisibility());

        // A full back press, down then up, closes the search instead of the activity: home stays
        // open, the bar and cover hide, and the full list returns with Latin names before Chinese
        // ones.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertFalse(home.isFinishing());
        assertEquals(View.GONE, tab.findViewById(R.id.contact_real_search_bar).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.transparent_cover).getVisibility());
        assertEquals(Arrays.asList("Bob", "Call platform", "李四", "张三"), shown());
        assertTrue(tab.findViewById(R.id.main_contacts_001_titlebar).isShown());
    }
}
