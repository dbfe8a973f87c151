/*
 * Sends one SMS to one number through the platform's default SmsManager, attaching broadcast
 * PendingIntents whose actions are the two public constants, so a receiver registered for those
 * actions learns whether the message was sent and delivered. Callers take the shared instance from
 * getInstance, which creates it on first call, and then call sendSMS.
 */
package com.huawei.cipher.common.sim.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.Collections;

public class SmsManageUtil
{
    public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";

    public static final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

    private static SmsManageUtil instance;

    public static SmsManageUtil getInstance()
    {
        if (instance == null)
        {
            instance = new SmsManageUtil();
        }
        
        return instance;
    }

    public void sendSMS(Context context, String phoneNumber, String message)
    {
        SmsManager sms = SmsManager.getDefault();
        
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // Both broadcasts use request code 0 and flags 0; the two Intents differ by action, so
        // they produce two separate PendingIntents.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
        
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);
        
        // Text over 70 characters is split by divideMessage and sent as one multipart message, each
        // part with the same sent and delivery intents.
        if (message.length() > 70)
        {
            ArrayList<String> msgs = sms.divideMessage(message);
            // nCopies sizes both intent lists to msgs.size(), so each divided part has its own
            // entry at the same index; for example, 3 parts give 3 entries in each list.
            sms.sendMultipartTextMessage(phoneNumber, null, msgs,
                    new ArrayList<>(Collections.nCopies(msgs.size(), sentPI)),
                    new ArrayList<>(Collections.nCopies(msgs.size(), deliverPI)));
        }
        else
        {
            sms.sendTextMessage(phoneNumber, null, message, sentPI, deliverPI);
        }
    }
}
