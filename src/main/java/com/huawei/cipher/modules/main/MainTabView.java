/*
 * Builds one bottom-bar tab from an icon resource, a label and a flag marker. The constructor
 * inflates the layout and all three children start hidden. initDatas then shows each one only when
 * its argument asks for it, and setIcon can later change the icon under the same -1 rule.
 */
package com.huawei.cipher.modules.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;

/**
 * 主页底部导航栏的放置的Tab类。
 */
@SuppressLint("ViewConstructor")
public class MainTabView extends RelativeLayout {
    private static final String TAG = MainTabView.class.getSimpleName();

    /**
     * Constructor arguments kept so that initDatas can read them after the child views are found.
     */
    private int mDrawableId;
    private String mTabName;
    private boolean mHasFlag;

    private ImageView tabIconIv;
    private TextView tabNameTv;
    private TextView tabFlagTv;

    /**
     * Inflates before initViews because the child lookups need the inflated layout. A drawableId
     * of -1 means no icon, an empty or null name means no label, and hasFlag shows the flag.
     */
    public MainTabView(Context context, int drawableId, String tabName, boolean hasFlag) {
        super(context);
        this.mDrawableId = drawableId;
        this.mTabName = tabName;
        this.mHasFlag = hasFlag;
        LayoutInflater.from(context).inflate(R.layout.main_tab_frame_indicator, this, true);
        initViews();
        bindEvents();
        initDatas();
    }

    private void initViews() {
        LogApi.d(TAG, "initViews()");

        tabIconIv = (ImageView) findViewById(R.id.iv_tab_icon);
        tabNameTv = (TextView) findViewById(R.id.tv_tab_name);
        tabFlagTv = (TextView) findViewById(R.id.tv_tab_flag);
        // Hiding all three here lets initDatas show only the parts given. For example, drawableId
        // -1 with name "Call" gives a label with no icon or flag.
        tabIconIv.setVisibility(View.GONE);
        tabNameTv.setVisibility(View.GONE);
        tabFlagTv.setVisibility(View.GONE);
    }

    private void bindEvents() {

    }

    private void initDatas() {

        if (-1 != mDrawableId) {
            tabIconIv.setVisibility(View.VISIBLE);
            tabIconIv.setImageResource(mDrawableId);
        }

        if (!TextUtils.isEmpty(mTabName)) {
            tabNameTv.setVisibility(View.VISIBLE);
            tabNameTv.setText(mTabName);
        }

        if (mHasFlag) {
            tabFlagTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only ever shows the icon. -1 leaves the current icon and its visibility unchanged, so this
     * method cannot hide a tab icon.
     */
    public void setIcon(int drawableId) {
        if (-1 != drawableId) {
            tabIconIv.setVisibility(View.VISIBLE);
            tabIconIv.setImageResource(drawableId);
        }
    }
}
