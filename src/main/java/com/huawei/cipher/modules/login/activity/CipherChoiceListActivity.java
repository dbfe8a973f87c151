/*
 * Lets the user pick one entry from a list the presenter supplies for a phone number, confirm a
 * cost dialog, and then asks the presenter to bind that entry, or to modify the existing binding
 * when launched in modify mode. Intent extras supply the phone number, nonce and mode, and
 * getIntentData relies on initPresenter having already created mPresenter. The presenter answers
 * through the view methods (setChoiceList, showErrTips, showProgressTips, showToast, setResult,
 * jump2UserPage, jump2RegisterPage), and several of these post their work to the UI thread. The
 * current choice lives in the adapter's select index, which decides whether OK is enabled and is
 * reset to -1 whenever a new list arrives.
 */
package com.huawei.cipher.modules.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.huawei.cipher.CipherApplication;
import com.huawei.cipher.R;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.ui.BaseActivity;
import com.huawei.cipher.common.ui.XSPTitlebarView;
import com.huawei.cipher.common.ui.XSWTipsBarView;
import com.huawei.cipher.common.util.HYWToast;
import com.huawei.cipher.common.util.XSJumpActivityUtil;
import com.huawei.cipher.common.util.XSPAlertDialog;
import com.huawei.cipher.common.util.phoneattribution.MobileAttribution;
import com.huawei.cipher.common.util.phoneattribution.MobileAttributionUtil;
import com.huawei.cipher.modules.login.CipherChoicePresenterImpl;
import com.huawei.cipher.modules.login.adapter.CipherChoiceListAdapter;
import com.huawei.cipher.modules.mvp.presenter.ICipherChoicePresenter;
import com.huawei.cipher.modules.mvp.view.ICipherChoiceView;

import java.util.List;

/**
 * < CipherChoiceListActivity onCreate activity >
 */
