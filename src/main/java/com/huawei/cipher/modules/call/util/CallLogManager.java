/*
 * Reads, writes and deletes call records in two stores: the system call log, and the app's own
 * calls provider, whose call_id column is matched against the system _id. It also groups the
 * merged records into conversations. The singleton built by getInstance stores the application
 * context in a static field that the static queries and writes use, so getInstance must run before
 * them. init loads every conversation on a task submitted to XSThreadUtil, broadcasts
 * EVENT_CALL_LOG_LOADED locally, and registers an observer that repeats that load when the system
 * call log changes. A load calls getContactCallLogList, which merges both stores through the
 * shared id list, then loadAllCallLogConversions, which folds the result into the shared
 * conversions list under that list's lock.
 */
package com.huawei.cipher.modules.call.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.util.XSCommonUtil;
import com.huawei.cipher.common.util.XSThreadUtil;
import com.huawei.cipher.modules.call.bean.CallLogConversion;
import com.huawei.cipher.modules.call.bean.ContactCallLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class CallLogManager {
    private static final String TAG = CallLogManager.class.getSimpleName();

    /** call type:incoming */
    public static final int TYPE_AUDIO_INCOMING = 1;

    /** call type:outgoing */
    public static final int TYPE_AUDIO_OUTGOING = 2;

    /** call type:missing */
    public static final int TYPE_AUDIO_MISSING = 3;

    private static CallLogManager sInstance = null;

    /**
     * System call log URI used by every system-store method here. The cipher methods declare a
     * local variable with the same name that holds the app provider's calls URI, which shadows
     * this field inside them.
     */
    public static Uri CALLLOG_CONTENT_URI = CallLog.Calls.CONTENT_URI;

    /**
     * Static, although assigned through the instance constructor, so the static methods see null
     * until getInstance has created the singleton. It holds the application context rather than
     * the caller's context.
     */
    private static Context ctx;

    /**
     * Created by registerDialCallLogObserver and removed again by unRegisterDialCallLogObserver.
     */
    private ContentObserver observer;
    private CallLogManager(Context context){
        this.ctx = context.getApplicationContext();
    }

    /**
     * Double-checked creation. Only the first call's context is kept; a context passed later is
     * ignored because sInstance is already set.
     */
    public static CallLogManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CallLogManager.class) {
                if (sInstance == null) {
                    sInstance = new CallLogManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Reads system call-log rows for a number, or every row when phoneNumber is null, in
     * DEFAULT_SORT_ORDER (date descending). It also appends each row's _id to contactCallLogIdList
     * at the same index it has in the returned list, which getContactCallLogList relies on to
     * replace entries by position. A failure is printed, and the rows read so far are returned.
     */
    private List<ContactCallLog> getCallLogsByNumber(String phoneNumber) {
        List<ContactCallLog> callLogUISummaryList = new ArrayList<>();
        Cursor cursor = null;
        // Columns are read back by name through getColumnIndexOrThrow, so the order of this array
        // does not affect the reads below.
        String[] projection = {CallLog.Calls.NUMBER, // 0
                CallLog.Calls.CACHED_NAME, // 1
                CallLog.Calls.DATE, // 2
                CallLog.Calls.TYPE, // 3
                CallLog.Calls.NEW, // 4
                CallLog.Calls.DURATION, // 5
                CallLog.Calls._ID}; // 6

        String selection = null;
        String[] selectionArgs = null;
        if (phoneNumber != null) {
            // Spaces are stripped on both sides, so an argument "12 34" matches a stored "1234".
            // Any other separator still has to match exactly.
            selection = "replace(number,' ','') = ? ";
            selectionArgs = new String[1];
            selectionArgs[0] = phoneNumber.replace(" ", "");
        }
        try {
            cursor = ctx.getContentResolver().query(CALLLOG_CONTENT_URI, projection, selection, selectionArgs,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (null == cursor) {
                return callLogUISummaryList;
            }

            // No rows gives an empty list. The return inside try still runs the finally block, so
            // the cursor is closed.
            if (!cursor.moveToFirst()) {
                return callLogUISummaryList;
            }

            do {
                // Always true here, since an empty cursor already returned above.
                if (cursor.getCount() > 0) {
                    String number = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
                    String calledDate = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
                    Integer callType = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
                    String calledDuration = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
                    String callId = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls._ID));

                    // Formatted through XSCommonUtil.formatPhoneNum only after the query. The
                    // selection therefore compares stored numbers, while the caller receives the
                    // formatted one.
                    number = XSCommonUtil.formatPhoneNum(number);

                    ContactCallLog callLog = new ContactCallLog();
                    callLog.setCallLogId(callId);
                    callLog.setName(name);
                    callLog.setNumber(number);
                    callLog.setLastCallType(callType);
                    callLog.setLastTimeCalled(calledDate);
                    callLog.setLastTimeCallDuration(calledDuration);
                    callLogUISummaryList.add(callLog);
                    // Keeps contactCallLogIdList index-aligned with callLogUISummaryList.
                    // getContactCallLogList clears it before and after each merge.
                    contactCallLogIdList.add(callId);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return callLogUISummaryList;
    }

    /**
     * Same lookup and space-stripped match as getCallLogsByNumber, but against the app's calls
     * provider, taking the id from call_id. It leaves contactCallLogIdList untouched. A null ctx
     * or a failed query yields an empty or partial list, because the exception is caught and
     * printed.
     */
    public static List<ContactCallLog> getCipherCallLogsByNumber(String phoneNumber) {
        List<ContactCallLog> callLogUISummaryList = new ArrayList<>();
        Cursor cursor = null;
        String[] projection = {CallLog.Calls.NUMBER, // 0
                CallLog.Calls.CACHED_NAME, // 1
                CallLog.Calls.DATE, // 2
                CallLog.Calls.TYPE, // 3
                CallLog.Calls.NEW, // 4
                CallLog.Calls.DURATION, // 5
                "call_id"}; // 6

        String selection = null;
        String[] selectionArgs = null;
        if (phoneNumber != null) {
            selection = "replace(number,' ','') = ? ";
            selectionArgs = new String[1];
            selectionArgs[0] = phoneNumber.replace(" ", "");
        }
        try {
            // Provider URI built from the authority plus the calls path. It shadows the static
            // system URI for the rest of the method.
            Uri CALLLOG_CONTENT_URI = Uri
                    .withAppendedPath(Uri.parse("content://com.huawei.cipher.modules.call.database.CallsContentProvider"), "calls");
            cursor = ctx.getContentResolver().query(CALLLOG_CONTENT_URI, projection, selection, selectionArgs,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (null == cursor) {
                return callLogUISummaryList;
            }

            if (!cursor.moveToFirst()) {
                return callLogUISummaryList;
            }

            do {
                if (cursor.getCount() > 0) {
                    String number = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
                    String calledDate = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
                    Integer callType = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
                    String calledDuration = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
                    String callId = cursor.getString(cursor.getColumnIndexOrThrow("call_id"));

                    number = XSCommonUtil.formatPhoneNum(number);

                    ContactCallLog callLog = new ContactCallLog();
                    callLog.setCallLogId(callId);
                    callLog.setName(name);
                    callLog.setNumber(number);
                    callLog.setLastCallType(callType);
                    callLog.setLastTimeCalled(calledDate);
                    callLog.setLastTimeCallDuration(calledDuration);
                    callLogUISummaryList.add(callLog);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return callLogUISummaryList;
    }

    /**
     * Returns the first row of the whole system call log under DEFAULT_SORT_ORDER, which sorts by
     * date descending, so this is the most recent call. It returns null when the cursor is null or
     * has no rows.
     */
    public static ContactCallLog getLastCallLogs() {
        Cursor cursor = null;
        ContactCallLog callLog = null;
        String selection = null;
        String[] projection = {CallLog.Calls.NUMBER, // 0
                CallLog.Calls.CACHED_NAME, // 1
                CallLog.Calls.DATE, // 2
                CallLog.Calls.TYPE, // 3
                CallLog.Calls.NEW, // 4
                CallLog.Calls.DURATION, // 5
                CallLog.Calls._ID}; // 6

        try {
            // Created before the query and filled on success. The else branch resets it to null
            // when no row exists.
            callLog = new ContactCallLog();
            cursor = ctx.getContentResolver().query(CALLLOG_CONTENT_URI, projection, selection, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (cursor != null && cursor.moveToFirst()) {

                String number = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
                String calledDate = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
                Integer callType = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
                String calledDuration = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
                String callId = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls._ID));

                number = XSCommonUtil.formatPhoneNum(number);

                callLog.setCallLogId(callId);
                callLog.setName(name);
                callLog.setNumber(number);
                callLog.setLastCallType(callType);
                callLog.setLastTimeCalled(calledDate);
                callLog.setLastTimeCallDuration(calledDuration);
            } else {
                callLog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return callLog;
    }

    /**
     * Looks up one system row by _id. The projection is null, so every column is fetched. It
     * returns null for an empty id, a null cursor or no matching row. The stored id is read back
     * from the row instead of reusing the argument.
     */
    public static ContactCallLog getCallLogByCallId(String callId){
        ContactCallLog callLog = null;
        if (TextUtils.isEmpty(callId)){
            LogApi.i(TAG, "getCipherCallLogByCallId callId is null!");
            return callLog;
        }

        Cursor cursor = null;
        String selection = CallLog.Calls._ID + " = ?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = callId;

        try {
            cursor = ctx.getContentResolver().query(CALLLOG_CONTENT_URI, null, selection, selectionArgs,
                    CallLog.Calls.DEFAULT_SORT_ORDER);

            if (cursor != null && cursor.moveToFirst()) {
                callLog = new ContactCallLog();
                String number = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
                String calledDate = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
                Integer callType = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
                String calledDuration = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
                String rowCallId = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls._ID));

                number = XSCommonUtil.formatPhoneNum(number);

                callLog.setCallLogId(rowCallId);
                callLog.setName(name);
                callLog.setNumber(number);
                callLog.setLastCallType(callType);
                callLog.setLastTimeCalled(calledDate);
                callLog.setLastTimeCallDuration(calledDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return callLog;

    }

    /**
     * Overwrites number, cached name, date, type and duration of the system row whose _id equals
     * callLog's id. It returns false only for a null callLog. The updated-row count and a caught
     * exception both leave the result true, unlike updateCipherCallLog.
     */
    public static boolean updateCallLog(ContactCallLog callLog){
        if(callLog == null){
            LogApi.d(TAG, "updateCallLog error. callLog is null!");
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, callLog.getNumber());
            values.put(CallLog.Calls.CACHED_NAME, callLog.getName());
            values.put(CallLog.Calls.DATE, callLog.getLastTimeCalled());
            values.put(CallLog.Calls.TYPE, callLog.getLastCallType());
            values.put(CallLog.Calls.DURATION, callLog.getLastTimeCallDuration());

            String selection = CallLog.Calls._ID + " = ?";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = callLog.getCallLogId();

            ctx.getContentResolver().update(CALLLOG_CONTENT_URI, values, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Inserts into the system call log with _ID set from callLog's id, so the caller chooses the
     * row id. Failures are printed and not reported to the caller.
     */
    public static void insertCallLog(ContactCallLog callLog){
        if (callLog == null){
            LogApi.d(TAG, "insertCipherCallLog error. callLog is null!");
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, callLog.getNumber());
            values.put(CallLog.Calls.CACHED_NAME, callLog.getName());
            values.put(CallLog.Calls.DATE, callLog.getLastTimeCalled());
            values.put(CallLog.Calls.TYPE, callLog.getLastCallType());
            values.put(CallLog.Calls.DURATION, callLog.getLastTimeCallDuration());
            values.put(CallLog.Calls._ID, callLog.getCallLogId());

            ctx.getContentResolver().insert(CALLLOG_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the record to the app's calls provider, storing its id in call_id. That column is
     * what getContactCallLogList, getCipherCallLogByCallId and deleteCallLogDetailById compare
     * with the system _id.
     */
    public static void insertCipherCallLog(ContactCallLog callLog){
        if (callLog == null){
            LogApi.d(TAG, "insertCipherCallLog error. callLog is null!");
            return;
        }

        try {
            LogApi.d(TAG, "insertCipherCallLog id = " + callLog.getCallLogId() + " ,num = " + callLog.getNumber());
            Uri CALLLOG_CONTENT_URI = Uri
                    .withAppendedPath(Uri.parse("content://com.huawei.cipher.modules.call.database.CallsContentProvider"), "calls");
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, callLog.getNumber());
            values.put(CallLog.Calls.CACHED_NAME, callLog.getName());
            values.put(CallLog.Calls.DATE, callLog.getLastTimeCalled());
            values.put(CallLog.Calls.TYPE, callLog.getLastCallType());
            values.put(CallLog.Calls.DURATION, callLog.getLastTimeCallDuration());
            values.put("call_id", callLog.getCallLogId());

            ctx.getContentResolver().insert(CALLLOG_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Provider counterpart of getCallLogByCallId, selecting on call_id. It returns null for an
     * empty id or no row. When several rows share a call_id, only the first in default sort order
     * is returned.
     */
    public static ContactCallLog getCipherCallLogByCallId(String callId){
        ContactCallLog callLog = null;
        if (TextUtils.isEmpty(callId)){
            LogApi.d(TAG, "getCipherCallLogByCallId callId is null!");
            return callLog;
        }
        Uri CALLLOG_CONTENT_URI = Uri
                .withAppendedPath(Uri.parse("content://com.huawei.cipher.modules.call.database.CallsContentProvider"), "calls");
        Cursor cursor = null;
        String selection = "call_id = ?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = callId;

        try {
            cursor = ctx.getContentResolver().query(CALLLOG_CONTENT_URI, null, selection, selectionArgs,
                    CallLog.Calls.DEFAULT_SORT_ORDER);

            if (cursor != null && cursor.moveToFirst()) {
                callLog = new ContactCallLog();
                String number = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
                String calledDate = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
                Integer callType = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
                String calledDuration = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
                String rowCallId = cursor.getString(cursor.getColumnIndexOrThrow("call_id"));

                number = XSCommonUtil.formatPhoneNum(number);

                callLog.setCallLogId(rowCallId);
                callLog.setName(name);
                callLog.setNumber(number);
                callLog.setLastCallType(callType);
                callLog.setLastTimeCalled(calledDate);
                callLog.setLastTimeCallDuration(calledDuration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return callLog;
    }
    /**
     * Updates every provider row whose call_id equals callLog's id, writing the same id back. It
     * returns true whenever update runs without an exception, including when no row matched.
     */
    public static boolean updateCipherCallLog(ContactCallLog callLog){
        boolean result = false;
        if(callLog == null){
            LogApi.d(TAG, "updateCipherCallLog callLog is null!");
            return result;
        }
        try {
            LogApi.d(TAG, "updateCipherCallLog id = " + callLog.getCallLogId() + " ,num = " + callLog.getNumber());
            Uri CALLLOG_CONTENT_URI = Uri
                    .withAppendedPath(Uri.parse("content://com.huawei.cipher.modules.call.database.CallsContentProvider"), "calls");
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, callLog.getNumber());
            values.put(CallLog.Calls.CACHED_NAME, callLog.getName());
            values.put(CallLog.Calls.DATE, callLog.getLastTimeCalled());
            values.put(CallLog.Calls.TYPE, callLog.getLastCallType());
            values.put(CallLog.Calls.DURATION, callLog.getLastTimeCallDuration());
            values.put("call_id", callLog.getCallLogId());

            String selection = "call_id = ?";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = callLog.getCallLogId();

            ctx.getContentResolver().update(CALLLOG_CONTENT_URI, values, selection, selectionArgs);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes the system row with this _id and every provider row whose call_id equals it. The
     * result is the system count, unless that count is zero or less while the provider count is
     * positive. For example, system 0 and provider 2 gives 2, and system 1 and provider 1 gives 1.
     * It returns -1 for an empty id or any exception, even when the first delete already ran.
     */
    public int  deleteCallLogDetailById(String id) {
        if (TextUtils.isEmpty(id)){
            return -1;
        }
        int result = -1;
        try {
            String callLogSelection = CallLog.Calls._ID + " = ?";
            result = ctx.getContentResolver().delete(CallLog.Calls.CONTENT_URI, callLogSelection, new String[]{id});
            Uri CALLLOG_CONTENT_URI = Uri
                    .withAppendedPath(Uri.parse("content://com.huawei.cipher.modules.call.database.CallsContentProvider"), "calls");
            String cipherCallLogSelection = "call_id = ?";
            int result2 = ctx.getContentResolver().delete(CALLLOG_CONTENT_URI, cipherCallLogSelection, new String[]{id});
            if (result <= 0 && result2 > 0){
                result = result2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogApi.d(TAG, "deleteCallLogDetailById error. callId = " + id + " , message = " + e.getMessage());
            result = -1;
        }
        return result;
    }

    /**
     * Same two-store delete as deleteCallLogDetailById, but matching the number column exactly.
     * There is none of the space stripping the queries use, so "12 34" does not remove a row
     * stored as "1234". Returns -1 for an empty number or an exception.
     */
    public int deleteCallLogDetailByPhoneNum(String phoneNum) {
        int result = -1;
        if (TextUtils.isEmpty(phoneNum)){
            LogApi.d(TAG, "deleteCallLogDetailByPhoneNum error. phoneNum is null");
            return result;
        }
        try {
            String callLogSelection = CallLog.Calls.NUMBER + " = ?";
            result = ctx.getContentResolver().delete(CallLog.Calls.CONTENT_URI, callLogSelection, new String[]{phoneNum});
            Uri CALLLOG_CONTENT_URI = Uri
                    .withAppendedPath(Uri.parse("content://com.huawei.cipher.modules.call.database.CallsContentProvider"), "calls");
            // Reuses the system selection string, relying on the provider table having a column
            // with the same name as CallLog.Calls.NUMBER, as its projections do.
            int result2 = ctx.getContentResolver().delete(CALLLOG_CONTENT_URI, callLogSelection, new String[]{phoneNum});
            if (result <= 0 && result2 > 0){
                result = result2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    /**
     * Empties the system call log and then the provider table. The system delete's count is
     * discarded, so the result is the provider's deleted-row count, or -1 if either delete throws.
     */
    public int deleteAllCallLogDetail() {
        int result = -1;
        try {
            ctx.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
            Uri CALLLOG_CONTENT_URI = Uri
                    .withAppendedPath(Uri.parse("content://com.huawei.cipher.modules.call.database.CallsContentProvider"), "calls");
            result = ctx.getContentResolver().delete(CALLLOG_CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Holds the action of the local broadcast that loadAll sends after each reload, once
     * loadAllCallLogConversions has refilled the conversions list.
     */
    public static class Event{
        public static final String EVENT_CALL_LOG_LOADED = "event_call_log_loaded";
    }

    /**
     * Tolerates null and prints a close failure instead of rethrowing, so the failure cannot
     * escape the finally blocks that call it.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Not a calendar-day test: it is true only when timeStamp1 is strictly later than timeStamp2
     * by at most 86,400,000 ms. For example, 100000000 and 90000000 give 10000000, which is true.
     * Swapped they give a negative diff, false; equal values give 0, also false. Long.parseLong
     * throws NumberFormatException for null or non-numeric text, and neither caller catches it.
     */
    private static boolean isSameDay(String timeStamp1, String timeStamp2) {
        long diff = Long.parseLong(timeStamp1) - Long.parseLong(timeStamp2);
        return diff > 0 && diff <= 24 * 60 * 60 * 1000;
    }

    /**
     * System row ids in read order, appended by getCallLogsByNumber and getCallLogsByType. Each
     * id's index equals its record's position in the list that method returns.
     */
    private static List<String> contactCallLogIdList = new ArrayList<>();
    /**
     * The grouped conversations, shared by every load and read. It is also the lock for the
     * clear-and-refill in loadAllCallLogConversions and for the copy in getAllCallLogConversion.
     */
    private static List<CallLogConversion> conversions = new ArrayList<>();

    /**
     * Starts the first load and then watches the system call log. The observer is created here, so
     * its Handler binds to the calling thread's Looper.
     */
    public void init(){
        loadAll();
        registerDialCallLogObserver();
    }

    /**
     * Submits the reload to XSThreadUtil with a null number, so every record is loaded. The
     * broadcast is sent only after loadAllCallLogConversions has returned.
     */
    private void loadAll(){
        XSThreadUtil.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                loadAllCallLogConversions(null, 0);
                Intent intent = new Intent(Event.EVENT_CALL_LOG_LOADED);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
            }
        });
    }

    /**
     * Returns a copy taken under the list's lock, so a background reload, which clears and refills
     * the shared list under that lock, never changes what the caller holds.
     */
    public List<CallLogConversion> getAllCallLogConversion(){
        synchronized (conversions){
            return new ArrayList<>(conversions);
        }
    }

    /**
     * Merges provider records into the system records for a number, or for all numbers when null.
     * A provider record whose call_id matches a system _id replaces that system entry in place;
     * the rest are collected separately, then everything is sorted by ContactCallLog's ordering.
     * Example: system ids 5 and 7 with provider call_ids 7 and 9 give system 5, provider 7 in
     * place of system 7, and provider 9. An empty system list returns the provider list unsorted.
     */
    public synchronized List<ContactCallLog> getContactCallLogList(String phoneNum, int limit) {
        contactCallLogIdList.clear();
        List<ContactCallLog> callLogLists = new ArrayList<ContactCallLog>();
        // The id list was cleared just above. Clearing before getCallLogsByNumber runs makes its
        // ids start at index 0, in step with callLogUISummaryList.
        List<ContactCallLog> callLogCipherList = getCipherCallLogsByNumber(phoneNum);
        List<ContactCallLog> callLogUISummaryList = getCallLogsByNumber(phoneNum);
        if(callLogCipherList == null){
            callLogCipherList = new ArrayList<ContactCallLog>();
        }
        if (callLogUISummaryList == null || callLogUISummaryList.isEmpty()) {
            callLogLists = callLogCipherList;
        } else {
            try {
                for (ContactCallLog calllog : callLogCipherList) {
                    String callId = calllog.getCallLogId();
                    if (callId != null && contactCallLogIdList.contains(callId)) {
                        // indexOf returns the first position of that id. Because the id list was
                        // filled in the same order, that is the system entry with the same _id.
                        callLogUISummaryList.set(contactCallLogIdList.indexOf(callId), calllog);
                    } else {
                        callLogLists.add(calllog);

                    }
                }
                callLogLists.addAll(callLogUISummaryList);
                // Needs ContactCallLog to be Comparable. If sorting throws, the exception is
                // printed and the merged list is returned unsorted.
                Collections.sort(callLogLists);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared after the merge as well, so these ids are not present when the next call
                // starts.
                contactCallLogIdList.clear();
            }
        }
        return callLogLists;
    }

    /**
     * Rebuilds the shared conversions under its lock. Each merged record either opens a
     * conversation carrying its id, name, number, time and type, or joins the conversation it
     * matches by id, or by same number with isSameDay. Since isSameDay puts the conversation's
     * stored time first, a record joins only when that time is later than the record's by at most
     * 24 hours: 100000000 then 90000000 join, but equal times open two conversations. Returns the
     * shared list itself, not a copy.
     */
    public List<CallLogConversion> loadAllCallLogConversions(String phoneNum, int limit) {
        synchronized (conversions){
            conversions.clear();
            // create the conversions
            List<ContactCallLog> contactCallLogList = getContactCallLogList(phoneNum, limit);
            ListIterator<ContactCallLog> li = contactCallLogList.listIterator();
            while (li.hasNext()) {
                ContactCallLog next = li.next();
                // 当前会话未加入待插入会话列表，则先保存，后续继续增加
                if (!isIncluded(next)) {
                    CallLogConversion conversion = new CallLogConversion();
                    conversion.setConversionId(next.getCallLogId());
                    conversion.setName(next.getName());
                    conversion.setNumber(next.getNumber());
                    conversion.setLastTimeCalled(next.getLastTimeCalled());
                    conversion.setLastCallType(next.getLastCallType());
                    conversions.add(conversion);
                } else {
                    // Never null here, because getConversion applies the same id and
                    // number-and-day tests as isIncluded to the same list.
                    CallLogConversion conversion = getConversion(next);
                    conversion.addCallLogId(next.getCallLogId());
                    conversion.callTimesIncrease();
                }
                // Each processed record is removed from the merged list, which
                // getContactCallLogList built for this call.
                li.remove();
            }
            // Sorted with CallLogConversion's own ordering, so callers see that order rather than
            // insertion order.
            if (conversions != null) {
                // 排序会话列表
                Collections.sort(conversions);
            }
            return conversions;
        }
    }

    /** 判断当前会话列表中是否已经存在 */
    private boolean isIncluded(ContactCallLog log) {
        // Java monitors are reentrant, so taking this lock again inside loadAllCallLogConversions
        // does not block. A match is either an equal id, or an equal number with
        // isSameDay(conversation time, record time) true; the first match ends the scan.
        synchronized (conversions){
            if (!conversions.isEmpty()) {
                ListIterator<CallLogConversion> li = conversions.listIterator();
                while (li.hasNext()) {
                    CallLogConversion next = li.next();
                    if (next == null) {
                        continue;
                    }
                    String conversionId = next.getConversionId();
                    if(conversionId != null && conversionId.equals(log.getCallLogId())){
                        return true;
                    }
                    String number = next.getNumber();
                    if(number != null && number.equals(log.getNumber())) {
                        if (isSameDay(next.getLastTimeCalled(), log.getLastTimeCalled())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** 若同一天内相同号码的会话已存在会话列表，则返回该会话 */
    private CallLogConversion getConversion(ContactCallLog log) {
        // Takes no lock of its own and is only called inside the synchronized block of
        // loadAllCallLogConversions. It returns the first conversation passing the id or
        // number-and-day test, or null if none passes.
        ListIterator<CallLogConversion> li = conversions.listIterator();
        while(li.hasNext()) {
            CallLogConversion next = li.next();
            if (next == null) {
                continue;
            }
            String conversionId = next.getConversionId();
            String number = next.getNumber();
            boolean idEquals = conversionId != null && conversionId.equals(log.getCallLogId());
            boolean sameNumAndTime = number != null && number.equals(log.getNumber())
                    && isSameDay(next.getLastTimeCalled(), log.getLastTimeCalled());
            if(idEquals || sameNumAndTime) {
                return next;
            }
        }
        return null;
    }

    /**
     * Reads provider rows for one call_id, or all rows when id is null. Unlike the other readers,
     * it returns numbers as stored, without formatPhoneNum, and it does not add to
     * contactCallLogIdList.
     */
    public List<ContactCallLog> getCipherCallLogs(String id) {

        List<ContactCallLog> callLogUISummaryList = new ArrayList<>();
        Cursor cursor = null;
        String[] projection = {CallLog.Calls.NUMBER, // 0
                CallLog.Calls.CACHED_NAME, // 1
                "call_id", // 2
                CallLog.Calls.DATE, // 3
                CallLog.Calls.TYPE, // 4
                CallLog.Calls.NEW, // 5
                CallLog.Calls.DURATION}; // 6

        String selection = null;
        String[] selectionArgs = null;
        if (id != null) {
            selection = "call_id = ?";
            selectionArgs = new String[]{id};
        }
        try {
            Uri CALLLOG_CONTENT_URI = Uri
                    .withAppendedPath(Uri.parse("content://com.huawei.cipher.modules.call.database.CallsContentProvider"), "calls");
            cursor = ctx.getContentResolver().query(CALLLOG_CONTENT_URI, projection, selection, selectionArgs,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (null == cursor) {
                return callLogUISummaryList;
            }

            if (!cursor.moveToFirst()) {
                return callLogUISummaryList;
            }

            do {
                if (cursor.getCount() > 0) {
                    String number = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
                    String calledDate = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
                    Integer callType = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
                    String calledDuration = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
                    String callId = cursor.getString(cursor.getColumnIndexOrThrow("call_id"));

                    ContactCallLog callLog = new ContactCallLog();
                    callLog.setCallLogId(callId);
                    callLog.setName(name);
                    callLog.setNumber(number);
                    callLog.setLastCallType(callType);
                    callLog.setLastTimeCalled(calledDate);
                    callLog.setLastTimeCallDuration(calledDuration);
                    callLogUISummaryList.add(callLog);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return callLogUISummaryList;
    }

    /**
     * Reads system rows of one call type, with 0 meaning every type. Types 1, 2 and 3 match
     * TYPE_AUDIO_INCOMING, TYPE_AUDIO_OUTGOING and TYPE_AUDIO_MISSING, which equal the platform's
     * incoming, outgoing and missed codes. Like getCallLogsByNumber, it appends each _id to the
     * shared contactCallLogIdList.
     */
    public List<ContactCallLog> getCallLogsByType(int callLogType, int limit) {
        List<ContactCallLog> callLogUISummaryList = new ArrayList<>();
        Cursor cursor = null;
        String[] projection = {CallLog.Calls.NUMBER, // 0
                CallLog.Calls.CACHED_NAME, // 1
                CallLog.Calls.DATE, // 2
                CallLog.Calls.TYPE, // 3
                CallLog.Calls.NEW, // 4
                CallLog.Calls.DURATION, // 5
                CallLog.Calls._ID}; // 6

        String selection = null;
        if (callLogType != 0) {
            // callLogType is an int, so the concatenated text can only be an optional minus sign
            // and digits. For example, 3 gives type = '3'.
            selection = "type = '" + String.valueOf(callLogType) + "'";
        }
        try {
            cursor = ctx.getContentResolver().query(CALLLOG_CONTENT_URI, projection, selection, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);
            if (null == cursor) {
                return callLogUISummaryList;
            }

            if (!cursor.moveToFirst()) {
                return callLogUISummaryList;
            }

            do {
                if (cursor.getCount() > 0) {
                    String number = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
                    String calledDate = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DATE));
                    Integer callType = cursor.getInt(cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE));
                    String calledDuration = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION));
                    String callId = cursor.getString(cursor.getColumnIndexOrThrow(CallLog.Calls._ID));

                    number = XSCommonUtil.formatPhoneNum(number);

                    ContactCallLog callLog = new ContactCallLog();
                    callLog.setCallLogId(callId);
                    callLog.setName(name);
                    callLog.setNumber(number);
                    callLog.setLastCallType(callType);
                    callLog.setLastTimeCalled(calledDate);
                    callLog.setLastTimeCallDuration(calledDuration);
                    callLogUISummaryList.add(callLog);
                    contactCallLogIdList.add(callId);
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return callLogUISummaryList;
    }
    /**
     * Observes CallLog.Calls.CONTENT_URI and its descendants, and each change report runs loadAll,
     * a full reload plus broadcast. The app's own calls provider is not observed here, so provider
     * writes alone do not start a reload.
     */
    private void registerDialCallLogObserver(){
        // new Handler() binds to the current thread's Looper, so onChange is delivered on that
        // thread while the reload itself goes to XSThreadUtil.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                loadAll();
            }
        };
        ctx.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, observer);
    }

    /**
     * Detaches the observer from the resolver so that system call-log changes stop calling
     * loadAll.
     */
    private void unRegisterDialCallLogObserver(){
        if (ctx != null) {
            ctx.getContentResolver().unregisterContentObserver(observer);
        }
    }
}
