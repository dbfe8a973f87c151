/*
 * Drives the call tab. A dial keyboard, a call-log list, a search-result list and a no-result hint
 * layout share one screen, and only one of the last three is visible at a time. Digits typed on
 * the keyboard reach a TextWatcher, which starts an asynchronous search; results come back as
 * message 0 on mHandler, and mHandler picks which view to show. Row actions from both lists come
 * back as XSEvent intents, which dial through the host HomePageActivity, open contact details, or
 * queue call-log deletion. Local broadcasts toggle the keyboard on call-tab clicks and rerun the
 * search when the contacts cache changes, and onDestroy unregisters both receivers.
 */
package com.huawei.cipher.modules.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.service.XSEvent;
import com.huawei.cipher.common.ui.BaseFragment;
import com.huawei.cipher.common.ui.XSPDialKeyboard;
import com.huawei.cipher.common.ui.XSPTitlebarView;
import com.huawei.cipher.common.ui.XSWLeftSlidingActionListView;
import com.huawei.cipher.common.util.HYWToast;
import com.huawei.cipher.common.util.XSJumpActivityUtil;
import com.huawei.cipher.common.util.XSPAlertDialog;
import com.huawei.cipher.common.util.XSThreadUtil;
import com.huawei.cipher.modules.call.bean.CallLogConversion;
import com.huawei.cipher.modules.call.util.CallLogManager;
import com.huawei.cipher.modules.contacts.bean.Contact;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;
import com.huawei.cipher.modules.contacts.util.XSContactsConstant;
import com.huawei.cipher.modules.contacts.util.XSContactsUtil;
import com.huawei.cipher.modules.main.HomePageActivity;
import com.huawei.cipher.modules.utils.search.XSSeachUtil;

import java.util.List;

/**
 * telephony tab Fragment<br>
 * 
 */
public class CallFragment extends BaseFragment {

    /**
     * Log tag for every LogApi call in this fragment.
     */
    public final static String TAG = CallFragment.class.getSimpleName();

    /** 解析ACTION，执行相应操作 */
    XSEvent xsEvent = new XSEvent() {

        @Override
        public void onXSEvent(Intent intent) {
            // Dispatches on the action string; a null action, or one that matches none of the five
            // branches, is ignored.
            String action = intent.getAction();

            if (action != null) {
                LogApi.d(TAG, "call --> ACTION = " + action);

                // Taps on call-log rows and on search-result rows both dial the PARAM_PHONE_NUM
                // extra. A missing extra reaches toCallPhone as null, which shows the no-number
                // toast.
                if ("CLICK_CALL_LOG_ITEM_CLICK".equals(action)) {
                    String phoneNum = intent.getStringExtra("PARAM_PHONE_NUM");
                    toCallPhone(phoneNum);

                } else if ("CLICK_CALL_SEARCH_ITEM_CLICK".equals(action)) {
                    String phoneNum = intent.getStringExtra("PARAM_PHONE_NUM");
                    toCallPhone(phoneNum);

                } else if ("CLICK_CALL_DETAIL_CLICK".equals(action)) {
                    String phoneNum = intent.getStringExtra("PARAM_PHONE_NUM");
                    // Looks the number up in contacts so that, when a contact exists, the detail
                    // screen opens by contact id.
                    Contact contact = XSContactsUtil.getInstance().getContactDetail(getContext(),
                            phoneNum);

                    ContactSummary contactSummary = new ContactSummary();

                    // For an unknown number the summary uses the number itself as both number and
                    // display name, so the detail page still has a title.
                    if (contact == null) {
                        contactSummary.setNumber(phoneNum);
                        contactSummary.setDisplayname(phoneNum);
                    } else {
                        contactSummary.setContactId(contact.getContactId());
                    }

                    XSJumpActivityUtil.jumpToDetail(getActivity(), contactSummary);

                } else if ("CLICK_CALL_SEARCH_DETAIL_CLICK".equals(action)) {
                    // Search rows already carry a whole ContactSummary, so no contact lookup is
                    // needed here.
                    ContactSummary contactSummary = (ContactSummary) intent
                            .getSerializableExtra("PARAM_CONTACT_DETAIL");
                    XSJumpActivityUtil.jumpToDetail(getActivity(), contactSummary);

                } else if ("CLICK_CALL_DELETE_CLICK".equals(action)) {
                    CallLogConversion callLog = (CallLogConversion) intent
                            .getSerializableExtra("PARAM_CALL_LOG");

                    // A missing PARAM_CALL_LOG extra deletes nothing. Otherwise the deletion is
                    // handed to XSThreadUtil as a DeleteCallLogRunnable and does not run inline.
                    if (callLog != null) {
                        XSThreadUtil.getInstance().submitTask(
                                new DeleteCallLogRunnable(callLog.getNumber()));
                    }
                }
            }
        }
    };