public class CipherChoiceListActivity extends BaseActivity implements ICipherChoiceView {
    /**
     * CipherChoiceListActivity Tag;
     */
    public static final String TAG = CipherChoiceListActivity.class.getSimpleName();
    /** 
     * isModifySockpuppet tag  
     */
    private boolean isModifySockpuppet;
    /**
     * is first bind sockpuppet;
     */
    private boolean isFirstBind = true;
    /**
     * listView userId/phoneNum
     */
    @BindView(R.id.xsp_view_list)
    ListView listView;
    /**
     * Title bar whose two left actions leave for the main page and whose right action requests the
     * list again (see bindEvents).
     */
    @BindView(R.id.cipher_choice_title)
    XSPTitlebarView xspTitlebarView;
    /**
     * Holds the entries and the selected index; -1 means nothing is chosen, and onSubmitClick
     * reads the selected item back as a String.
     */
    private CipherChoiceListAdapter adapter;
    /**
     * Enabled only while a row is selected and no tips bar is showing; each new list disables it
     * again.
     */
    @BindView(R.id.cipher_choice_btn_ok)
    Button btnSubmit;
    /**
     * btnOK/btnCancel
     */
    @BindView(R.id.cipher_choice_btn_cancel)
    Button btnCancel;
    /**
     * Shows the province and city found for the phone number, or stays hidden when the lookup is
     * incomplete.
     */
    @BindView(R.id.cipher_choice_attribution)
    TextView tvNumAttribution;
    /**
     * Keeps the phone number, nonce and chosen entry and runs the requests; nearly every method
     * here calls it, so it must exist before getIntentData runs.
     */
    private ICipherChoicePresenter mPresenter;

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }


    @Override
    protected boolean isApplyButterKnife() {
        return true;
    }

    /**
     * Every id bound by the ViewBinding class is looked up as required, so this layout must
     * contain all of them.
     */
    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_cipher_choice;
    }

    /**
     * [initialization Presenter]
     *
     * @return void [Returns]
     */
    @Override
    protected void initPresenter() {
        mPresenter = new CipherChoicePresenterImpl(this, this);
    }

    /**
     * [get intent data]
     *
     * @param intent [intent]
     * @return void [Returns]
     */
    @Override
    protected void getIntentData(Intent intent) {
        // A missing or empty phoneNum extra falls back to the stored number, so the list can still
        // be requested without one.
        String phoneNum = intent.getStringExtra("phoneNum");
        if (TextUtils.isEmpty(phoneNum)) {
            phoneNum = XSStorageUtil.getInstance().getPhoneNum(getApplicationContext());
        }
        String nonce = intent.getStringExtra("nonce");
        // Without extras the screen is not in modify mode and counts as a first bind, so the
        // cancel button shows unless the caller passes false.
        isModifySockpuppet = intent.getBooleanExtra("isModifySockpuppet", false);
        isFirstBind = intent.getBooleanExtra("isFirstBindSockpuppet", true);
        mPresenter.setPhoneNum(phoneNum);
        mPresenter.setNonce(nonce);
        // In modify mode the result starts as canceled, so leaving by any path other than a
        // successful setResult() reports RESULT_CANCELED to the caller.
        if (isModifySockpuppet) {
            setResult(Activity.RESULT_CANCELED);
        }
    }

    /**
     * [get saved bundle data]
     *
     * @param bundle [saved bundle data]
     * @return void [Returns]
     */
    @Override
    protected void getSavedBundleData(Bundle bundle) {

    }

    /**
     * [initViews data]
     *
     * @return void [Returns]
     */
    @Override
    protected void initViews() {
        // Registered under TAG; onDestroy removes the same key.
        CipherApplication.addActivity(TAG, this);
        // tipsBarView is inherited and is only assigned here; bindEvents dereferences it, so it
        // depends on initViews having run first.
        tipsBarView = ButterKnife.findById(this, R.id.cipher_choice_tips);
        tipsBarView.excuteDefalutAnimation(true);
        adapter = new CipherChoiceListAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        // Nothing is selected yet, so OK starts disabled.
        btnSubmit.setEnabled(false);
        // Cancel is offered only on a first bind; otherwise only the title bar and back key leave.
        btnCancel.setVisibility(isFirstBind ? View.VISIBLE : View.GONE);
        // Uses the number the presenter holds after getIntentData, including the stored fallback.
        setNumAttribution(mPresenter.getPhoneNum());
    }

    /**
     * Replaces the entries and clears the selection (index -1, OK disabled) so an old index cannot
     * point into the new list, then scrolls to the top; returns without change if the adapter or
     * list is not set up yet.
     */
    private void setAdapterData(List<String> datas) {
        if ((null == adapter) || (null == listView)) {
            return;
        }
        btnSubmit.setEnabled(false);
        adapter.setData(datas);
        adapter.setSelectIndex(-1);
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
    }

    /**
     * A tap selects that row and enables OK; tapping another row just moves the selection.
     */
    @OnItemClick(R.id.xsp_view_list)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != adapter) {
            adapter.setSelectIndex(position);
            btnSubmit.setEnabled(true);
        }
    }

    /**
     * Shows the same tip when nothing is selected or the selected item is empty; otherwise passes
     * the choice to the presenter and lets the cost dialog decide whether to submit.
     */
    @OnClick(R.id.cipher_choice_btn_ok)
    void onSubmitClick() {
        int selectIndex = adapter.getSelectIndex();
        if (selectIndex < 0) {
            showTips(false, R.string.login_005_tips_002);
        } else {
            /**
             *  userId/phoneNum
             */
            String selectSockpuppet = (String) adapter.getItem(selectIndex);
            if (TextUtils.isEmpty(selectSockpuppet)) {
                showTips(false, R.string.login_005_tips_002);
            } else {
                mPresenter.setSelectedSockpuppet(selectSockpuppet);
                showApplySockpuppetCostDialog();
            }
        }
    }

    /**
     * Joins province and city with one space and puts the result into the login_005_tips_005 text;
     * a null result, or a null province or city, hides the view instead.
     */
    private void setNumAttribution(String phoneNum) {
        MobileAttribution mobileAttr = MobileAttributionUtil.getNumberAttribution(getApplicationContext(),
            phoneNum);
        if (null == mobileAttr || null == mobileAttr.getProvince() || null == mobileAttr.getCity()) {
            tvNumAttribution.setVisibility(View.GONE);
        } else {
            String belong = mobileAttr.getProvince() + " " + mobileAttr.getCity();
            tvNumAttribution.setText(getString(R.string.login_005_tips_005, belong));
            tvNumAttribution.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the presenter to save the phone number, then leaves for the main page without binding
     * anything.
     */
    @OnClick(R.id.cipher_choice_btn_cancel)
    void onCancelClick() {
        mPresenter.savePhoneNum();
        jump2UserPage();
    }

    /**
     * [bind listeners]
     *
     * @return void [Returns]
     */
    @Override
    protected void bindEvents() {
        // Both left clicks leave without binding; the right click asks for the list again, and a
        // list that arrives resets the selection through setChoiceList.
        xspTitlebarView.setOnTitleBarClickEvent(new XSPTitlebarView.OnTitleBarClickEvent() {
            @Override
            public void onLeftTitleClick(View view) {
                jump2UserPage();
            }

            @Override
            public void onTitleClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
                mPresenter.getSockpuppetList();
            }

            @Override
            public void onLeftClick(View view) {
                jump2UserPage();
            }
        });

        // A visible tips bar locks the list and OK; when it hides, OK returns only if a row is
        // selected, e.g. index 2 gives enabled, index -1 stays disabled.
        tipsBarView.setOnTipsBarVisibilityChanged(new XSWTipsBarView.OnTipsBarVisibilityChanged() {
            @Override
            public void onTipsBarVisibilityChanged(boolean isVisibility) {
                btnSubmit.setEnabled(adapter.getSelectIndex() >= 0 ? !isVisibility : false);
                listView.setEnabled(!isVisibility);
            }
        });

    }

    /**
     * [initialization data]
     *
     * @return void [Returns]
     */
    @Override
    protected void initDatas() {
        // First load of the choices; they arrive through setChoiceList.
        mPresenter.getSockpuppetList();
    }

    /**
     * [on back]
     *
     * @return whether the key event was handled
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back while a progress tip is showing cancels the running request and hides the
                // bar, and the user stays on this screen. Otherwise back leaves for the main page.
                // Back is always reported as handled.
                if (tipsBarView != null && tipsBarView.isTipsShowing() && tipsBarView.isProgressShow()) {
                    mPresenter.cancelRequest();
                    tipsBarView.hideProgress();
                    tipsBarView.hideTipsBar();
                } else {
                    jump2UserPage();
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * [on activity kill]
     *
     * @return void [Returns]
     */
    @Override
    protected void onDestroy() {
        // Cancels the presenter's request and hides tips before unregistering the TAG added in
        // initViews.
        mPresenter.cancelRequest();
        hideTips();
        CipherApplication.removeActivity(TAG);
        super.onDestroy();
    }

    /**
     * description:apply select sockpuppet  dialog
     *
     * @return void
     */
    private void showApplySockpuppetCostDialog() {
        // Final so both button listeners can dismiss the same dialog.
        final XSPAlertDialog dialog = new XSPAlertDialog(this);
        View.OnClickListener cancelListener = new View.OnClickListener() {

            /**
             * [on cancel click]
             *
             * @param v [View]
             *
             * @return void [Returns]
             */
            @Override
            public void onClick(View v) {
                dialog.dismissAlertDialog();
            }
        };
        View.OnClickListener clickOKListener = new View.OnClickListener() {
            /**
             * [on ok click]
             *
             * @param v [View]
             *
             * @return void [Returns]
             */
            @Override
            public void onClick(View v) {
                // Dismisses first, then picks the call by mode: a new binding, or a modification
                // when launched in modify mode.
                dialog.dismissAlertDialog();
                if (!isModifySockpuppet) {
                    mPresenter.applyBindSockpuppet();
                } else {
                    mPresenter.modifyBindSockpuppet();
                }
            }
        };
        String title = getString(R.string.str_cost_title_tips);
        String confirmBtnText = getString(R.string.str_confirm);
        String message = getString(R.string.login_009_cost_remind);
        // The stored cost is narrowed to int for display.
        int perModCost = (int) XSStorageUtil.getInstance().getPerModCost(getApplicationContext());
        // get default cost of first cipher
        int firstCost = (int) XSStorageUtil.getInstance().getFirstBindCost(getApplicationContext());
        int modBoundTime = XSStorageUtil.getInstance().getModBoundTime(getApplicationContext());
        int maxModTimes = XSStorageUtil.getInstance().getMaxModTimes(getApplicationContext());
        // Remaining modifications are max minus used, floored at zero: max 3 and used 5 give -2,
        // shown as 0.
        int leftTimes = maxModTimes - modBoundTime;
        String firstPhoneNum = mPresenter.getPhoneNum();
        leftTimes = leftTimes < 0 ? 0 : leftTimes;
        // The message's placeholders receive, in order, the per-modification cost, the phone
        // number and the remaining count.
        message = String.format(message, String.valueOf(perModCost), firstPhoneNum, leftTimes);
        dialog.showAlertDialog2Btn(title, message, getString(R.string.str_cancel), cancelListener, confirmBtnText,
            clickOKListener, true);
    }

    /**
     * description:show error tip
     *
     * @param tips error msg
     *
     * @return void
     */
    @Override
    public void showErrTips(final String tips) {
        // Runs on the UI thread, so it may be called from any thread; empty text or a missing tips
        // bar shows nothing.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((null != tipsBarView) && (!TextUtils.isEmpty(tips))) {
                    tipsBarView.showFailTipsBar(tips, false);
                }
            }
        });
    }

    /**
     * description:show progress tip
     *
     * @return void
     */
    @Override
    public void showProgressTips() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressTipsBar();
            }
        });
    }

    /**
     * description:jump to userPage
     *
     * @return void
     */
    @Override
    public void jump2UserPage() {
        // Opens the main page and finishes; in modify mode the caller receives the canceled result
        // set in getIntentData.
        XSJumpActivityUtil.jumpToMain(CipherChoiceListActivity.this, true);
        finish();
    }

    /**
     * description:jump to registerPage
     *
     * @return void
     */
    @Override
    public void jump2RegisterPage() {
        // Goes back to the login screen and closes this one.
        Intent intent = new Intent(CipherChoiceListActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * show toast
     *
     * @param msg msg body
     */
    @Override
    public void showToast(final String msg) {
        // Empty messages are dropped before anything is posted.
        if (!TextUtils.isEmpty(msg)) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HYWToast.makeText(CipherChoiceListActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * description:set result
     *
     * @return void
     */
    @Override
    public void setResult() {
        // Called after success: in modify mode the caller gets RESULT_OK, otherwise the main page
        // opens; the call inside is Activity's setResult(int), not this no-argument form, and the
        // screen finishes either way.
        if (isModifySockpuppet) {
            CipherChoiceListActivity.this.setResult(Activity.RESULT_OK);
        } else {
            // Return to the userPage after success
            XSJumpActivityUtil.jumpToMain(CipherChoiceListActivity.this, true);
        }
        CipherChoiceListActivity.this.finish();
    }

    /**
     * description:set cipher list data
     *
     * @param choiceList phoneNum/userId
     *
     * @return void
     */
    @Override
    public void setChoiceList(List<String> choiceList) {
        // A null list is ignored, keeping the current entries and selection.
        if (null != choiceList) {
            setAdapterData(choiceList);
        }
    }

}
