/*
 * Keeps one process-wide background thread pool plus HandlerThreads reused by name, all behind a
 * lazily created singleton. Each instance method is synchronized, so the pool and the
 * name-to-Handler map change under one lock; shutdown ends both, and a later submitTask or
 * getHandlerThread builds them again.
 */
package com.huawei.cipher.common.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具：后台线程池和按名字复用的 HandlerThread
 */
public class XSThreadUtil {

    private static XSThreadUtil instance;

    private ExecutorService executorService;

    /**
     * Live Handlers by thread name; the same name gets the same Handler until its thread quits.
     */
    private final Map<String, Handler> handlers = new HashMap<>();

    private XSThreadUtil() {
    }

    /**
     * Synchronized so two first callers cannot create two instances.
     */
    public static synchronized XSThreadUtil getInstance() {
        if (instance == null) {
            instance = new XSThreadUtil();
        }
        return instance;
    }

    /**
     * 提交后台任务；shutdown 之后会重新建线程池
     */
    public synchronized void submitTask(Runnable task) {
        if (executorService == null || executorService.isShutdown()) {
            // A cached pool grows threads as tasks arrive and reuses idle ones; this also rebuilds
            // it after shutdown set it to null.
            executorService = Executors.newCachedThreadPool();
        }
        executorService.execute(task);
    }

    /**
     * 获取名字对应的 HandlerThread 的 Handler，已退出的线程会重新创建
     */
    public synchronized Handler getHandlerThread(String name) {
        Handler handler = handlers.get(name);
        // A Handler whose thread has ended would no longer run messages, so only a live thread's
        // Handler is handed back.
        if (handler != null && handler.getLooper().getThread().isAlive()) {
            return handler;
        }
        HandlerThread thread = new HandlerThread(name);
        // The thread must be started before getLooper, which waits until the thread has prepared
        // its Looper.
        thread.start();
        handler = new Handler(thread.getLooper());
        // Replaces any entry left from a thread that has ended under the same name.
        handlers.put(name, handler);
        return handler;
    }

    /**
     * 退出 Looper 并移除对应的 Handler
     */
    public synchronized void quitHandlerThread(Looper looper) {
        if (looper == null) {
            return;
        }
        // quit drops messages still waiting in the queue; the one running finishes.
        looper.quit();
        // Looks through all entries because the map is keyed by name and only the Looper is given.
        Iterator<Handler> it = handlers.values().iterator();
        while (it.hasNext()) {
            if (it.next().getLooper() == looper) {
                it.remove();
            }
        }
    }

    /**
     * 关闭线程池并退出所有 HandlerThread
     */
    public synchronized void shutdown() {
        if (executorService != null) {
            // shutdown lets submitted tasks finish but takes no new ones.
            executorService.shutdown();
            executorService = null;
        }
        for (Handler handler : handlers.values()) {
            handler.getLooper().quit();
        }
        handlers.clear();
    }
}
