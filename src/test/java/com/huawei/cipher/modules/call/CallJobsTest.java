/*
 * Exercises the dial pad, the call search, the call button, the call log list and the phone-state
 * services through the real activities. Contacts and call logs come from a device provider. Most
 * tests first bind a user with bindNewUser, which leaves the platform number that calls go
 * through. The helpers press pad keys, read back the ACTION_CALL the app starts, send phone-state
 * broadcasts and look at attached windows. Call logs live in two stores, the device call log and
 * the app's own call store, and several tests check how CallLogManager groups, records and deletes
 * across both.
 */
package com.huawei.cipher.modules.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.cipher.AppTestCase;
import com.huawei.cipher.R;
import com.huawei.cipher.modules.call.bean.CallLogConversion;
import com.huawei.cipher.modules.call.bean.ContactCallLog;
import com.huawei.cipher.modules.call.floatwindow.FloatWindowUtil;
import com.huawei.cipher.modules.call.floatwindow.service.PhoneStateService;
import com.huawei.cipher.modules.call.receiver.PhoneStateReceiver;
import com.huawei.cipher.modules.call.util.CallLogManager;
import com.huawei.cipher.modules.contacts.ContactManager;
import com.huawei.cipher.modules.contacts.activity.ContactDetailActivity;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;
import com.huawei.cipher.modules.main.HomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Iterator;
import java.util.List;

import device.DeviceProvider;

/** The call tab and the call services, each job from the start against the backend and device stand-ins. */
public class CallJobsTest extends AppTestCase {

    private static final String ALICE = "13900001111";
    private static final String BOB = "13700002222";
    /** The platform number the backend gives the first binding (+8610000000001), as dialled. */
    private static final String PLATFORM = "010000000001";
    /**
     * One hour in milliseconds, used to place call-log entries in time.
     */
    private static final long HOUR = 3_600_000L;

    @Test
    public void dialPadAppendsKeysAndDeletes() {
        HomePageActivity home = bindNewUser(PHONE);
        View pad = home.findViewById(R.id.main_call_001_keyboard);
        TextView entered = pad.findViewWithTag("dial_keyboard_entered");
        // Presses 1, 3, * and #. A long click on zero then adds "+", so the entry reads "13*#+".
        press(pad, "13*#");
        pad.findViewWithTag("dial_button_zero").performLongClick();
        // Moves the looper clock on by 20 ms so that what the long click posted runs before the
        // check.
        idleFor(20);
        assertEquals("13*#+", entered.getText().toString());
        pad.findViewWithTag("dial_backspace_button").performClick();
        assertEquals("13*#", entered.getText().toString());
        // A long click on backspace clears the whole entry. The 300 ms given to the looper clock
        // let its posted work finish.
        pad.findViewWithTag("dial_backspace_button").performLongClick();
        idleFor(300);
        assertEquals("", entered.getText().toString());
    }