    /** 键盘输入界面的输入文本显示控件 */
    private TextView dialKeyboardText;

    /** Main页的父亲activity，用于调用拨号接口，启动拨号页面 */
    private HomePageActivity mainParent;

    /** 通话记录tab页面 */
    private XSPCallLogList callLogList;

    /** tab页面列表所属的titlebar */
    private XSPTitlebarView titlebarView;

    /** 键盘拨号页面 */
    private XSPDialKeyboard dialKeyboard;

    /** 通话记录搜索结果列表 */
    private XSPCallSearchList callSearchList;

    /**
     * Layout shown in place of both lists when a search finds no contacts.
     */
    private LinearLayout callAddContactHideLayout;
    /**
     * Action views whose click listeners act on lastInputText.
     */
    private View callAddNewContact;
    private View callAddToExistContact;
    private View smsSendToContact;
    /**
     * Inner list of callLogList; vertical swipes on it can collapse the keyboard.
     */
    private XSWLeftSlidingActionListView callLogListView;

    /** 上次输入键盘的输入值 */
    private String lastInputText;

    /** 键盘拨号键盘显示动画 */
    private Animation keyboardShowAnim;

    /** 键盘拨号键盘隐藏动画 */
    private Animation keyboardHideAnim;

    /** titlebar 显示动画 */
    private Animation titlebarShowAnim;

    /** titlebar 隐藏动画 */
    private Animation titlebarHideAnim;

    /**
     * Slides that move content up or down by the titlebar height; initListTransAnim rebuilds them
     * each time the height is measured.
     */
    private Animation listTransTopAnim;

    private Animation listTransBottomAnim;

    /**
     * Titlebar height in pixels. It stays 0 until the layout listener or onWindowFocusChanged
     * measures it.
     */
    private int titleBarHeight;

    @Override
    protected boolean isApplyButterKnife() {
        // Views here are looked up by hand in initViews with findViewById.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_fragment_call;
    }

    @Override
    protected void initViews(View rootView) {
        // The titlebar is set GONE at the end of this method; hideKeyboard and
        // hideKeyboardWithNoAnim bring it back.
        titlebarView = (XSPTitlebarView) rootView.findViewById(R.id.main_call_001_titlebar);
        callLogList = (XSPCallLogList) rootView.findViewById(R.id.call_log_list);
        callLogList.setTitlebarView(titlebarView);
        callLogListView = (XSWLeftSlidingActionListView) callLogList
                .findViewById(R.id.hy_view_left_sliding_list);

        dialKeyboard = (XSPDialKeyboard) rootView.findViewById(R.id.main_call_001_keyboard);
        // The entered-number view is found by tag inside the keyboard, so its watcher sees every
        // digit the keyboard adds or removes.
        dialKeyboardText = (TextView) dialKeyboard.findViewWithTag("dial_keyboard_entered");
        titlebarView.setVisibility(View.GONE);

        callSearchList = (XSPCallSearchList) rootView.findViewById(R.id.main_call_001_search_list);
        callAddContactHideLayout = (LinearLayout) rootView.findViewById(R.id.dial_call_hint_msg);
        callAddNewContact = rootView.findViewById(R.id.dial_call_add_new_contact);
        callAddToExistContact = rootView.findViewById(R.id.dial_call_add_to_exist_contact);
        smsSendToContact = rootView.findViewById(R.id.dial_call_send_sms);
    }

