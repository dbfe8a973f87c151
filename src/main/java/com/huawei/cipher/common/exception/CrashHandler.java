/*
 * Installs a process-wide handler for uncaught exceptions that logs the throwable, flushes the
 * buffered log lines and writes a crash report file, then hands the same exception to the default
 * handler that was set before init. getInstance gives one lazily created instance, and init must
 * run before any crash is caught; calling init again keeps the first saved handler. Failures while
 * recording the crash go only to logcat, so the previous handler is still reached.
 */
package com.huawei.cipher.common.exception;

import android.content.Context;
import android.util.Log;

import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.util.XSFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局未捕获异常处理：写崩溃文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler instance;

    /**
     * The default handler found by init; when it is null the crash is recorded and nothing further
     * is called.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 设为默认处理器；再次调用时不会把自己当作原处理器
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Comparing with this stops a repeated init from saving itself as the previous handler,
        // which would make uncaughtException call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            LogApi.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
            LogApi.saveLastLogs();
            saveCrashFile(thread, ex);
        } catch (Throwable t) {
            Log.e(TAG, "crash handling failed", t);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Writes crash-&lt;time&gt;.txt into the crash directory; nothing when it does not exist.
     */
    private void saveCrashFile(Thread thread, Throwable ex) throws Exception {
        File dir = XSFileUtil.getCrashDir();
        if (dir == null) {
            return;
        }
        // The pattern yyyyMMdd-HHmmss in the US locale gives fixed ASCII digits for the file name;
        // two crashes in the same second share a name, and the later one overwrites the file
        // because the stream is not opened for appending.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(
                new FileOutputStream(new File(dir, "crash-" + time + ".txt")), "UTF-8"));
        try {
            writer.println("time: " + time);
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } finally {
            // Closing in finally flushes the report to disk and releases the file even when
            // printing the trace throws.
            writer.close();
        }
    }
}