    @Test
    public void dialingSearchesContactsOrOffersToAddOne() {
        contact("Alice", ALICE);
        HomePageActivity home = bindNewUser(PHONE);
        View pad = home.findViewById(R.id.main_call_001_keyboard);
        XSPCallSearchList search = home.findViewById(R.id.main_call_001_search_list);
        // "0000" appears in Alice's number 13900001111, so the search list replaces the call log
        // list.
        press(pad, "0000");
        waitUntil(() -> search.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.call_log_list).getVisibility());
        ListView list = search.getListView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Alice", text(row, R.id.call_item_log_text_name));
        Spanned number = (Spanned) ((TextView) row.findViewById(R.id.call_item_log_text_num)).getText();
        assertEquals(ALICE, number.toString());
        ForegroundColorSpan[] marks = number.getSpans(0, number.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        // The highlight covers the match. In "13900001111" the four zeros sit at indices 3 to 6,
        // so the span runs from 3 to the end index 7.
        assertEquals(3, number.getSpanStart(marks[0]));
        assertEquals(7, number.getSpanEnd(marks[0]));

        // The entry becomes "00009", which matches no contact. The hint with the add-contact
        // choices appears, and the search list hides.
        press(pad, "9");
        View hint = home.findViewById(R.id.dial_call_hint_msg);
        waitUntil(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.getVisibility());
        home.findViewById(R.id.dial_call_add_new_contact).performClick();
        // Both add choices start an activity for a result. The entered digits go in the
        // Insert.PHONE extra.
        Intent insert = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
        assertEquals("00009", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        home.findViewById(R.id.dial_call_add_to_exist_contact).performClick();
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, edit.getAction());
        assertEquals("00009", edit.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void callButtonAsksTheBackendAndDialsThePlatformNumber() {
        HomePageActivity home = bindNewUser(PHONE);
        View pad = home.findViewById(R.id.main_call_001_keyboard);
        press(pad, ALICE);
        home.findViewById(R.id.btn_call).performClick();
        // The call goes to the platform number. The backend learns the real callee, Alice, for the
        // bound phone.
        assertEquals("tel:" + PLATFORM, dialed());
        assertEquals(ALICE, backend.lastCallee("+86" + PHONE));

        // The entry now contains "*#". Calling it must give the phone-number-standard toast and
        // start no activity.
        press(pad, "*#");
        home.findViewById(R.id.btn_call).performClick();
        String rejected = home.getString(R.string.main_sms_009_phone_num_standard);
        waitUntil(() -> rejected.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutTheBackendItDialsPlatformThenTarget() {
        HomePageActivity home = bindNewUser(PHONE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the app cannot ask the backend, so it dials the platform number
        // and then the target in one dial string.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.toCallPhone("+44 20 7");
        // Worked example: "+44 20 7" becomes "0044207". The "+" turns into "00" and the spaces go,
        // the comma separates the platform number from the target, and the "#" at the end is
        // encoded as "%23".
        assertEquals("tel:" + PLATFORM + ",0044207%23", dialed());

        shadowOf(cm).setActiveNetworkInfo(network);
        // The network is back but the backend is stopped. The request fails, so the same
        // platform-then-target string is dialled.
        backend.stop();
        home.toCallPhone(ALICE);
        assertEquals("tel:" + PLATFORM + "," + ALICE + "%23", dialed());
    }

    @Test
    public void withoutABindingItDialsDirectlyAndSaysSo() {
        // Opened without bindNewUser, so no binding is stored.
        HomePageActivity home = open(HomePageActivity.class, new Intent());
        home.toCallPhone(ALICE);
        assertEquals("tel:" + ALICE, dialed());
        // Runs the looper so the dialog is shown after the direct call.
        idle(0);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_message);
        assertEquals(home.getString(R.string.login_005_tips_006), message.getText().toString());
    }

    @Test
    public void callLogListGroupsNamesAndOpensTheDetail() {
        long aliceId = contact("Alice", ALICE);
        long now = System.currentTimeMillis();
        // Two calls with Alice, one minute and one hour ago, and one call with Bob two hours ago.
        // Only Alice is a contact.
        DeviceProvider.addCallLog(ALICE, CallLog.Calls.MISSED_TYPE, now - 60_000, 0);
        DeviceProvider.addCallLog(ALICE, CallLog.Calls.INCOMING_TYPE, now - HOUR, 30);
        DeviceProvider.addCallLog(BOB, CallLog.Calls.OUTGOING_TYPE, now - 2 * HOUR, 10);
        HomePageActivity home = bindNewUser(PHONE);
        ListView list = home.findViewById(R.id.hy_view_left_sliding_list);
        // The list shows two rows because Alice's two calls fall into one group.
        waitUntil(() -> list.getAdapter().getCount() == 2);

        View alice = list.getAdapter().getView(0, null, list);
        assertEquals("Alice(2)", text(alice, R.id.call_item_log_text_name));
        assertEquals(ALICE, text(alice, R.id.call_item_log_text_num));
        assertFalse(text(alice, R.id.call_item_log_text_time).isEmpty());
        // Alice's newest entry is the missed call, and her row shows tab_dial_jujie.
        assertEquals(R.drawable.tab_dial_jujie, iconOf(alice));
        View other = list.getAdapter().getView(1, null, list);
        // Bob has no contact, so his number is shown as the name. His only call is outgoing, and
        // his row shows tab_dial_bochu.
        assertEquals(BOB, text(other, R.id.call_item_log_text_name));
        assertEquals(R.drawable.tab_dial_bochu, iconOf(other));

        alice.findViewById(R.id.call_item_log_image_detail).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(aliceId, ((ContactSummary) detail.getSerializableExtra("INTENT_PARAM_CONTACT")).getContactId());
        // Tapping the row itself calls Bob through the platform number, as the call button does.
        other.findViewById(R.id.call_item_log_scroll).performClick();
        assertEquals("tel:" + PLATFORM, dialed());
        assertEquals(BOB, backend.lastCallee("+86" + PHONE));
    }

    @Test
    public void swipeDeletesAnEntryAndClearAllAsksFirst() {
        long now = System.currentTimeMillis();
        DeviceProvider.addCallLog(ALICE, CallLog.Calls.INCOMING_TYPE, now - HOUR, 30);
        DeviceProvider.addCallLog(BOB, CallLog.Calls.OUTGOING_TYPE, now - 2 * HOUR, 10);
        HomePageActivity home = bindNewUser(PHONE);
        ListView list = home.findViewById(R.id.hy_view_left_sliding_list);
        // The rows must be laid out as children as well as counted, because the swipe below uses
        // their position on screen.
        waitUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);

        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // A drag from 20 px inside the right edge to the middle, at the height of the first row,
        // reveals that row's delete area.
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() / 2f, y);
        View delete = row.findViewById(R.id.calllog_layout);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The delete reaches the device call log first. The list drops the row only after it
        // reloads.
        waitUntil(() -> deviceCalls() == 1);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(BOB, ((CallLogConversion) list.getAdapter().getItem(0)).getNumber());

        // The title bar's right button asks for confirmation first. Only the right dialog button
        // empties both the device log and the list.
        home.findViewById(R.id.main_call_001_titlebar).findViewById(R.id.base_titlebar_right_btn).performClick();
        clickDialog(R.id.base_dialog_right);
        waitUntil(() -> deviceCalls() == 0);
        waitUntil(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void logsOfOneNumberGroupWithin24HoursOnly() {
        CallLogManager manager = CallLogManager.getInstance(app);
        long now = System.currentTimeMillis();
        DeviceProvider.addCallLog(ALICE, CallLog.Calls.INCOMING_TYPE, now, 30);
        DeviceProvider.addCallLog(ALICE, CallLog.Calls.MISSED_TYPE, now - 23 * HOUR, 0);
        DeviceProvider.addCallLog(ALICE, CallLog.Calls.OUTGOING_TYPE, now - 25 * HOUR, 10);
        // A call placed to the platform number two days ago, recorded in the app store under Bob.
        long toBob = record(DeviceProvider.addCallLog(PLATFORM, CallLog.Calls.OUTGOING_TYPE, now - 48 * HOUR, 10), BOB);

        List<CallLogConversion> all = manager.loadAllCallLogConversions(null, 0);
        // Alice's calls at 0 h and -23 h form one entry of two calls. The call at -25 h stands
        // alone, although it is only 2 h from the -23 h one, so the 24 hours here count from the
        // newest call of the group.
        assertEquals(3, all.size());
        assertEquals(ALICE, all.get(0).getNumber());
        assertEquals(2, all.get(0).getCallTimes());
        assertEquals(ALICE, all.get(1).getNumber());
        assertEquals(1, all.get(1).getCallTimes());
        assertEquals(BOB, all.get(2).getNumber());
        // Bob's entry comes from the app record, and its conversion id is the id of the device row
        // it was recorded from.
        assertEquals(String.valueOf(toBob), all.get(2).getConversionId());
    }

    @Test
    public void aReloadGroupsAnAppRecordWithoutIdAndLeavesTheShownListWhole() {
        CallLogManager manager = CallLogManager.getInstance(app);
        long now = System.currentTimeMillis();
        ContactCallLog noId = new ContactCallLog();
        noId.setNumber(ALICE);
        noId.setLastTimeCalled(String.valueOf(now));
        noId.setLastCallType(CallLog.Calls.OUTGOING_TYPE);
        // The app record has no call id. A reload must still join it to Alice's device call from
        // an hour earlier, giving one entry of two calls.
        CallLogManager.insertCipherCallLog(noId);
        DeviceProvider.addCallLog(ALICE, CallLog.Calls.INCOMING_TYPE, now - HOUR, 30);

        List<CallLogConversion> all = manager.loadAllCallLogConversions(null, 0);
        assertEquals(1, all.size());
        assertEquals(2, all.get(0).getCallTimes());
        // The iterator is taken before the reload and read after it. The reload must therefore
        // leave the list it walks whole, neither emptied nor changed in place.
        Iterator<CallLogConversion> shown = manager.getAllCallLogConversion().iterator();
        manager.loadAllCallLogConversions(null, 0);
        assertEquals(ALICE, shown.next().getNumber());
    }

    @Test
    public void tappingTheFloatWindowLeavesItInPlace() {
        FloatWindowUtil.getInstance().showFloatView(app);
        idle(0);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View view = wm.getViews().get(0);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        int x = lp.x;
        int y = lp.y;
        // The window is placed away from the top-left corner, so a move back to 0 would show.
        assertTrue(x > 0 && y > 0);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // 10 px into the view, below the 25 px status bar the view allows for.
            MotionEvent event = MotionEvent.obtain(0, 0, action, x + 10, y + 35, 0);
            // The event is created in screen coordinates and moved into view coordinates. Raw (x +
            // 10, y + 35) minus (x, y + 25) gives (10, 10) inside the view.
            event.offsetLocation(-x, -y - 25);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // A down and an up at the same spot count as a tap, and the window's position must not
        // change.
        assertEquals(x, lp.x);
        assertEquals(y, lp.y);
    }

    @Test
    public void deleteByIdAndByNumberReachBothStores() {
        CallLogManager manager = CallLogManager.getInstance(app);
        long now = System.currentTimeMillis();
        long toAlice = record(DeviceProvider.addCallLog(PLATFORM, CallLog.Calls.OUTGOING_TYPE, now - HOUR, 10), ALICE);
        DeviceProvider.addCallLog(ALICE, CallLog.Calls.INCOMING_TYPE, now, 30);
        long toBob = record(DeviceProvider.addCallLog(PLATFORM, CallLog.Calls.OUTGOING_TYPE, now - 2 * HOUR, 10), BOB);

        // Deleting by id removes the device row and the app record recorded from it, and returns
        // 1.
        assertEquals(1, manager.deleteCallLogDetailById(String.valueOf(toAlice)));
        assertNull(CallLogManager.getCallLogByCallId(String.valueOf(toAlice)));
        assertNull(CallLogManager.getCipherCallLogByCallId(String.valueOf(toAlice)));
        assertEquals(1, manager.deleteCallLogDetailByPhoneNum(ALICE));
        assertEquals(1, manager.deleteCallLogDetailByPhoneNum(BOB));
        assertNull(CallLogManager.getCipherCallLogByCallId(String.valueOf(toBob)));
        // Three device rows existed at the start. After the three deletions, one is left.
        assertEquals(1, deviceCalls());
        // An empty id returns -1.
        assertEquals(-1, manager.deleteCallLogDetailById(""));
    }

    @Test
    public void ringingShowsTheFloatWindowOnlyForTheBoundNumber() {
        bindNewUser(PHONE);
        // The binding starts PhoneStateService. The test builds that service from the same intent
        // so its windows can be inspected.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PhoneStateService.class.getName(), started.getComponent().getClassName());
        PhoneStateService service = Robolectric.buildService(PhoneStateService.class, started)
                .create().startCommand(0, 1).get();

        // A ring from the platform number shows the incoming-call window. A ring from any other
        // number takes it away.
        phoneState(TelephonyManager.CALL_STATE_RINGING, "+8610000000001");
        waitUntil(() -> floatShown(service));
        phoneState(TelephonyManager.CALL_STATE_RINGING, "+86" + BOB);
        waitUntil(() -> !floatShown(service));
        phoneState(TelephonyManager.CALL_STATE_RINGING, "+8610000000001");
        waitUntil(() -> floatShown(service));
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        // phoneState already ran the looper, so the window must be gone at once on idle, without a
        // wait.
        assertFalse(floatShown(service));
    }

    @Test
    public void anEndedPlatformCallIsRecordedUnderItsTarget() {
        contact("Alice", ALICE);
        HomePageActivity home = bindNewUser(PHONE);
        home.toCallPhone(ALICE);
        assertEquals("tel:" + PLATFORM, dialed());
        // Announces the outgoing call to the platform number, then adds the device log row a
        // finished call leaves. The idle state after it makes the app record that row.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, PLATFORM));
        long row = DeviceProvider.addCallLog(PLATFORM, CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis(), 42);
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);

        waitUntil(() -> CallLogManager.getCipherCallLogByCallId(String.valueOf(row)) != null);
        ContactCallLog recorded = CallLogManager.getCipherCallLogByCallId(String.valueOf(row));
        // The app record takes the target, not the dialled platform number, together with the
        // contact's name and the 42 s duration from the device row.
        assertEquals(ALICE, recorded.getNumber());
        assertEquals("Alice", recorded.getName());
        assertEquals("42", recorded.getLastTimeCallDuration());
    }

    @Test
    public void anEndedCallWithoutABindingRecordsNothing() {
        // A number left from a call placed before an unbind or a logout.
        app.getSharedPreferences(PhoneStateReceiver.INCOMING_CALL_ACTION, Context.MODE_PRIVATE).edit()
                .putString(PhoneStateReceiver.INCOMING_PHONE_NUM, ALICE).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, ALICE));
        DeviceProvider.addCallLog(ALICE, CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis(), 42);
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        // Nothing is expected to appear, so a fixed 300 ms wait stands in for polling before
        // checking that no record was made.
        idle(300);
        assertTrue(CallLogManager.getCipherCallLogsByNumber(ALICE).isEmpty());
    }

    // ---- helpers ----

    private static final String[] KEY_TAGS = {"dial_button_zero", "dial_button_one", "dial_button_two",
            "dial_button_three", "dial_button_four", "dial_button_five", "dial_button_six", "dial_button_seven",
            "dial_button_eight", "dial_button_nine"};

    /** Records a device call-log row in the app's call store under the target, as PhoneStateReceiver does. */
    private static long record(long deviceRow, String target) {
        // Reads the device row by its id, gives it the target number and stores it in the app's
        // call store. The returned id lets the tests look the record up again.
        ContactCallLog log = CallLogManager.getCallLogByCallId(String.valueOf(deviceRow));
        log.setNumber(target);
        CallLogManager.insertCipherCallLog(log);
        return deviceRow;
    }

    /** Taps the pad's keys for the characters, as a user would, and lets them land. */
    private static void press(View pad, String keys) {
        for (char c : keys.toCharArray()) {
            // Only digits, * and # are accepted. Digits index KEY_TAGS by c - '0'. Any other
            // character, such as '+', gives an index outside the array and throws.
            String tag = c == '*' ? "dial_button_star" : c == '#' ? "dial_button_sharp" : KEY_TAGS[c - '0'];
            pad.findViewWithTag(tag).performClick();
        }
        // Moves the looper clock on by 20 ms so that what the key clicks posted has run before the
        // caller checks the entry.
        idleFor(20);
    }

    /** Advances the main looper's clock by ms and runs what falls due. */
    private static void idleFor(long ms) {
        // Unlike idle in the base class, this moves the looper's clock on without a real sleep, so
        // delayed messages run but worker threads get no extra time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The tel: URI of the next ACTION_CALL the app starts. */
    private String dialed() {
        Intent[] next = new Intent[1];
        // Takes the intent off the started-activity queue, so each call of dialed() sees the next
        // call started, never the same one twice.
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CALL, next[0].getAction());
        return next[0].getData().toString();
    }

    /** Adds a device contact once the start's contact load is done, and waits until the cache knows it. */
    private long contact(String name, String number) {
        // Once the start's load is done, the new row can only reach the cache through its
        // observer.
        waitUntil(() -> ContactManager.getInstance(app).isInited());
        long id = DeviceProvider.addContact(name, number);
        // Waits until the cache returns the name for the number, so later dials and searches
        // already know the contact.
        waitUntil(() -> name.equals(ContactManager.getInstance(app).getContactNameByPhoneNum(number)));
        return id;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int iconOf(View row) {
        ImageView icon = row.findViewById(R.id.call_item_log_image_state);
        // Compares by the resource id the drawable was created from, because two drawable objects
        // would not be equal.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // The down time and the event time are both the current uptime, as for one continuous
        // gesture.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private int deviceCalls() {
        // Counts every row of the device call log. The cursor is closed even when reading the
        // count fails.
        android.database.Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** The telephony state changes and the system announces it to the receivers. */
    private void phoneState(int state, String number) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Sets the state the TelephonyManager reports, then broadcasts the change, so receivers
        // that check either one agree.
        shadowOf(tm).setCallState(state, number);
        // Only ringing maps to EXTRA_STATE_RINGING. Every other state, off-hook included, is
        // announced as idle.
        String extra = state == TelephonyManager.CALL_STATE_RINGING ? TelephonyManager.EXTRA_STATE_RINGING
                : TelephonyManager.EXTRA_STATE_IDLE;
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extra)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Runs the receivers' work on the main looper before the caller checks the windows.
        idle(0);
    }

    /** Whether a system-alert window is attached (FloatWindowUtil's incoming-call window). */
    private static boolean floatShown(Context context) {
        // Reads the views attached to the window manager of the given context. The test passes the
        // service here, because the service holds the incoming-call window.
        ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        for (View view : wm.getViews()) {
            // Only a TYPE_SYSTEM_ALERT window counts, so views attached with any other type are
            // ignored.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
                return true;
            }
        }
        return false;
    }
}
