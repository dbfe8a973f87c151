/*
 * A layout view that lists a contact's call logs in an expandable list, where each group stays
 * expanded. setPhoneNumList starts a load: a runnable on a background handler thread queries
 * CallLogManager for each number, sorts the combined logs and sends them in a Bundle to mHandler.
 * mHandler replaces callLogs, which is the same list the adapter holds, refreshes the adapter and
 * reports the count to the listener. A quick-action click removes one entry and refreshes the same
 * way. The listener must be set before the first load or removal finishes, because setAdapterData
 * calls it without a null check.
 */
package com.huawei.cipher.modules.contacts.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.util.XSThreadUtil;
import com.huawei.cipher.modules.call.bean.ContactCallLog;
import com.huawei.cipher.modules.call.util.CallLogManager;
import com.huawei.cipher.modules.contacts.adapter.DetailCallLogAdapter;
import com.huawei.cipher.modules.utils.HYWLeftSlidingActionExpandListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人详情自定义通话记录列表类
 */
public class DetailCallLogList extends LinearLayout {
    public static final String TAG = DetailCallLogList.class.getSimpleName();

    // 回调
    private OnCallLogChangeListener onCallLogChangeListener;

    // 设置 OnCallLogChangeListener
    public void setOnCallLogChangeListener(OnCallLogChangeListener onCallLogChangeListener) {
        this.onCallLogChangeListener = onCallLogChangeListener;
    }

    // 通话记录接口
    public interface OnCallLogChangeListener {
        /**
         * 所有通话记录条目加载完成
         */
        void onCallLogLoaded(int callLogNumber);
    }

    private HYWLeftSlidingActionExpandListView expandListView;
    private DetailCallLogAdapter callLogAdapter; // 通话记录适配器

    private List<String> phoneNumList; // 号码

    private View emptyView;

    /**
     * This list is never reassigned and is shared with the adapter. It is changed only inside
     * mHandler and the quick-action callback.
     */
    private List<ContactCallLog> callLogs = new ArrayList<ContactCallLog>();

    private Handler threadHandler;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view, so
     * handleMessage runs there and not on the loader thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Bundle bundle = msg.getData();
                if (null != bundle) {
                    List<ContactCallLog> loadCallLogs = (List<ContactCallLog>) bundle
                            .getSerializable("callLogs");
                    // A null or empty result still clears the list, so logs left over from earlier
                    // numbers disappear.
                    if (loadCallLogs != null && !loadCallLogs.isEmpty()) {
                        callLogs.clear();
                        callLogs.addAll(loadCallLogs);
                    } else {
                        callLogs.clear();
                    }
                    setAdapterData();
                }
            }
        }
    };

    /**
     * Runs on the "all_call_log" handler thread. It fills a local list that shadows the field, so
     * the shared list is never touched from this thread.
     */
    private Runnable loadCallLogRunnable = new Runnable() {

        @Override
        public void run() {
            List<ContactCallLog> callLogs = new ArrayList<ContactCallLog>();

            // With no numbers, an empty list is still posted, so the UI clears and the listener
            // receives 0.
            if (phoneNumList != null && !phoneNumList.isEmpty()) {
                for (String phoneNum : phoneNumList) {
                    List<ContactCallLog> numberCallLogs = CallLogManager
                            .getInstance(getContext())
                            .getContactCallLogList(phoneNum, 0);
                    if (numberCallLogs != null && !numberCallLogs.isEmpty()) {
                        // Logs for every number are appended, then sorted newest first below.
                        callLogs.addAll(numberCallLogs);
                    }
                }
                // Sorts by the natural ordering of ContactCallLog.
                Collections.sort(callLogs);
            }

            Message msgdata = mHandler.obtainMessage(0);
            Bundle bundle = new Bundle();
            // The cast works because the list is an ArrayList, which implements Serializable.
            bundle.putSerializable("callLogs", (Serializable) callLogs);
            msgdata.setData(bundle);
            msgdata.sendToTarget();
        }
    };

    /**
     * 构造函数
     */
    public DetailCallLogList(Context context) {
        this(context, null);
    }

    public DetailCallLogList(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DetailCallLogList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attachToRoot is true, so the inflated children become part of this view and initListView
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.hy_view_left_sliding_list, this, true);

        // Must run before bindEvents, which dereferences expandListView.
        initListView();
        bindEvents();
    }

    /**
     * Each call replaces the numbers and queues a fresh load.
     */
    public void setPhoneNumList(List<String> phoneNumList) {
        this.phoneNumList = phoneNumList;
        loadAllCallLogs();
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        expandListView = (HYWLeftSlidingActionExpandListView) this
                .findViewById(R.id.hy_view_left_sliding_list);

        emptyView = findViewById(R.id.list_view_empty);
        callLogAdapter = new DetailCallLogAdapter(getContext(), callLogs);

        expandListView.setAdapter(callLogAdapter);

        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                // Returning true consumes group clicks, so tapping a group never collapses it.
                return true;
            }
        });
    }

    public void setEmptyViewLayoutParams(boolean isKeyboardShow) {
        // Layout is adjusted only while callLogs is non-empty.
        if (emptyView != null && !callLogs.isEmpty()) {
            FrameLayout.LayoutParams lp;
            if (isKeyboardShow) {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = (int) getContext().getResources().getDimension(R.dimen.empty_view_marginTop);
            } else {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                lp.topMargin = 0;
            }
            emptyView.setLayoutParams(lp);
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void bindEvents() {

        expandListView.setOnQuickActionClickListenor(new HYWLeftSlidingActionExpandListView.OnQuickActionClickListenor() {

            @Override
            public void onClick(int position) {

                // position indexes callLogs directly, so it relies on the adapter showing entries
                // in the same order.
                ContactCallLog callLog = callLogs.get(position);
                if (callLog == null) {
                    LogApi.d(TAG, "bindEvents OnQuickActionClickListenor callLog is null. position = "
                            + position);
                    return;
                }
                // Only the in-memory list is changed before the adapter refreshes.
                callLogs.remove(position);
                setAdapterData();
            }
        });
    }

    // 设置适配器数据
    private void setAdapterData() {

        if (null != callLogAdapter) {
            callLogAdapter.setCallLogConversions(callLogs);
            callLogAdapter.notifyDataSetChanged();

            // Re-expands every group after each refresh, since setting new data can change the
            // group count.
            for (int i = 0; i < callLogAdapter.getGroupCount(); i++) {
                expandListView.expandGroup(i);
            }
        }

        // Reports the size after either a load or a removal.
        onCallLogChangeListener.onCallLogLoaded(callLogs.size());

    }

    /**
     * 停止后台处理线程
     */
    public void onDestroy() {
        if (null != threadHandler && null != threadHandler.getLooper()) {
            // Quits the loader thread's looper, so queued loads no longer run.
            XSThreadUtil.getInstance().quitHandlerThread(threadHandler.getLooper());
        }
    }

    // 加載所有號碼的通話記錄
    private void loadAllCallLogs() {
        threadHandler = XSThreadUtil.getInstance().getHandlerThread("all_call_log");
        // Drops a queued load that has not started, so only the latest request runs. A load
        // already running is not stopped.
        threadHandler.removeCallbacks(loadCallLogRunnable);
        threadHandler.post(loadCallLogRunnable);
    }

    public boolean isCallLogEmpty() {
        return null == callLogs || callLogs.isEmpty();
    }
}
