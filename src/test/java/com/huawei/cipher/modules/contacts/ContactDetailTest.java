/*
 * Tests ContactDetailActivity under Robolectric, opening it with a ContactSummary in the
 * "INTENT_PARAM_CONTACT" extra. That summary is either found by name in ContactManager's cache or
 * built for an unknown number. The helpers tap a popup-menu row by its text, count provider rows
 * for a one-argument selection, and fix a time at noon the day before. The tests cover the number
 * list and the date-grouped call log, calls placed through the backend, receiver cleanup, editing,
 * clearing the call log (including while the screen is destroyed), deleting, the unknown-number
 * menu requests, and the photo viewer.
 */
package com.huawei.cipher.modules.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.cipher.AppTestCase;
import com.huawei.cipher.R;
import com.huawei.cipher.common.util.XSThreadUtil;
import com.huawei.cipher.common.util.XSTimeUtil;
import com.huawei.cipher.modules.contacts.activity.CommonPicActivity;
import com.huawei.cipher.modules.contacts.activity.ContactDetailActivity;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import device.DeviceProvider;

/** The contact detail, opened with a contact of the list or an unknown number as its callers do. */
public class ContactDetailTest extends AppTestCase {

    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600_000L;

    /**
     * Both are replaced by every openDetail; the previous activity is not destroyed there.
     */
    private ActivityController<ContactDetailActivity> controller;
    private ContactDetailActivity detail;

    /** Opens the detail of the cached contact of this name, as a list row does. */
    private void openDetail(String name) {
        // Scans the whole list and keeps the last match, so the later of two same-named entries is
        // opened. With no match, null is passed on as the extra.
        ContactSummary found = null;
        for (ContactSummary c : ContactManager.getInstance(app).getPhones()) {
            if (name.equals(c.getDisplayname())) {
                found = c;
            }
        }
        openDetail(found);
    }

