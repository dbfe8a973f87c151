package com.huawei.cipher.common.log;

import android.util.Log;

import com.huawei.cipher.common.util.XSFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日志工具：logcat 加文件日志。
 * Every line goes to logcat and into a memory buffer; the buffer is appended to the log file
 * once it holds MAX_BUFFER_LINES lines and on saveLastLogs. Until XSFileUtil.initFile has created
 * the log directory (or while the file cannot be written) only the newest lines are kept.
 */
public class LogApi {

    private static final String LOG_FILE_NAME = "cipher.log";

    private static final int MAX_BUFFER_LINES = 200;

    /**
     * A log file larger than this is renamed to LOG_FILE_NAME + ".1" (replacing the older one).
     */
    private static final long MAX_FILE_BYTES = 1024 * 1024;

    private static final List<String> BUFFER = new ArrayList<>();

    /**
     * 初始化：清空缓存并记录启动行
     */
    public static void init() {
        synchronized (BUFFER) {
            BUFFER.clear();
        }
        write("I", "LogApi", "---- log started ----");
    }

    public static void d(String tag, String msg) {
        Log.d(tag, text(msg));
        write("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, text(msg));
        write("I", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, text(msg));
        write("E", tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, text(msg), tr);
        write("E", tag, text(msg) + '\n' + Log.getStackTraceString(tr));
    }

    /**
     * 把缓存中的日志写入文件
     */
    public static void saveLastLogs() {
        synchronized (BUFFER) {
            flush();
        }
    }

    /**
     * android.util.Log throws on a null message, so null is logged as the text "null".
     */
    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    private static void write(String level, String tag, String msg) {
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (BUFFER) {
            BUFFER.add(time + " " + level + "/" + tag + ": " + text(msg));
            if (BUFFER.size() >= MAX_BUFFER_LINES) {
                flush();
            }
        }
    }

    /**
     * Keeps the newest half of MAX_BUFFER_LINES, so the next flush comes after that many lines.
     */
    private static void dropOldest() {
        while (BUFFER.size() > MAX_BUFFER_LINES / 2) {
            BUFFER.remove(0);
        }
    }

    /**
     * Caller holds the BUFFER lock. Without a log directory the oldest lines are dropped.
     */
    private static void flush() {
        File dir = XSFileUtil.getLogDir();
        if (dir == null) {
            dropOldest();
            return;
        }
        Writer writer = null;
        try {
            File file = new File(dir, LOG_FILE_NAME);
            if (file.length() > MAX_FILE_BYTES) {
                File old = new File(dir, LOG_FILE_NAME + ".1");
                old.delete();
                file.renameTo(old);
            }
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            for (String line : BUFFER) {
                writer.write(line);
                writer.write('\n');
            }
            BUFFER.clear();
        } catch (IOException e) {
            Log.e("LogApi", "write log file failed: " + e.getMessage());
            dropOldest();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }
}
