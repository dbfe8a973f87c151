package com.huawei.cipher.modules.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches content://sms. On a change it reads the newest message, takes the check code out of its
 * body and sends it to the handler as message 1 with the code under "key_verify_code". A code is
 * sent only once.
 */
public class SMSContentObserver extends ContentObserver {

    private static final Uri SMS_URI = Uri.parse("content://sms");

    private static final int MSG_VERIFY_CODE = 1;

    /**
     * A check code is 4 to 6 digits standing alone, so longer numbers (phone numbers) are skipped.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private Context mContext;

    private Handler mHandler;

    private String lastCode;

    public SMSContentObserver(Context context, Handler handler) {
        super(handler);
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        String code = getVerifyCode(readNewestBody());
        if (code == null || code.equals(lastCode)) {
            return;
        }
        lastCode = code;
        Message msg = mHandler.obtainMessage(MSG_VERIFY_CODE);
        Bundle data = new Bundle();
        data.putString("key_verify_code", code);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * Body of the newest message, or null when there is none.
     */
    private String readNewestBody() {
        Cursor cursor = mContext.getContentResolver().query(SMS_URI, new String[] {"body"}, null, null,
                "date DESC");
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The first check code in the body, or null.
     */
    private String getVerifyCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher matcher = CODE_PATTERN.matcher(body);
        return matcher.find() ? matcher.group() : null;
    }
}
