/*
 * Runs a paged welcome guide: a ViewPager of pages with a RadioGroup of dots below it, kept in
 * step both ways, because selecting a page checks its dot and checking a dot moves the pager.
 * Selecting the last page stores a "welcome shown" flag in the "ACTION_DEFAULT" preferences, swaps
 * the dots for the go image and enables taps, which then either finish the activity or open
 * LoginActivity. On later starts the stored flag sends the user straight to login unless the
 * "FromAbout" extra is set. getIntentData must run before initViews, since the skip check reads
 * the flag it sets.
 */
package com.huawei.cipher.modules.welcome;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.huawei.cipher.CipherApplication;
import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.BaseFragmentActivity;
import com.huawei.cipher.common.util.XSCommonUtil;
import com.huawei.cipher.common.util.XSPreferenceUtil;
import com.huawei.cipher.modules.login.activity.LoginActivity;
import com.huawei.cipher.modules.utils.XSTokenRefreshUtil;

/**
 * Welcome Activity<br>
 * <p>
 */
public class WelcomeActivity extends BaseFragmentActivity {
    public static final String EXISTS_ACTION = "EXISTS_ACTION";
    /**
     * Key under which this activity registers with CipherApplication in initViews and unregisters
     * in onDestroy.
     */
    public static final String TAG = WelcomeActivity.class.getSimpleName();
    private WelcomeViewPagerAdapter viewPagerAdapter;
    @BindView(R.id.login_001_viewpager)
    ViewPager viewPager;
    @BindView(R.id.login_001_radiogroup)
    RadioGroup radioGroup;
    @BindView(R.id.welcome_go)
    ImageView goImgView;
    /**
     * Turned on when the last page is selected and never turned off, so it stays true after paging
     * back. It gates the go image and both page-tap callbacks, so taps before the last page is
     * reached do nothing.
     */
    private boolean bClickFinish = false;
    /**
     * Read from the "FromAbout" extra and false when the extra is absent. When true, a finishing
     * tap only closes this screen and initViews does not skip to login.
     */
    private boolean isFromAbount = false;

    @OnClick(R.id.welcome_go)
    void onWelcomeGoClick() {
        // Same rule as the page-tap callbacks below, so the go image and a tap on a page behave
        // alike.
        if (bClickFinish) {
            if (isFromAbount) {
                finish();
            } else {
                jump2RegisterPage();
            }
        }
    }

    /**
     * Jump to registration page<br>
     */
    private void jump2RegisterPage() {
        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
        startActivity(intent);
        // Closing the guide after starting login keeps it off the back stack, so Back from login
        // does not return here.
        finish();
    }

    @OnPageChange(R.id.login_001_viewpager)
    void onPageSelected(int position) {
        setRadioButtonChecked(position);
        // Same preference store and key that initViews reads to decide whether to skip the guide.
        XSPreferenceUtil.Preference sp = XSPreferenceUtil.getInstance(getApplicationContext(),
                "ACTION_DEFAULT");
        // Written once the last page is selected. Going back to an earlier page leaves it true.
        if (position == viewPagerAdapter.getCount() - 1) {
            sp.commitBoolean("CODE_WELCOME_SHOWN", true);
            // For example, if the adapter reports 3 pages, only position 2 lands here and enables
            // finishing; positions 0 and 1 take the else branch.
            bClickFinish = true;
            goImgView.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
        } else {
            goImgView.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
        }
    }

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
        return true;
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initPresenter() {
    }

    /**
     * Get incoming data<br>
     */
    @Override
    protected void getIntentData(Intent intent) {
        // Extras are read here, before initViews, so that the skip check sees the right value.
        isFromAbount = intent.getBooleanExtra("FromAbout", false);
    }