    private void openDetail(ContactSummary contact) {
        controller = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("INTENT_PARAM_CONTACT", contact)).setup();
        detail = controller.get();
        idle(0);
    }

    /** Opens the title bar's menu and taps the row with this text. */
    private void menu(int textRes) {
        // The popup exists only after this click, which is why its rows are read from the latest
        // popup window afterwards. Every row is cast to TextView.
        detail.findViewById(R.id.base_titlebar_right_btn).performClick();
        ViewGroup rows = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            if (row.getText().toString().equals(app.getString(textRes))) {
                row.performClick();
                idle(0);
                return;
            }
        }
        // Failing when no row matches keeps a missing menu entry from passing silently.
        throw new AssertionError("no menu row " + app.getString(textRes));
    }

    private int rows(Uri uri, String selection, String arg) {
        // The cursor is closed once it has been counted, and the selection must hold exactly one
        // "?".
        Cursor c = app.getContentResolver().query(uri, null, selection, new String[]{arg}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Sets 12:00 today, then steps back one day, leaving seconds and milliseconds as they are now.
     * Noon keeps the hour offsets below inside their days: minus 1 h gives 11:00 yesterday, and
     * plus DAY minus 3 h gives 09:00 today.
     */
    private static long yesterdayNoon() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        day.add(Calendar.DATE, -1);
        return day.getTimeInMillis();
    }

    @Test
    public void detailShowsTheNumbersAndTheCallLogGroupedByDate() {
        waitForContacts(0);
        DeviceProvider.addContact("张三", "13800000001", "13800000002");
        long yesterday = yesterdayNoon();
        DeviceProvider.addCallLog("13800000001", CallLog.Calls.INCOMING_TYPE, yesterday, 30);
        DeviceProvider.addCallLog("13800000002", CallLog.Calls.MISSED_TYPE, yesterday - 3600_000, 0);
        DeviceProvider.addCallLog("13800000001", CallLog.Calls.OUTGOING_TYPE, yesterday - 3 * DAY, 10);
        // The log therefore falls into today (09:00), yesterday (12:00 and 11:00) and four days
        // ago, with entries from both numbers.
        DeviceProvider.addCallLog("13800000002", CallLog.Calls.INCOMING_TYPE, yesterday + DAY - 3 * 3600_000, 5);
        waitForContacts(1);
        openDetail("张三");

        assertEquals("张三", ((TextView) detail.findViewById(R.id.base_titlebar_left_title)).getText().toString());
        ListView numbers = detail.findViewById(R.id.contact_detail_content_num);
        assertEquals(2, numbers.getAdapter().getCount());
        assertEquals("13800000002", numbers.getAdapter().getItem(1));
        ExpandableListView log = detail.findViewById(R.id.hy_view_left_sliding_list);
        ExpandableListAdapter groups = log.getExpandableListAdapter();
        // The groups fill in after the screen opens, so the test waits for all three before
        // indexing them.
        waitUntil(() -> groups.getGroupCount() == 3);
        String[] days = {app.getString(R.string.str_base_today), app.getString(R.string.str_base_yesterday),
                XSTimeUtil.convert2FormatDateTime(app, yesterday - 3 * DAY)};
        for (int i = 0; i < 3; i++) {
            assertEquals(days[i], ((TextView) groups.getGroupView(i, true, null, log)
                    .findViewById(R.id.call_log_group_name)).getText().toString());
            // Only yesterday, at index 1, holds two calls.
            assertEquals(i == 1 ? 2 : 1, groups.getChildrenCount(i));
        }
        assertEquals(View.VISIBLE, detail.findViewById(R.id.call_log_title).getVisibility());
        assertTrue(log.isGroupExpanded(2));
    }

    @Test
    public void tappingANumberCallsItThroughThePlatform() {
        waitForContacts(0);
        // Binding a user adds one cached entry of its own, hence the counts 1 and then 2.
        bindNewUser(PHONE);
        waitForContacts(1);
        DeviceProvider.addContact("张三", "13800000001", "13800000002");
        waitForContacts(2);
        openDetail("张三");

        ListView numbers = detail.findViewById(R.id.contact_detail_content_num);
        // The number rows exist only after layout, so the test waits for both children before
        // clicking.
        waitUntil(() -> numbers.getChildCount() == 2);
        Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        // The baseline receiver count for outgoing-call broadcasts lets the test show later that
        // the detail's receiver is gone.
        int receivers = shadowOf(app).getReceiversForIntent(outgoing).size();
        numbers.getChildAt(1).performClick();
        // The call for the tapped row 1 goes through the backend, recorded under the bound user's
        // "+86"-prefixed number.
        waitUntil(() -> "13800000002".equals(backend.lastCallee("+86" + PHONE)));

        // The outgoing call's broadcast releases the detail's receiver; leaving within two seconds of a
        // call leaves nothing behind.
        app.sendBroadcast(outgoing.putExtra(Intent.EXTRA_PHONE_NUMBER, "13800000002"));
        idle(0);
        assertEquals(receivers, shadowOf(app).getReceiversForIntent(outgoing).size());
        // This second tap gets no outgoing broadcast, so only destroying the screen and letting 3
        // s of main-looper time pass can restore the baseline.
        numbers.getChildAt(0).performClick();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(receivers, shadowOf(app).getReceiversForIntent(outgoing).size());
    }

    @Test
    public void menuEditsClearsTheCallLogAndDeletesAfterTheDialog() throws Exception {
        waitForContacts(0);
        long id = DeviceProvider.addContact("张三", "13800000001");
        DeviceProvider.addContact("Bob", "13900000002");
        DeviceProvider.addCallLog("13800000001", CallLog.Calls.INCOMING_TYPE, yesterdayNoon(), 30);
        waitForContacts(2);
        openDetail("张三");
        View title = detail.findViewById(R.id.call_log_title);
        // The title appears once the call log has loaded, so menu actions start against a filled
        // log.
        waitUntil(() -> title.getVisibility() == View.VISIBLE);

        menu(R.string.str_edit_contact);
        // Editing uses a plain startActivity with ACTION_EDIT on the contact's URI, built from the
        // provider id.
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content://com.android.contacts/contacts/" + id, edit.getDataString());

        menu(R.string.str_clear_contact_calllog);
        // Clearing hides the title, removes this number's CallLog rows, and shows a toast whose
        // custom view carries the success text.
        waitUntil(() -> title.getVisibility() == View.GONE);
        assertEquals(0, rows(CallLog.Calls.CONTENT_URI, "number = ?", "13800000001"));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(app.getString(R.string.str_base_delete_suc), toast.getText().toString());

        menu(R.string.str_delete_contact);
        // The left dialog button cancels and the screen stays. The right one confirms, so the
        // screen finishes and the contact row is gone. The cache then drops to Bob alone.
        clickDialog(R.id.base_dialog_left);
        assertFalse(detail.isFinishing());
        menu(R.string.str_delete_contact);
        clickDialog(R.id.base_dialog_right);
        assertTrue(detail.isFinishing());
        assertEquals(0, rows(ContactsContract.Contacts.CONTENT_URI, "_id = ?", "" + id));
        waitForContacts(1);
        assertEquals("Bob", ContactManager.getInstance(app).getPhones().get(0).getDisplayname());

        // Leaving while the call log is being cleared still clears it and says so.
        DeviceProvider.addCallLog("13900000002", CallLog.Calls.INCOMING_TYPE, yesterdayNoon(), 30);
        openDetail("Bob");
        waitUntil(() -> detail.findViewById(R.id.call_log_title).getVisibility() == View.VISIBLE);
        // Background tasks queue on one thread, held until the screen is gone.
        Field pool = XSThreadUtil.class.getDeclaredField("executorService");
        pool.setAccessible(true);
        // Reflection swaps XSThreadUtil's executor for a single-thread one. The first task blocks
        // on the semaphore, so the clear task queues behind it and runs only after destroy and
        // release.
        pool.set(XSThreadUtil.getInstance(), Executors.newSingleThreadExecutor());
        Semaphore left = new Semaphore(0);
        XSThreadUtil.getInstance().submitTask(left::acquireUninterruptibly);
        // The baseline toast count means a higher count proves that the clear reported its result
        // after the screen was gone.
        int toasts = ShadowToast.shownToastCount();
        menu(R.string.str_clear_contact_calllog);
        controller.pause().stop().destroy();
        left.release();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(0, rows(CallLog.Calls.CONTENT_URI, "number = ?", "13900000002"));
    }

    @Test
    public void anUnknownNumberOffersToCreateOrAddToAContact() {
        openDetail(new ContactSummary(-1, "13700000009", "", 0, -1));
        // With no contact behind the summary, the title falls back to the number.
        assertEquals("13700000009",
                ((TextView) detail.findViewById(R.id.base_titlebar_left_title)).getText().toString());

        ShadowActivity shadow = shadowOf(detail);
        menu(R.string.main_call_004_create_contact);
        ShadowActivity.IntentForResult create = shadow.getNextStartedActivityForResult();
        // "Create" starts ACTION_INSERT for result with code 257, and "add" starts
        // ACTION_INSERT_OR_EDIT with 258. Both carry the number in Insert.PHONE.
        assertEquals(257, create.requestCode);
        assertEquals(Intent.ACTION_INSERT, create.intent.getAction());
        assertEquals("13700000009", create.intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        menu(R.string.main_call_004_add_contact);
        ShadowActivity.IntentForResult add = shadow.getNextStartedActivityForResult();
        assertEquals(258, add.requestCode);
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.intent.getAction());
        assertEquals("13700000009", add.intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // A call log entry without a number offers the same.
        openDetail(new ContactSummary(-1, "", "", 0, -1));
        menu(R.string.main_call_004_create_contact);
        assertEquals(257, shadowOf(detail).getNextStartedActivityForResult().requestCode);
        menu(R.string.main_call_004_add_contact);
        assertEquals(258, shadowOf(detail).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void thePortraitOpensTheBigPictureOnlyWhenThereIsAPhoto() throws Exception {
        waitForContacts(0);
        DeviceProvider.addContact("Amy", "13600000001");
        long id = DeviceProvider.addContact("Bob", "13900000002");
        Cursor raw = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.RAW_CONTACT_ID}, "contact_id = ?", new String[]{"" + id}, null);
        raw.moveToFirst();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // ImageIO encodes an 8×8 RGB image as PNG bytes for the Photo data row.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        ContentValues photo = new ContentValues();
        photo.put(ContactsContract.Data.RAW_CONTACT_ID, raw.getLong(0));
        photo.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
        photo.put(Photo.PHOTO, png.toByteArray());
        raw.close();
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, photo);
        waitForContacts(2);

        openDetail("Amy");
        detail.findViewById(R.id.contact_detail_portrait).performClick();
        // Amy has no photo, so tapping the portrait starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        openDetail("Bob");
        detail.findViewById(R.id.contact_detail_portrait).performClick();
        Intent big = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonPicActivity.class.getName(), big.getComponent().getClassName());
        // The viewer receives the contact's URI in PICURL rather than the image bytes.
        assertEquals("content://com.android.contacts/contacts/" + id, big.getStringExtra(CommonPicActivity.PICURL));
        CommonPicActivity pic = open(CommonPicActivity.class, big);
        ImageView image = pic.findViewById(R.id.msg_iv_pic_viewer);
        // The image loads after the viewer opens, and its drawable's intrinsic width matches the
        // 8-pixel PNG.
        waitUntil(() -> image.getDrawable() != null);
        assertEquals(8, image.getDrawable().getIntrinsicWidth());
    }
}
