/*
 * Hosts the main screen's three fragment tabs (call, contacts, own info) and a call button area
 * shown over them. initViews finds the tab host and call area, bindEvents attaches listeners, and
 * initDatas adds the tabs, collects their MainTabView indicators through mTabsMap, and builds the
 * animations from the screen width it reads. Touching the already selected tab flips the call
 * tab's keypad icon and sends a local EVENT_TAB_CLICK broadcast, and switching tabs resets that
 * icon and hides the call button. showCallButtonWithAnim and hideCallButtonWithAnim start paired
 * animations, and animationListener settles the final visibility when they end.
 */
package com.huawei.cipher.modules.main;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.ui.BaseFragmentActivity;
import com.huawei.cipher.common.util.XSDisplayUtil;
import com.huawei.cipher.modules.call.CallFragment;
import com.huawei.cipher.modules.contacts.fragment.ContactListFragment;
import com.huawei.cipher.modules.self.SelfInfoFragment;

import java.util.HashMap;

public class BaseMainActivity extends BaseFragmentActivity implements
		TabHost.OnTabChangeListener, View.OnTouchListener, View.OnClickListener {
	/**
	 * Action and extra key of the local broadcast that onTouch sends when the selected tab is
	 * touched again; the extra carries the tab's tag.
	 */
	public static final String EVENT_TAB_CLICK = "EVENT_TAB_CLICK";
	public static final String PARAM_TAB_TAG = "PARAM_TAB_TAG";
	/**
	 * 拨号tab标识 -- call
	 */
	protected static final String TAB_TAG_CALL = "call_tag";
	/**
	 * These tags name the tabs in the tab host, the indicator view tags and the mTabsMap keys, so
	 * onTouch and onTabChanged can match them by string.
	 */
	protected static final String TAB_TAG_CONTACT = "Contacts_tag";
	protected static final String TAB_TAG_MY_INFO = "myinfo_tag";
	protected FragmentTabHost mTabHost;
	protected TabWidget mTabWidget;
	private View mCallAreaV;
	private ImageButton mCallBtn;
	private View mContactBtnLayout;
	/**
	 * tab标识与tab视图的映射
	 */
	protected HashMap<String, View> mTabsMap = new HashMap<String, View>();

	
	private MainTabView callViewItem;
	private MainTabView contactViewItem;
	private MainTabView myInfoViewItem;

	Animation callButtonShowAnim;
	Animation callButtonHideAnim;

	Animation contatTabShowAnim;
	Animation myInfoTabShowAnim;
	Animation contatTabHideAnim;
	Animation myInfoTabHideAnim;
	private int screenWidth;
	@Override
	protected boolean toggleOverridePendingTransition() {

		return false;
	}

	@Override
	protected TransitionMode getOverridePendingTransitionMode() {

		return null;
	}

	@Override
	protected boolean isApplyButterKnife() {

		return false;
	}

	@Override
	protected int getInflateLayoutId() {

		return R.layout.main_tab_frame;
	}

	@Override
	protected void initPresenter() {

	}

	@Override
	protected void getIntentData(Intent intent) {

	}

	@Override
	protected void initViews() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Fragments of the three tabs are placed into the realtabcontent container.
		mTabHost.setup(mContext, getSupportFragmentManager(),
				R.id.realtabcontent);
		mTabWidget = mTabHost.getTabWidget();
		mCallAreaV = findViewById(R.id.ll_call_area);
		mCallBtn = (ImageButton) findViewById(R.id.btn_call);
		mContactBtnLayout = findViewById(R.id.btn_contact_layout);
		// The call area starts hidden, so isShowCallButton is false until showCallButtonWithAnim
		// runs.
		mCallAreaV.setVisibility(View.GONE);
	}

	@Override
	protected void bindEvents() {
		mTabHost.setOnTabChangedListener(this);
		mCallBtn.setOnClickListener(this);
		// Selecting the contacts tab from here reaches onTabChanged, which hides the call button
		// again.
		mContactBtnLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				mTabHost.setCurrentTabByTag(TAB_TAG_CONTACT);
				
			}

		});
	}

	@Override
	protected void initDatas() {

		mTabHost.addTab(
				mTabHost.newTabSpec(TAB_TAG_CALL).setIndicator(
						createIndicatorView(TAB_TAG_CALL,
								R.drawable.main_selector_012_tab_keyboard_down,
								getString(R.string.main_tab_name_call), true)),
				CallFragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec(TAB_TAG_CONTACT).setIndicator(
						createIndicatorView(TAB_TAG_CONTACT,
								R.drawable.main_selector_009_tab_contact,
								getString(R.string.main_tab_name_contact),
								false)),
				ContactListFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec(TAB_TAG_MY_INFO).setIndicator(
						createIndicatorView(TAB_TAG_MY_INFO,
								R.drawable.main_selector_008_tab_self,
								getString(R.string.main_tab_name_my_info),
								false)), SelfInfoFragment.class, null);
		
		callViewItem = (MainTabView) mTabsMap.get(TAB_TAG_CALL);
		contactViewItem = (MainTabView) mTabsMap.get(TAB_TAG_CONTACT);
		myInfoViewItem = (MainTabView) mTabsMap.get(TAB_TAG_MY_INFO);
		// The width has to be read before initAnim, because every tab translation distance is a
		// third of it.
		screenWidth = XSDisplayUtil.getScreenWidth(mContext);
		initAnim();
	}

	private View createIndicatorView(String tag, int drawableId,
			String tabName, boolean hasFlag) {
		MainTabView view = new MainTabView(mContext, drawableId, tabName,
				hasFlag);
		view.setTag(tag);
		// The touch listener goes on here, as each indicator is created (the tabs are added from
		// initDatas, after bindEvents).
		view.setOnTouchListener(this);
		// Registered under its tag so the lookups in initDatas can find each indicator.
		mTabsMap.put(tag, view);
		return view;
	}

	@Override
	public void onTabChanged(String tabId) {
		LogApi.e("onTabChanged", "tabId = " + tabId);
		CallFragment callFragment = (CallFragment) getSupportFragmentManager()
				.findFragmentByTag(TAB_TAG_CALL);
		if (!TAB_TAG_CALL.equals(tabId)) {
			// The icon is reset only if it was in the keyboard-up state, which brings
			// isShowDialpad back to true for the next visit to the call tab.
			if (callViewItem != null && !isShowDialpad) {
				callViewItem
						.setIcon(R.drawable.main_selector_012_tab_keyboard_down);
				isShowDialpad = true;
			}

			// Leaving the call tab hides the call button and clears and closes the keypad without
			// animation.
			hideCallButtonWithAnim();
			if (callFragment != null) {
				callFragment.clearKeyboardValue();
				callFragment.hideKeyboardWithNoAnim();

			}

		} else {
			if (callFragment != null) {
				callFragment.showKeyboard();
				callFragment.showKeyboardCallButtonWhenTabChanged();
			}

		}
	}
	
	public void showCallButtonWithAnim(){
		// Does nothing if the call area is already visible, so repeated calls don't restart the
		// animations.
		if (!isShowCallButton()) {
			mCallAreaV.setVisibility(View.VISIBLE);
			mCallBtn.startAnimation(callButtonShowAnim);
			contactViewItem.setVisibility(View.INVISIBLE);
			myInfoViewItem.setVisibility(View.INVISIBLE);
			contactViewItem.startAnimation(contatTabShowAnim);
			myInfoViewItem.startAnimation(myInfoTabShowAnim);
		}
	}
	public void hideCallButtonWithAnim(){
		// The call area turns GONE only when callButtonHideAnim ends, so isShowCallButton stays
		// true until then.
		if (isShowCallButton()) {
			mCallBtn.startAnimation(callButtonHideAnim);
			mContactBtnLayout.setVisibility(View.INVISIBLE);
			contactViewItem.setVisibility(View.VISIBLE);
			myInfoViewItem.setVisibility(View.VISIBLE);

			contactViewItem.startAnimation(contatTabHideAnim);
			myInfoViewItem.startAnimation(myInfoTabHideAnim);
		}
	}
	
	private void showCallButton() {
		mCallAreaV.setVisibility(View.VISIBLE);
	}

	private void hideCallButton() {
		mCallAreaV.setVisibility(View.GONE);
	}

	public boolean isShowCallButton() {
		// The null check lets callers use this before initViews has found the view.
		return mCallAreaV != null && mCallAreaV.getVisibility() == View.VISIBLE;
	}

	/**
	 * True while the call tab shows the keyboard-down icon; onTouch, onTabChanged and
	 * updateTabIconUp keep it in step with that icon.
	 */
	private boolean isShowDialpad = true;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		String tabId = (String) v.getTag();
		MainTabView tabItem = (MainTabView) v;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int pos = mTabHost.getCurrentTab();
			// Only a touch on the tab that is already selected goes further; touching another tab
			// is handled through onTabChanged instead.
			if (mTabWidget.getChildAt(pos).getTag().toString()
					.equals(tabId)) {
				// 当点击当前标签时更新软键盘按钮显示
				if (tabId.equals(TAB_TAG_CALL)) {
					tabItem.setIcon(isShowDialpad ? R.drawable.main_selector_010_tab_keyboard_up
							: R.drawable.main_selector_012_tab_keyboard_down);
					isShowDialpad = !isShowDialpad;
				}
				Intent intent = new Intent();
				intent.setAction(EVENT_TAB_CLICK);
				intent.putExtra(PARAM_TAB_TAG, tabId);
				LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			}
		}
		// Returning false leaves the event unconsumed, so the tab widget still handles the touch
		// as a normal tab selection.
		return false;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 将键盘tab图标更新为收起状态
	 */
	public void updateTabIconUp(String tab) {
		View view = null;
		if (mTabsMap != null) {
			view = mTabsMap.get(TAB_TAG_CALL);
		}
		// Only acts while the icon is in the down state, so repeated calls leave the state
		// unchanged.
		if (view != null && isShowDialpad) {
			((MainTabView) view)
					.setIcon(R.drawable.main_selector_010_tab_keyboard_up);
			isShowDialpad = false;
		}
	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Final visibility is set here, after each animation ends: the call area shows or
			// hides and the contact button layout appears once the contact tab has slid aside. The
			// two own-info animations have no listener.
			if (animation == callButtonShowAnim) {
				showCallButton();
			} else if (animation == callButtonHideAnim) {
				hideCallButton();
			} else if(animation == contatTabShowAnim){
				mContactBtnLayout.setVisibility(View.VISIBLE);
			} else if(animation == contatTabHideAnim){
				mContactBtnLayout.setVisibility(View.INVISIBLE);
				contactViewItem.setVisibility(View.VISIBLE);
				myInfoViewItem.setVisibility(View.VISIBLE);
			}
		}
	};
	private void initAnim(){

		// Every translate animation uses the platform's medium animation duration.
		int animDuration = getResources().getInteger(
				android.R.integer.config_mediumAnimTime);
		LogApi.d("BaseMainActivity", "initAnim animDuration = " + animDuration + " ,screenWidth = "+screenWidth);
		callButtonShowAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.call_dial_call_button_show);
		callButtonHideAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.call_dial_call_button_hide);
		
		// With a screen width of 1080 px, the tab slides 360 px to the right; fillAfter keeps it
		// there after the animation ends.
		contatTabShowAnim = new TranslateAnimation( 0, screenWidth/3, 0, 0 );  
		contatTabShowAnim.setFillAfter( true );
		contatTabShowAnim.setDuration(animDuration);
        
		// This is the reverse of the show animation: it slides from a third of the screen width
		// back to 0, for example from 360 px to 0 on a 1080 px screen.
		contatTabHideAnim = new TranslateAnimation( screenWidth/3, 0, 0, 0 ); ;
		contatTabHideAnim.setFillAfter( true );
		contatTabHideAnim.setDuration(animDuration);
		
		myInfoTabShowAnim = new TranslateAnimation( 0, screenWidth/3, 0, 0 );  
		myInfoTabShowAnim.setFillAfter( true );
		myInfoTabShowAnim.setDuration(animDuration);
        
		myInfoTabHideAnim = new TranslateAnimation( screenWidth/3, 0, 0, 0 ); ;
		myInfoTabHideAnim.setFillAfter( true );
		myInfoTabHideAnim.setDuration(animDuration);
		
		// Only the call-button animations and the two contact-tab animations get the listener, and
		// these are the ones onAnimationEnd checks.
		callButtonShowAnim.setAnimationListener(animationListener);
		callButtonHideAnim.setAnimationListener(animationListener);
		contatTabShowAnim.setAnimationListener(animationListener);
		contatTabHideAnim.setAnimationListener(animationListener);
	}
}