    @Override
    protected void initViews() {
        // Paired with removeActivity in onDestroy.
        CipherApplication.addActivity(TAG, this);
        XSPreferenceUtil.Preference sp = XSPreferenceUtil.getInstance(getApplicationContext(),
                "ACTION_DEFAULT");
        // If the welcome guide page is displayed, it will skip directly to the
        // login page.The guide page in system settings can jump to it.
        if (sp.getBoolean("CODE_WELCOME_SHOWN", false) && !isFromAbount) {
            jump2RegisterPage();
        }
        // Starts in the state of a non-last page (go hidden, dots shown), matching the else branch
        // of onPageSelected.
        goImgView.setVisibility(View.GONE);
        radioGroup.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindEvents() {
        setRadioButtonEvents();
    }

    @Override
    protected void initDatas() {
        // Asks XSTokenRefreshUtil to cancel token updates while the guide is shown.
        XSTokenRefreshUtil.getInstance().cancelUpdateToken(getApplicationContext());
        viewPagerAdapter = new WelcomeViewPagerAdapter(getSupportFragmentManager());
        // Page clicks and touches reported by the adapter go to onViewPageClickListener, which
        // applies the same finish-or-login rule as the go image.
        viewPagerAdapter.setOnViewPageClickListener(onViewPageClickListener);
        // ViewPager does not report its initial page through onPageSelected, so the first dot is
        // checked by hand below.
        viewPager.setAdapter(viewPagerAdapter);
        // First set the first dot to be selected
        setRadioButtonChecked(0);
    }

    /**
     * Release all resources<br>
     */
    @Override
    protected void onDestroy() {
        // Unregisters first, then drops the references to views, adapter and listeners before the
        // base teardown. The helper methods below check radioGroup and viewPager for null for this
        // reason.
        CipherApplication.removeActivity(TAG);
        if (null != onViewPageClickListener) {
            onViewPageClickListener = null;
        }
        if (null != viewPagerAdapter) {
            viewPagerAdapter = null;
        }
        if (null != viewPager) {
            viewPager = null;
        }
        if (null != radioGroup) {
            radioGroup = null;
        }
        if (null != goImgView) {
            goImgView = null;
        }
        if (null != onCheckedChangeListener) {
            onCheckedChangeListener = null;
        }
        super.onDestroy();
    }

    /**
     * Settings Radio Event<br>
     */
    private void setRadioButtonEvents() {
        // radioGroup is null after onDestroy or unbinding, and in that case no listeners are
        // attached.
        if (radioGroup == null) {
            return;
        }
        for (int index = 0; index < radioGroup.getChildCount(); index++) {
            // Every child of the group is cast to RadioButton, so a non-RadioButton child would
            // throw here.
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(index);
            if (radioButton != null) {
                // Storing the child index as the tag lets the shared listener map a button back to
                // its page. For example, the third dot gets tag 2 and selecting it calls
                // setViewPager(2).
                radioButton.setTag(index);
                radioButton.setOnCheckedChangeListener(onCheckedChangeListener);
            }
        }
    }

    /**
     * Select the specified point bit<br>
     *
     * @param index position point
     */
    private void setRadioButtonChecked(int index) {
        // Out-of-range indexes are ignored. For example, with 3 dots, index 3 fails
        // getChildCount() <= index and returns without change.
        if (index < 0 || radioGroup == null || radioGroup.getChildCount() <= index) {
            return;
        }
        RadioButton radioButton = (RadioButton) radioGroup.getChildAt(index);
        if (radioButton != null) {
            // Checking a dot fires onCheckedChangeListener, which calls setViewPager with the same
            // position.
            radioButton.setChecked(true);
        }
    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // RadioGroup unchecks the previous dot, which fires this with false, and that
                    // call is ignored so that only the newly chosen dot moves the pager.
                    if (isChecked) {
                        // The Integer tag set in setRadioButtonEvents is turned to text and parsed
                        // back into the page index.
                        int position = XSCommonUtil.formatStringToInt(buttonView.getTag().toString());
                        setViewPager(position);
                    }
                }
            };

    /**
     * Setting View Pager Selection<br>
     *
     * @param position ViewPager Position
     */
    private void setViewPager(int position) {
        // Negative positions and a pager cleared by onDestroy or unbinding are ignored.
        if (position < 0 || viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * Handed to the adapter in initDatas. A click and a touch on a page apply the same rule:
     * nothing until the last page was selected, then finish or open login.
     */
    private WelcomeViewPagerAdapter.OnViewPageClickListener onViewPageClickListener =
            new WelcomeViewPagerAdapter.OnViewPageClickListener() {

                @Override
                public void onViewPageClick() {
                    if (bClickFinish) {
                        if (isFromAbount) {
                            finish();
                        } else {
                            jump2RegisterPage();
                        }
                    }
                }

                @Override
                public void onViewPageTouch() {
                    if (bClickFinish) {
                        if (isFromAbount) {
                            finish();
                        } else {
                            jump2RegisterPage();
                        }
                    }
                }
            };
}
