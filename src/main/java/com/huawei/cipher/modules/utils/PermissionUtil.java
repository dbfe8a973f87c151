package com.huawei.cipher.modules.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    private static final String CALL_PERMISSION = "android.permission.CALL_PHONE";


    /**
     * 
     * 是否具有拨打电话的权限
     * 
     * @param context
     * @return
     */
    public static boolean hasCallPermission(Context context) {
        // Checks the IPC caller or this process, and treats any result other than denied as
        // allowed.
        return context.checkCallingOrSelfPermission(CALL_PERMISSION) != PackageManager.PERMISSION_DENIED;
    }

    /**
     * 
     * 判断是否授权了拨打电话权限<br/>
     * 
     * @param context
     * @return true:已授权<br/>
     *         false:未授权<br/>
     */
    public static boolean isCallPermissionAccessed(Context context) {
        // Checks the grant held by this package itself, not by a calling process.
        PackageManager pm = context.getPackageManager();
        return PackageManager.PERMISSION_GRANTED == pm
                .checkPermission(CALL_PERMISSION, context.getPackageName());
    }

    /**
     * 
     * 判断是否具有拨打电话的权限<br/>
     * 
     * @param context
     * @return true:具有 false:不具有
     */
    public static boolean enforceCallPermission(Context context) {
        // Stays true unless enforceCallingOrSelfPermission throws. A refused check becomes false
        // instead of an exception.
        boolean bRet = true;
        try {
            context.enforceCallingOrSelfPermission(CALL_PERMISSION,
                    "call permission err");
        } catch (SecurityException se) {
            se.printStackTrace();
            bRet = false;
        }
        return bRet;
    }


}
