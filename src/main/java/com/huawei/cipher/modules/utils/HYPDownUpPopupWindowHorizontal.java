/*
 * Shows a full-screen popup with a half-transparent backdrop that holds up to three text buttons
 * and two images, animating its content in on show and out before it closes. Each constructor
 * stores the context, loads the default show and hide animations, and then builds the views in
 * initUI. The show overrides start showAnimation on the content layout before the window appears.
 * dismiss plays hideAnimation on the root view and closes the window only after the hide
 * animation's duration has passed. A touch released above the content area also dismisses it.
 */
package com.huawei.cipher.modules.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;

/**
 * 带显示/隐藏动画的PopupWindow<br>
 * 若不需要动画，执行以下方法，去除动画效果<br>
 *    modifyAnimation ( 0 );
 */
@SuppressLint("ViewConstructor")
public class HYPDownUpPopupWindowHorizontal extends PopupWindow {
	private Context mContext;
	private LinearLayout mContentLayout;
	private View mMenuView;
	/**
	 * Created on the constructing thread; it runs the delayed real dismissal once the hide
	 * animation has finished.
	 */
	private Handler mHandle = new Handler ();
	/**
	 * Length in milliseconds of hideAnimation, used as the delay in dismiss; it is refreshed
	 * whenever a new hide animation is set.
	 */
	private long duration;
	private Animation showAnimation;
	private Animation hideAnimation;
	private Drawable background;

	private int	mMarginLeft;
	private int	mMarginRight;
	private int mMarginTop;
	private int mMarginBottom;
	
	/**
	 * Same as the other constructor, but textColorResIDs gives each button a text color, matched
	 * to btnResIDs by index; mContext must be set before initAnimation and initUI because both
	 * read it.
	 */
	public HYPDownUpPopupWindowHorizontal (Activity context, int btnResIDs [], int textColorResIDs [],
			int drawableResID [], View.OnClickListener itemsListener [], View.OnKeyListener keyListener) {
		super (context);
		mContext = context;
		initAnimation ();
		initUI (btnResIDs, textColorResIDs, drawableResID, itemsListener, keyListener);
	}
	
	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 * @param btnResIDs 按钮文字资源列表
	 * @param drawableResID 图片资源列表
	 * @param itemsListener 按钮点击监听列表
	 * @param keyListener 如果需要控制物理返回键，创建实例传入，否则传null
	 */
	public HYPDownUpPopupWindowHorizontal (Activity context, int btnResIDs [], int drawableResID [],
			View.OnClickListener itemsListener [], View.OnKeyListener keyListener) {
		super (context);
		mContext = context;
		initAnimation ();
		initUI (btnResIDs, null, drawableResID, itemsListener, keyListener);
	}

	/**
	 * 修改动画效果
	 * 
	 * @param styleRsId 注意一定要是样式文件
	 */
	public void modifyAnimation (int styleRsId) {
		this.setAnimationStyle (styleRsId);
	}
	
	/**
	 * 修改动画<br>
	 * 传入null的参数保留上一次动画的设置<br>
	 * 若不需要动画，调用cancelAnimation 再调用cancelAnimationByStyle
	 * 
	 * @param show 显示的动画
	 * @param hide 隐藏的动画
	 */
	private void modifyAnimation (Animation show, Animation hide) {
		if (show != null) {
			showAnimation = show;
		}
		
		if (hide != null) {
			hideAnimation = hide;
			duration = hide.getDuration ();
		}
	}
	
	/**
	 * 删除动画<br>
	 * 建议同时调用cancelAnimationByStyle
	 */
	private void cancelAnimation () {
		showAnimation = null;
		hideAnimation = null;
	}
	
	/**
	 * 删除动画<br>
	 * 建议同时调用cancelAnimation
	 */
	private void cancelAnimationByStyle () {
		this.setAnimationStyle (0);
	}
	
	/**
	 * 修改背景
	 * @param background 参数
	 */
	private void modifyBackground (Drawable background) {
		if (background != null) {
			this.background = background;
			this.setBackgroundDrawable (background);
		}
	}
	
	/**
	 * With a 300 ms hide animation, the window actually closes 300 ms after this call; without one
	 * it closes at once.
	 */
	@Override
	/**
	 * 重写dismiss，先隐藏动画，再隐藏窗口
	 */
	public void dismiss () {
		// 如果不使用动画则直接隐藏
		if (hideAnimation != null) {
			mMenuView.startAnimation (hideAnimation);
			// 延时隐藏，动画执行完在隐藏
			mHandle.postDelayed (new Runnable () {
				@Override
				public void run () {
					dismissPopupWindow ();
				}
			}, duration);
		} else {
			dismissPopupWindow ();
		}
	}

	/**
	 * The animation is started on the content layout before the window is attached, so it plays as
	 * the popup appears.
	 */
	@Override
	public void showAsDropDown (View anchor, int xoff, int yoff) {
		// 如果不使用动画则直接显示
		if (showAnimation != null) {
			mContentLayout.startAnimation (showAnimation);
		}
		super.showAsDropDown (anchor, xoff, yoff);
	}

	@Override
	public void showAtLocation (View parent, int gravity, int x, int y) {
		if (showAnimation != null) {
			mContentLayout.startAnimation (showAnimation);
		}
		super.showAtLocation (parent, gravity, x, y);
	}

	
	@Override
	public void showAsDropDown (View anchor) {
		if (showAnimation != null) {
			mContentLayout.startAnimation (showAnimation);
		}
		super.showAsDropDown (anchor);
	}

