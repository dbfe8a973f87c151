package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for the Bugly crash-report SDK's CrashReport. The real SDK sends crash data to a remote
 * service that these machines must not reach, so initCrashReport does nothing: no data is
 * collected or sent. Crashes are still written locally by the app's CrashHandler.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
