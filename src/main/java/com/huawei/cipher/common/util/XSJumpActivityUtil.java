package com.huawei.cipher.common.util;

import android.content.Context;
import android.content.Intent;

import com.huawei.cipher.CipherApplication;
import com.huawei.cipher.modules.contacts.activity.ContactDetailActivity;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;
import com.huawei.cipher.modules.main.HomePageActivity;
import com.huawei.cipher.modules.welcome.WelcomeActivity;

/**
 * Activity 跳转工具类
 */
public class XSJumpActivityUtil {


    /**
     * 通讯录 -> 联系人详情       参数：联系人对像
     */
    public static void jumpToDetail(Context ctx, ContactSummary contact) {
        // ContactSummary must be Serializable or Parcelable for this putExtra overload to compile.
        Intent i = new Intent(ctx, ContactDetailActivity.class);
        // 跳转到详情：把联系人对象传过去
        i.putExtra("INTENT_PARAM_CONTACT", contact);
        // 启动
        ctx.startActivity(i);
    }


    /**
     * 跳转到首页 -> 清空任务栈
     */
    public static void jumpToMain(Context ctx) {
        // Every tracked activity is finished first, so HomePageActivity starts with nothing left
        // behind it.
        CipherApplication.finishAllActivitys();
        Intent i = new Intent(ctx, HomePageActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 如果已存在一个Activity的实例，则将其带到前端，并清除其之上的所有Activity
        ctx.startActivity(i);
    }

    /**
     * 跳转到首页
     */
    public static void jumpToMain(Context ctx, boolean isFirstBindSockpuppet) {
        // Nothing is finished here, so CLEAR_TOP only removes activities above an existing
        // HomePageActivity in this task.
        Intent i = new Intent(ctx, HomePageActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 如果已存在一个Activity的实例，则将其带到前端，并清除其之上的所有Activity
        i.putExtra("isFirstBindSockpuppet", isFirstBindSockpuppet);
        ctx.startActivity(i);
    }

    /**
     * 跳转到登陆 -> 清空任务栈
     */
    public static void jumpToLogin(Context ctx) {
        Intent i = new Intent(ctx, WelcomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK lets a non-Activity context, such as the application, start the welcome screen;
        // with CLEAR_TASK the screens of the old task go, whether or not a welcome screen is left.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(i);
    }
}