	/**
	 * Needs both btnResID and drawableResID; if either is null it logs and returns, and no content
	 * view, size or background is set. If listeners are given and their count differs from a
	 * non-empty btnResID, a toast is shown and setup is skipped. For example, 3 labels with 2
	 * listeners is rejected, while 0 labels with 2 listeners passes.
	 */
	private void initUI (int btnResID [], int textColorResID[], int drawableResID [],
			View.OnClickListener itemsListener [], View.OnKeyListener keyListener) {
		if (btnResID == null || drawableResID == null) {
			LogApi.e ("XSPDownUpPopupWindow", "initUI btnResID is null.");
			return;
		}
		
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate (R.layout.hy_popwindow_002_down_up, null);
		mContentLayout = (LinearLayout) mMenuView.findViewById (R.id.pop_layout);
		
		// Converts 13 dp to pixels for the current screen density, so at density 2.0 this gives
		// 26.
		mMarginLeft	= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				13, mContext.getResources().getDisplayMetrics());
		mMarginRight	= mMarginLeft;

		// 点击内容区域上方时关闭窗口
		mMenuView.setOnTouchListener (new View.OnTouchListener () {
			public boolean onTouch (View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				int contentTop = mMenuView.findViewById (R.id.pop_layout).getTop ();
				int y = (int) event.getY ();
				if (event.getAction () == MotionEvent.ACTION_UP) {
					if (y < contentTop) {
						dismiss ();
					}
				}
				return true;
			}
		});
		// 物理按键监听
		if (keyListener != null) {
			// The root view must be focusable in touch mode to receive key events such as the back
			// key.
			mMenuView.setFocusableInTouchMode (true);
			mMenuView.setOnKeyListener (keyListener);
		}
		// 设置图片显示与监听
		if (itemsListener != null && btnResID.length != 0
				&& btnResID.length != itemsListener.length) {
			Toast.makeText (mContext, "resID and resID != null or length!=length!=0 ",
					Toast.LENGTH_SHORT).show ();
		} else {
			// Index i fills tv_i and click_i, and the text color at the same index; the click
			// listener goes on the surrounding click view, not on the label.
			for (int i = 0; i < btnResID.length; i++) {
				TextView tv = getTextView (i);
				tv.setText (btnResID [i]);
				if(textColorResID != null){
					tv.setTextColor (mContext.getResources ().getColor (textColorResID [i]));
				}
				
				View iv = getClickView (i);
				iv.setOnClickListener (itemsListener == null ? null : itemsListener [i]);
				
				tv.setVisibility (View.VISIBLE);
			}
			
			// Images are filled separately from the labels, so their count does not need to match
			// the number of buttons.
			for (int i = 0; i < drawableResID.length; i++) {
				ImageView iv = (ImageView) getImageView (i);
				iv.setImageResource (drawableResID [i]);
				iv.setVisibility (View.VISIBLE);
			}
			// 设置PopupWindow的View
			this.setContentView (mMenuView);
			// 设置PopupWindow弹出窗体的宽
			this.setWidth (ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置PopupWindow弹出窗体的高
			this.setHeight (ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置PopupWindow弹出窗体可点击
			this.setFocusable (true);
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable (0x50000000);
			// 设置PopupWindow弹出窗体的背景
			this.setBackgroundDrawable (dw);
		}
	}

	/**
	 * Maps index 0 and 1 to the two image views; any other index gives null.
	 */
	private View getImageView (int i) {
		View view = null;
		switch (i) {
		case 0:
			view = mContentLayout.findViewById (R.id.iv_0);
			break;
		case 1:
			view = mContentLayout.findViewById (R.id.iv_1);
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Maps indexes 0 to 2 to the clickable containers; any other index gives null.
	 */
	private View getClickView (int i) {
		View view = null;
		switch (i) {
		case 0:
			view = mContentLayout.findViewById (R.id.click_0);
			break;
		case 1:
			view = mContentLayout.findViewById (R.id.click_1);
			break;
		case 2:
			view = mContentLayout.findViewById (R.id.click_2);
			break;
		default:
			break;
		}
		
		return view;
	}

	/**
	 * Maps indexes 0 to 2 to the label TextViews; any other index gives null.
	 */
	private TextView getTextView (int i) {
		TextView view = null;
		switch (i) {
		case 0:
			view = (TextView) mContentLayout.findViewById (R.id.tv_0);
			break;
		case 1:
			view = (TextView) mContentLayout.findViewById (R.id.tv_1);
			break;
		case 2:
			view = (TextView) mContentLayout.findViewById (R.id.tv_2);
			break;
		default:
			break;
		}
		
		return view;
	}
	
	/**
	 * The dismissal delay is taken from the hide animation so that the window closes just as the
	 * animation ends.
	 */
	private void initAnimation () {
		showAnimation = AnimationUtils.loadAnimation (mContext,
				R.anim.call_dial_keyboard_show);
		hideAnimation = AnimationUtils.loadAnimation (mContext,
				R.anim.call_dial_keyboard_hide);
		duration = hideAnimation.getDuration ();
	}
	
	/**
	 * Any exception thrown by the real dismissal is discarded, so the delayed call from dismiss
	 * cannot crash the app.
	 */
	private void dismissPopupWindow () {
		try {
			super.dismiss ();
		} catch (Exception e) {
			// 忽略关闭窗口时的异常
		}
	}
}
