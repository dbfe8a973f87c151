/*
 * Shows the stored call-log conversations in a left-sliding list and keeps that list in step with
 * data from CallLogManager. Every reload goes through loadAllCallLogs, which refills the one
 * callLogs list in place. The adapter was given that same list, so notifyDataSetChanged is enough
 * to redraw. Reloads happen at construction, on onResume, and on two local broadcasts
 * (contacts-cache changed and call-log loaded). The receivers for those broadcasts are registered
 * in the constructor and are released only when onDestroy is called. Using a row's quick action
 * removes that row locally and reports the removed entry through the XSEvent callback.
 */
package com.huawei.cipher.modules.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.service.XSEvent;
import com.huawei.cipher.common.ui.XSPTitlebarView;
import com.huawei.cipher.common.ui.XSWLeftSlidingActionListView;
import com.huawei.cipher.modules.call.adapter.CallLogConversionAdapter;
import com.huawei.cipher.modules.call.bean.CallLogConversion;
import com.huawei.cipher.modules.call.util.CallLogManager;

import java.util.ArrayList;
import java.util.List;

public class XSPCallLogList extends LinearLayout {
	public static final String TAG = XSPCallLogList.class.getSimpleName();
	private XSWLeftSlidingActionListView listView;
	private XSEvent xsEvent;
	private CallLogConversionAdapter callLogAdapter;
	/**
	 * This list belongs to this view and the adapter holds the same reference, so it is only
	 * cleared and refilled, never replaced.
	 */
	private List<CallLogConversion> callLogs = new ArrayList<CallLogConversion>();
	private View emptyView;
	private XSPTitlebarView titlebarView;
	BroadcastReceiver contactsChangedBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			LogApi.d(TAG, "onReceive " + intent.getAction());
			loadAllCallLogs();
		}
	};

	public XSPCallLogList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with this view as root and attachToRoot true must come before initListView,
		// whose findViewById calls look up the inflated children.
		LayoutInflater.from(context).inflate(R.layout.xsp_view_left_sliding_list, this, true);
		initListView();
		// Loading here needs callLogAdapter, which initListView has just created.
		loadAllCallLogs();
		registerContactChangeReceiver();
		registerDialCallLogReceiver();
		bindEvents();
		// titlebarView is still null at this point, so this call returns at once; the titlebar
		// follows the list only on later reloads, after setTitlebarView.
		setTitlebarLeftEnable();
	}

	public XSPCallLogList(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public XSPCallLogList(Context context) {
		this(context, null, -1);
	}

	public void setXsEvent(XSEvent xsEvent) {
		this.xsEvent = xsEvent;
		// The adapter may already have bound rows, so the callback is passed to it too; those row
		// listeners read the adapter's field when clicked.
		if (null != callLogAdapter) {
			callLogAdapter.setXsEvent(xsEvent);
		}
	}

	private void initListView() {
		listView = (XSWLeftSlidingActionListView) findViewById(R.id.hy_view_left_sliding_list);
		listView.setQuickActionItemId(R.id.calllog_layout);
		emptyView = findViewById(R.id.list_view_empty);
		callLogAdapter = new CallLogConversionAdapter(getContext(), callLogs);
		listView.setAdapter(callLogAdapter);
	}

	public View getEmptyView() {
		return emptyView;
	}

	/**
	 * @param isKeyboardShow
	 *            true: the empty view wraps its content below a top margin;
	 *            false: it fills the parent.
	 */
	public void setEmptyViewLayoutParams(boolean isKeyboardShow) {
		if (emptyView == null) {
			return;
		}
		FrameLayout.LayoutParams lp;
		if (isKeyboardShow) {
			lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// getDimension returns pixels as a float, and the cast truncates, so 40.5 becomes 40.
			lp.topMargin = (int) getContext().getResources().getDimension(
					R.dimen.empty_view_marginTop);
		} else {
			lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.topMargin = 0;
		}
		emptyView.setLayoutParams(lp);
	}

	public void setTitlebarView(XSPTitlebarView titlebarView) {
		this.titlebarView = titlebarView;
	}

	private void setTitlebarLeftEnable() {
		// Both views are needed; if either is missing, the button and the empty view are left as
		// they are.
		if (titlebarView == null || emptyView == null) {
			return;
		}
		if (callLogs != null && !callLogs.isEmpty()) {
			titlebarView.getLeftButtonTv().setEnabled(true);
			emptyView.setVisibility(View.GONE);
		} else {
			titlebarView.getLeftButtonTv().setEnabled(false);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void bindEvents() {
		listView.setOnQuickActionClickListenor(new XSWLeftSlidingActionListView.OnQuickActionClickListenor() {

			@Override
			public void onClick(int position) {
				// position indexes callLogs directly, so it must be in range or get throws
				// IndexOutOfBoundsException.
				CallLogConversion callLog = callLogs.get(position);
				if (null == callLog) {
					LogApi.d(TAG, "bindEvents OnQuickActionClickListenor callLog is null. position = "
							+ position);
					return;
				}
				// Removing from the shared list also removes the row from the adapter; the entry
				// is kept in callLog so the event can still carry it.
				callLogs.remove(position);
				if (null != callLogAdapter) {
					callLogAdapter.setCallLogConversions(callLogs);
					callLogAdapter.notifyDataSetChanged();
				}
				if (null != xsEvent) {
					Intent intent = new Intent("CLICK_CALL_DELETE_CLICK");
					intent.putExtra("PARAM_CALL_LOG", callLog);
					xsEvent.onXSEvent(intent);
				}
			}
		});
	}

	public ListView getListView() {
		return listView;
	}

	public void onDestroy() {
		// Both receivers are registered on the local broadcast manager; without these calls they
		// stay registered and keep calling loadAllCallLogs.
		unRegisterContactChangeReceiver();
		unRegisterDialCallLogReceiver();
	}

	private void loadAllCallLogs() {
		CallLogManager callManager = CallLogManager.getInstance(getContext());
		List<CallLogConversion> loadCallLogs = callManager.getAllCallLogConversion();
		if (loadCallLogs != null && !loadCallLogs.isEmpty()) {
			// Both branches clear first, so a null or empty result leaves an empty list.
			// setTitlebarLeftEnable then disables the left button and shows the empty view.
			callLogs.clear();
			callLogs.addAll(loadCallLogs);
		} else {
			callLogs.clear();
		}
		if (null != callLogAdapter) {
			callLogAdapter.setCallLogConversions(callLogs);
			callLogAdapter.notifyDataSetChanged();
		}
		setTitlebarLeftEnable();
	}

	private void registerContactChangeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("event_contacts_cache_changed");
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(contactsChangedBroadcast,
				filter);
	}

	private void unRegisterContactChangeReceiver() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(contactsChangedBroadcast);
	}

	private BroadcastReceiver callLogReceiver = null;
	private boolean callLogReceiverRegistered = false;

	private void registerDialCallLogReceiver() {
		// The flag and the null check stop a second registration; once
		// unRegisterDialCallLogReceiver resets both, calling this again creates a new receiver.
		if (!callLogReceiverRegistered && callLogReceiver == null) {
			callLogReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent intent) {
					loadAllCallLogs();
				}
			};

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("event_call_log_loaded");
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(callLogReceiver,
					intentFilter);
			callLogReceiverRegistered = true;
		}
	}

	private void unRegisterDialCallLogReceiver() {
		if (callLogReceiverRegistered && callLogReceiver != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(callLogReceiver);
			callLogReceiver = null;
			callLogReceiverRegistered = false;
		}
	}
	public void onResume(){
		loadAllCallLogs();
	}
}
