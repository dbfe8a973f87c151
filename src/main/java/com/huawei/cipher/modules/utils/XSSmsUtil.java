/*
 * Sends SMS text through the platform SmsManager, either directly or via reflection, and handles
 * related chores: building a body tagged with a phone number and kept within 70 characters,
 * checking and requesting default-SMS-app status, and writing a sent message into the system SMS
 * store. Every method is static and keeps no state between calls. Both send paths attach
 * broadcasts with the SENT and DELIVERED actions so a receiver can observe results.
 * saveSmsToSystem is separate from sending, so a message is recorded only when it is called after
 * a send.
 */
package com.huawei.cipher.modules.utils;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.huawei.cipher.common.log.LogApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

public class XSSmsUtil {

    /**
     * Broadcast action of the sent PendingIntent used by both send methods; SmsManager fires it
     * with the send result.
     */
    public static final String SMS_SENT_ACTION = "SENT_SMS_ACTION";
    /**
     * Broadcast action of the delivery-report PendingIntent used by both send methods.
     */
    public static final String SMS_DELIVERED_ACTION = "DELIVERED_SMS_ACTION";
    
    /**
     * Returns the message followed by the phone number in square brackets. When message, number
     * and the 2 brackets together exceed 70 characters, the message is cut to its first 68 minus
     * number-length characters; e.g. an 11-digit number and a 60-character message give 73, so the
     * message keeps 57 characters and the result is exactly 70. The context is not read.
     */
    public static String getSendMessage(Context mContext, String phoneNum, String message) {
        if (message.length() + phoneNum.length() + 2 > 70) {
            message = message.substring(0, 68 - phoneNum.length());
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(message);
        buffer.append("[");
        buffer.append(phoneNum);
        buffer.append("]");
        return buffer.toString();
    }


    /**
     * A null number or message sends nothing. The context is used only to build the
     * PendingIntents.
     */
    public static void sendMessage(Context mContext, String phoneNum, String message) {
        if (phoneNum == null || message == null) {
            return;
        }

        LogApi.d("", "sendNum = " + phoneNum + " ,message = " + message);
        //通过SmsManager模块发送短信息
        SmsManager sms = SmsManager.getDefault();
        //创建发送PendingIntent
        Intent sentIntent = new Intent(SMS_SENT_ACTION);
        // Both intents use request code 0 and flags 0, so each call gets PendingIntents for the
        // same fixed action strings.
        PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);
        //创建接收接受的PendingIntent
        Intent deliverIntent = new Intent(SMS_DELIVERED_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(mContext, 0, deliverIntent, 0);
        // Bodies over 70 characters are split by divideMessage and each part goes out as its own
        // sendTextMessage, all sharing one sent and one delivered intent, so those broadcasts may
        // arrive once per part.
        if (message.length() > 70) {
            ArrayList<String> msgs = sms.divideMessage(message);
            for (String msg : msgs) {
                sms.sendTextMessage(phoneNum, null, msg, sentPI, deliverPI);
            }
        } else {
            sms.sendTextMessage(phoneNum, null, message, sentPI, deliverPI);
        }
    }

    /**
     * Sends through SmsManager looked up by reflection. Returns false when the lookup or the
     * invocation fails (the failure is printed), true once the send was handed to SmsManager.
     */
    public static boolean sendMessage2(Context mContext, String phoneNum, String message) {
        // Parameter types for the reflective lookups: divideMessage(String) and a
        // sendMultipartTextMessage whose last parameter is a primitive int.
        Class<?>[] divideMessageParams = new Class<?>[]{String.class};
        Class<?>[] sendMultipartTextMessageParams = new Class<?>[]{String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class};
        Object smsManager = null;
        try {
            Intent sentIntent = new Intent(SMS_SENT_ACTION);
            //创建PendingIntent对象
            PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);
            Intent deliverIntent = new Intent(SMS_DELIVERED_ACTION);
            //创建PendingIntent对象
            PendingIntent deliverPI = PendingIntent.getBroadcast(mContext, 0, deliverIntent, 0);
            Class<?> clas = Class.forName("android.telephony.SmsManager");
            Method method = clas.getMethod("getDefault");
            // getDefault is static, so the receiver passed to invoke is ignored.
            smsManager = method.invoke(clas);
            Method divideMessage = clas.getMethod("divideMessage", divideMessageParams);
            // This looks up a six-parameter form ending in int, public or not. If SmsManager declares
            // no such method, NoSuchMethodException is caught and nothing is sent.
            Method sendMultipartTextMessage = clas.getDeclaredMethod("sendMultipartTextMessage", sendMultipartTextMessageParams);
            // Allows the method found by getDeclaredMethod to be invoked even when it is not
            // public.
            sendMultipartTextMessage.setAccessible(true);
            ArrayList<String> msgArray = (ArrayList<String>) divideMessage.invoke(smsManager, message);
            // One sent and one delivered intent per part, as sendMessage uses for each part.
            ArrayList<PendingIntent> sentPIs = new ArrayList<PendingIntent>(Collections.nCopies(msgArray.size(), sentPI));
            ArrayList<PendingIntent> deliverPIs = new ArrayList<PendingIntent>(Collections.nCopies(msgArray.size(), deliverPI));
            // The service center is an empty string and the trailing int argument is 1; one call
            // hands every part over at once, unlike the per-part calls in sendMessage.
            sendMultipartTextMessage.invoke(smsManager, phoneNum, "", msgArray, sentPIs, deliverPIs, 1);
            return true;
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否是系统默认的短信软件
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isDefaultSms(Context context, String myPackageName) {
        // Stays false before KitKat, when no default package is reported, or when the lookup
        // throws; any exception is printed and swallowed.
        boolean isDefault = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上才有默认短信应用
                String defaultSmsApplication = Telephony.Sms.getDefaultSmsPackage(context);
                if (defaultSmsApplication != null && defaultSmsApplication.equals(myPackageName)) {
                    isDefault = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDefault;
    }

    /**
     * 设为系统默认短信
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void startSetDefault(Context context, String myPackageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!isDefaultSms(context, myPackageName)) {
                // Opens the system screen asking the user to make a package the default SMS app;
                // the extra carries this context's own package name, while the check above uses
                // myPackageName.
                Intent myIntent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                myIntent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, context.getPackageName());
                context.startActivity(myIntent);
            }
        }
    }

    /**
     * 将已发送的短信写入系统短信库
     */
    public static void saveSmsToSystem(Context mContext, String phoneNum, String message) {
        // Null or empty number or body writes nothing.
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(message))
            return;
        ContentValues values = new ContentValues();
        // 发送时间
        values.put("date", System.currentTimeMillis());
        // 阅读状态
        values.put("read", 0);
        // 1是接收到的，2是已发出
        values.put("type", Telephony.Sms.MESSAGE_TYPE_SENT);
        // 发件人地址
        values.put("address", phoneNum);
        // 短信内容
        values.put("body", message);

        // From KitKat on, the system provider limits writes to the default SMS app, which is what
        // isDefaultSms checks and startSetDefault requests.
        mContext.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
    }

}