    @Override
    protected void bindEvents() {
        titlebarView.setOnTitleBarClickEvent(new XSPTitlebarView.OnTitleBarClickEvent() {
            @Override
            public void onRightClick(View v) {
                showClearAllCallLogDlg();
            }

            @Override
            public void onLeftClick(View v) {
                LogApi.d(TAG, "setOnTitleBarClickEvent onLeftClick.");
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onLeftTitleClick(View v) {

            }
        });
        // Both lists share the one xsEvent, so their row actions go through the same dispatch.
        callLogList.setXsEvent(xsEvent);
        callSearchList.setXsEvent(xsEvent);
        callLogListView.setOnTouchListener(touchHideKeyBoardListener);
        callSearchList.getListView().setOnTouchListener(touchHideKeyBoardListener);
        // Consuming ACTION_DOWN on the keyboard stops touches on it from going on to the list
        // views beneath, where they would reach the swipe-to-hide listener.
        dialKeyboard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_DOWN;
            }
        });

        dialKeyboardText.addTextChangedListener(txtKeyboardCallWatcher);
        callAddNewContact.setOnClickListener(createNewContactClickListener);
        callAddToExistContact.setOnClickListener(addToExistContactClickListener);
        smsSendToContact.setOnClickListener(smsSendToContactClickListener);

        ViewTreeObserver vto = titlebarView.getViewTreeObserver();

        // Titlebar height is only known after layout. This one-shot listener removes itself, using
        // the older method name below API 16, then reads the height and builds the list slides.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    titlebarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    titlebarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                titleBarHeight = titlebarView.getBottom() - titlebarView.getTop();
                LogApi.d(TAG, "OnGlobalLayoutListener titleBarHeight = " + callLogList.getTop());
                initListTransAnim();
            }
        });

        // Paired with unRegisterContactChangeReceiver in onDestroy.
        registerContactChangeReceiver();
    }

    /**
     * 显示清空通话记录的对话框<br>
     * 
     */
    private void showClearAllCallLogDlg() {
        // Collapses an open keyboard before the dialog asks.
        if (isKeyboardShow()) {
            hideKeyboard();
        }
        final XSPAlertDialog dialog = new XSPAlertDialog(getActivity());
        View.OnClickListener confirmDeleteAllCallLogListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismissAlertDialog();
                // Only the confirm button queues the clear-all deletion; cancel just dismisses the
                // dialog.
                XSThreadUtil.getInstance().submitTask(new DeleteCallLogRunnable(true));
            }
        };

        View.OnClickListener cancelDeleteAllCallLogListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismissAlertDialog();
            }
        };

        String title = getString(R.string.str_base_title_tips);
        String confirmBtnText = getString(R.string.str_confirm);
        String message = getString(R.string.main_call_002_clear_all);
        // The cancel text and listener come before the confirm pair in this call.
        dialog.showAlertDialog2Btn(title, message, getString(R.string.str_cancel),
                cancelDeleteAllCallLogListener, confirmBtnText, confirmDeleteAllCallLogListener,
                true);
    }

    @Override
    protected void initDatas() {
        // The cast requires the host to be HomePageActivity, because dialing and the floating call
        // button both go through it.
        mainParent = (HomePageActivity) getActivity();
        initAnim();
        // Tab clicks toggle the keyboard through tabClickReceiver; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(tabClickReceiver,
                new IntentFilter("EVENT_TAB_CLICK"));
        BindInfoResult info = XSStorageUtil.getInstance().getSockpuppetInfo(getActivity());
        // When the stored bind info has type 1, the send-SMS view and the titlebar's right button
        // are hidden. That right button is the one that opens the clear-all dialog.
        if (info != null && info.getType() == 1) {
            smsSendToContact.setVisibility(View.GONE);
            titlebarView.setRightInvisible();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // With digits still entered, the search is rebuilt from the current text. Otherwise the
        // call-log list refreshes itself.
        if (dialKeyboardText != null && dialKeyboardText.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(dialKeyboardText.getText())) {
            startSearch(dialKeyboardText.getText().toString());
        } else {
            callLogList.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the tab-click receiver, the call-log list and the shared search, then the
        // contacts receiver registered in bindEvents.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(tabClickReceiver);

        if (callLogList != null) {
            callLogList.onDestroy();
        }
        XSSeachUtil.getInstance().destroySearch();
        unRegisterContactChangeReceiver();
    }

    /**
     * The framework calls this on activities, not on fragments, so it runs only when something
     * calls it. On gaining focus it re-reads the titlebar height and rebuilds the list slides.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && titlebarView != null) {
            titleBarHeight = titlebarView.getBottom() - titlebarView.getTop();

            LogApi.d(TAG, "onWindowFocusChanged titleBarHeight = " + titleBarHeight);
            initListTransAnim();
        }
    }

    /**
     * 执行通话操作<br>
     * 
     * @param phoneNum 要拨打的号码
     */
    private void toCallPhone(String phoneNum) {
        // A null number, or no host activity, shows the no-number toast instead of dialing. An
        // empty string is still passed on to the host.
        if (mainParent == null || phoneNum == null) {
            HYWToast.makeText(getActivity(), getString(R.string.dial_error_no_num),
                    Toast.LENGTH_SHORT).show();
        } else {
            LogApi.d(TAG, "call --> toCallPhone = " + phoneNum);
            mainParent.toCallPhone(phoneNum);
        }
    }

    /**
     * 显示搜索列表<br>
     * 
     */
    private void showSearchList() {
        // Each of these three helpers leaves exactly one of the call log, the search list and the
        // hint layout visible.
        callLogList.setVisibility(View.GONE);
        callSearchList.setVisibility(View.VISIBLE);
        callAddContactHideLayout.setVisibility(View.GONE);
    }

    /**
     * 显示记录列表<br>
     * 
     */
    private void hideSearchList() {
        callLogList.setVisibility(View.VISIBLE);
        callSearchList.setVisibility(View.GONE);
        callAddContactHideLayout.setVisibility(View.GONE);
    }

    /**
     * 显示添加新联系人<br>
     * 
     */
    private void showAddContactHideLayout() {
        callLogList.setVisibility(View.GONE);
        callSearchList.setVisibility(View.GONE);
        callAddContactHideLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 启动搜索
     */
    private void startSearch(String search) {
        // Results arrive through mHandler as message 0, on the thread that created the handler.
        XSSeachUtil.getInstance().startSearch(search, mHandler, true);
    }

    /**
     * 获得键盘输入的值
     */
    public String getKeyboardValue() {
        // Returns null before initViews has run.
        return (null == dialKeyboardText) ? null : dialKeyboardText.getText().toString();
    }

    /**
     * 清空键盘输入值
     */
    public void clearKeyboardValue() {
        if (dialKeyboard != null) {
            // If digits were entered, clearing changes the text, so the watcher then hides the
            // call button and the search list.
            dialKeyboard.clearNumberEntered();
        }
    }

    /**
     * 是否有键盘
     */
    public boolean isKeyboardShow() {
        // Visibility is only updated when a show or hide animation ends, so during an animation
        // this still reports the previous state.
        return dialKeyboard != null && dialKeyboard.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示键盘按钮
     */
    private void showKeyboardCallButton() {
        if (mainParent != null) {
            mainParent.showCallButtonWithAnim();
        }
    }

    /**
     * tab 切换时显示按钮
     */
    public void showKeyboardCallButtonWhenTabChanged() {
        // Restores the floating call button on return to this tab, but only when digits are
        // entered and the keyboard is open.
        if (dialKeyboardText != null && dialKeyboardText.getText().length() > 0 && isKeyboardShow()) {
            showKeyboardCallButton();
        }
    }

    /**
     * 隐藏键盘按钮
     */
    private void hideKeyboardCallButton() {
        if (mainParent != null) {
            mainParent.hideCallButtonWithAnim();
        }
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        if (dialKeyboard != null && dialKeyboardText != null) {
            // The keyboard becomes VISIBLE only when keyboardShowAnim ends, via animationListener.
            // The titlebar, by contrast, is hidden at once.
            dialKeyboard.startAnimation(keyboardShowAnim);
            titlebarView.setVisibility(View.GONE);

            if (dialKeyboardText.getText().length() > 0) {
                showKeyboardCallButton();
            }

            if (callLogList != null) {
                // Switches the call log's empty view to the keyboard-up layout; the hide methods
                // pass false.
                callLogList.setEmptyViewLayoutParams(true);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        if (dialKeyboard != null && dialKeyboardText != null) {
            dialKeyboard.startAnimation(keyboardHideAnim);

            // The titlebar stays hidden while search results are on screen.
            if (callSearchList.getVisibility() != View.VISIBLE) {
                titlebarView.setVisibility(View.VISIBLE);
            }

            // The call button is hidden every time the keyboard closes, whatever digits were
            // entered.
            hideKeyboardCallButton();

            if (callLogList != null) {
                callLogList.setEmptyViewLayoutParams(false);
            }
        }
    }

    /**
     * 隐藏键盘(无动画)<br>
     */
    public void hideKeyboardWithNoAnim() {
        if (dialKeyboard != null && dialKeyboardText != null) {
            // Sets GONE directly, with no animation end to wait for, so isKeyboardShow turns false
            // at once.
            dialKeyboard.setVisibility(View.GONE);

            if (callSearchList.getVisibility() != View.VISIBLE) {
                titlebarView.setVisibility(View.VISIBLE);
            }

            hideKeyboardCallButton();

            if (callLogList != null) {
                callLogList.setEmptyViewLayoutParams(false);
            }
        }
    }

    /**
     * 动画初始化
     */
    private void initAnim() {
        // All four animations share animationListener, which tells them apart by identity and sets
        // the final visibility.
        keyboardShowAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.call_dial_keyboard_show);
        keyboardHideAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.call_dial_keyboard_hide);
        titlebarShowAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.call_dial_titlebar_show);
        titlebarHideAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.call_dial_titlebar_hide);
        keyboardShowAnim.setAnimationListener(animationListener);
        keyboardHideAnim.setAnimationListener(animationListener);
        titlebarShowAnim.setAnimationListener(animationListener);
        titlebarHideAnim.setAnimationListener(animationListener);

    }

    /**
     * list列表和title一同位移动画<br>
     */
    private void initListTransAnim() {
        // Measures now as a fallback if neither the layout listener nor a focus change has set the
        // height.
        if (titleBarHeight == 0) {
            titleBarHeight = titlebarView.getBottom() - titlebarView.getTop();
            LogApi.d(TAG, "initListTransAnim titleBarHeight = " + callLogList.getTop());
        }
        // The duration is the platform's config_mediumAnimTime.
        int shortAnimTime = getActivity().getResources().getInteger(
                android.R.integer.config_mediumAnimTime);

        // Slides from rest up by the titlebar height: a 120 px bar gives 0 to -120. Fill-after
        // holds the end position.
        listTransTopAnim = new TranslateAnimation(0, 0, 0, -titleBarHeight);
        listTransTopAnim.setFillAfter(true);
        listTransTopAnim.setDuration(shortAnimTime);

        // The reverse slide, from -titleBarHeight back to 0.
        listTransBottomAnim = new TranslateAnimation(0, 0, -titleBarHeight, 0);
        listTransBottomAnim.setFillAfter(true);
        listTransBottomAnim.setDuration(shortAnimTime);
    }

    /** 列表上下滑动时隐藏拨号键盘 */
    private View.OnTouchListener touchHideKeyBoardListener = new View.OnTouchListener() {

        // Y of the last ACTION_DOWN and of the latest MOVE or UP; the values are kept across the
        // events of one gesture.
        private float y1 = 0;
        private float y2 = 0;

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {
            // Gestures are only tracked while the keyboard is open.
            if (isKeyboardShow()) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        y2 = event.getY();
                        // Vertical travel of more than 80 px collapses the keyboard. Down at y=300
                        // and up at y=200 gives 100, which hides it; a 50 px travel does not.
                        if (Math.abs(y1 - y2) > 80) {
                            if (isKeyboardShow()) {
                                hideKeyboard();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        y2 = event.getY();
                        // The same 80 px check during a drag hides the keyboard before the finger
                        // lifts.
                        if (Math.abs(y1 - y2) > 80) {
                            if (isKeyboardShow()) {
                                hideKeyboard();
                            }
                        }
                    default:
                        break;
                }
            }

            // Returns false every time, so the list still scrolls and handles its own taps.
            return false;
        }
    };

    /**
     * Visibility changes only when an animation ends, so a view keeps its old state for the length
     * of the animation.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == keyboardShowAnim) {
                dialKeyboard.setVisibility(View.VISIBLE);
            } else if (animation == keyboardHideAnim) {
                dialKeyboard.setVisibility(View.GONE);
            } else if (animation == titlebarShowAnim) {
                titlebarView.setVisibility(View.VISIBLE);
            } else if (animation == titlebarHideAnim) {
                titlebarView.setVisibility(View.GONE);
            }
        }
    };

    private BroadcastReceiver tabClickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // 获得各个广播的 ---> TabId，进行对应的动作
            String tabId = intent.getStringExtra("PARAM_TAB_TAG");
            LogApi.d(TAG, "tabClickReceiver tabId = " + tabId);
            // Only broadcasts whose PARAM_TAB_TAG is call_tag toggle the keyboard; other tabs are
            // ignored.
            if ("call_tag".equals(tabId)) {
                if (isKeyboardShow()) {
                    // 键盘显示收起键盘
                    hideKeyboard();
                } else {
                    showKeyboard();
                }
            }
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Search results arrive as what 0, with a Bundle holding the Contacts list and the
            // seach_key string.
            if (msg.what == 0) {
                List<ContactSummary> contacts = null;
                String searchKey = null;
                Bundle data = msg.getData();
                if (data != null) {
                    contacts = (List<ContactSummary>) data.getSerializable("Contacts");
                    searchKey = data.getString("seach_key");
                }

                // Results missing either extra are dropped.
                if (contacts != null && searchKey != null) {
                    // The current text is rechecked because results can arrive after the input was
                    // cleared. An empty field returns to the call log instead of showing old
                    // results.
                    String keyText = dialKeyboardText.getText().toString();
                    if (TextUtils.isEmpty(keyText)) {
                        hideKeyboardCallButton();
                        hideSearchList();
                    } else {
                        callSearchList.updateSearchList(contacts, searchKey);
                        // Zero matches show the add-contact hint instead of an empty search list,
                        // as when a number not in contacts is typed.
                        if (contacts.isEmpty()) {
                            showAddContactHideLayout();
                        } else {
                            showSearchList();
                        }
                    }
                }
            }
        };
    };

    private TextWatcher txtKeyboardCallWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // lastInputText is set in afterTextChanged, so changes that leave the text equal to
            // its last value are skipped, such as setting the same digits again.
            if (lastInputText == null || !lastInputText.equals(s.toString())) {
                // Empty text stops any running search and returns to the call log. Any other
                // change restarts the search with the whole text.
                if (s.length() == 0) {
                    hideKeyboardCallButton();
                    hideSearchList();
                    XSSeachUtil.getInstance().stopSearch();
                } else {
                    showKeyboardCallButton();
                    startSearch(s.toString());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 未使用
        }

        @Override
        public void afterTextChanged(Editable s) {
            lastInputText = s.toString();
        }
    };

    private View.OnClickListener createNewContactClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Passes the last entered number with true and REQUEST_ADD_CONTACT. The
            // existing-contact listener passes false and REQUEST_ADD_EXISTS_CONTACT.
            XSContactsUtil.addOrNewContact(getActivity(), null, lastInputText, true, XSContactsConstant.REQUEST_ADD_CONTACT);
        }
    };

    private View.OnClickListener addToExistContactClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            XSContactsUtil
                    .addOrNewContact(getActivity(), null, lastInputText, false, XSContactsConstant.REQUEST_ADD_EXISTS_CONTACT);
        }
    };

    private View.OnClickListener smsSendToContactClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Each task deletes either all call-log details or those of one number; the constructor used
     * picks which.
     */
    class DeleteCallLogRunnable implements Runnable {

        private String phoneNum;

        /**
         * Stays false under the number constructor, so run deletes by number.
         */
        private boolean isClearAll = false;

        public DeleteCallLogRunnable(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public DeleteCallLogRunnable(boolean isClearAll) {
            this.isClearAll = isClearAll;
        }

        @Override
        public void run() {
            if (isClearAll) {
                // getContext() is read when the task runs, not when it is queued.
                CallLogManager.getInstance(getContext()).deleteAllCallLogDetail();
            } else {
                CallLogManager.getInstance(getContext()).deleteCallLogDetailByPhoneNum(phoneNum);
            }

        }

    }

    BroadcastReceiver contactsChangedBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, android.content.Intent intent) {
            LogApi.d(TAG, "onReceive contactsChangedBroadcast");
            // Reruns the search with the current digits so the results pick up the changed
            // contacts cache. With no digits entered nothing happens.
            if (dialKeyboardText != null && dialKeyboardText.getVisibility() == View.VISIBLE
                    && !TextUtils.isEmpty(dialKeyboardText.getText())) {
                startSearch(dialKeyboardText.getText().toString());
            }
        };
    };

    /** 注册通讯录变更的广播 */
    private void registerContactChangeReceiver() {
        // Listens only for event_contacts_cache_changed, on the local broadcast manager.
        IntentFilter filter = new IntentFilter();
        filter.addAction("event_contacts_cache_changed");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(contactsChangedBroadcast,
                filter);
    }

    private void unRegisterContactChangeReceiver() {
        // Called from onDestroy to undo the registration made in bindEvents.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(contactsChangedBroadcast);
    }
}
