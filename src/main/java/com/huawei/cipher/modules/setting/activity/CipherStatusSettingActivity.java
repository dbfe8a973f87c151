/*
 * Screen that shows and edits the bind info's power status together with a start and end time
 * window, acting as the view for a presenter. On start, refreshView asks the presenter for a
 * BindInfoResult; a null result closes the screen, otherwise the switch and the two time labels
 * are filled from it. Each user change (toggling the switch or picking a start or end time)
 * updates the widgets first and then calls mPresenter.setStatus(), which reads the values back
 * through getStatus, getNoDisturbStartTime and getNoDisturbEndTime. The widgets are therefore the
 * state shared between view and presenter. Back presses go through onBack, which closes an open
 * picker before leaving.
 */
package com.huawei.cipher.modules.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.huawei.cipher.CipherApplication;
import com.huawei.cipher.R;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.ui.BaseActivity;
import com.huawei.cipher.common.ui.XSPSwitchItemView;
import com.huawei.cipher.common.ui.XSPTitlebarView;
import com.huawei.cipher.common.ui.XSWSwitchWindow;
import com.huawei.cipher.common.ui.XSWTipsBarView;
import com.huawei.cipher.common.util.XSTimeUtil;
import com.huawei.cipher.modules.mvp.presenter.ICipherStatusPresenter;
import com.huawei.cipher.modules.mvp.view.ICipherStatusView;
import com.huawei.cipher.modules.setting.CipherStatusPresenterImpl;
import com.huawei.cipher.modules.utils.HYPTimePickView;

import java.util.Date;

/**
 * Cipher 设置Cipher的免打扰模式页面
 */
public class CipherStatusSettingActivity extends BaseActivity implements ICipherStatusView{
    //Log tag
    private static final String TAG = CipherStatusSettingActivity.class.getSimpleName();

    //Ui View
    @BindView(R.id.sockpuppet_status_titlebar)
    XSPTitlebarView titlebarView;
    /**
     * Checked maps to STATUS_POWER_ON (see getStatus and setSwStatus); while unchecked, llControl
     * with the time rows is shown.
     */
    @BindView(R.id.sockpuppet_status_switch)
    XSPSwitchItemView swStatus;
    @BindView(R.id.sockpuppet_status_nodisturb_switch)
    XSPSwitchItemView swNoDisturb;
    /**
     * Holds the start and end time rows. It is visible only while swStatus is off, and both
     * refreshView and the switch listener set it.
     */
    @BindView(R.id.sockpuppet_status_control)
    LinearLayout llControl;
    /**
     * Hour:minute text that the presenter reads as the start time. It is empty when the switch is
     * on or when the bind info lacks either time.
     */
    @BindView(R.id.nodisturb_start_time)
    TextView tvStartTime;
    @BindView(R.id.nodisturb_end_time)
    TextView tvEndTime;
    /**
     * Created on the first showStartTimePicker call and reused after that. It stays null until
     * then, which onBack and dismissStartTimePicker check for.
     */
    private HYPTimePickView pvStartTime;
    private HYPTimePickView pvEndTime;

    //Presenter
    private ICipherStatusPresenter mPresenter;

    //开始时间初始值
    private Date mDefaultStartDate = XSTimeUtil.parseStrToTime("22:00");
    //结束时间初始值
    private Date mDefaultEndDate = XSTimeUtil.parseStrToTime("8:00");

    /**
     * Opens the start picker at the time currently shown. When parsing the label yields null, it
     * falls back to mDefaultStartDate (22:00).
     */
    @OnClick(R.id.nodisturb_start)
    void onStartItemClick() {
        Date date = XSTimeUtil.parseStrToTime(getNoDisturbStartTime());
        if (date == null) {
            date = mDefaultStartDate;
        }
        showStartTimePicker(date);
    }

    /**
     * Same as onStartItemClick for the end label, with mDefaultEndDate (8:00) as the fallback.
     */
    @OnClick(R.id.nodisturb_end)
    void onEndItemClick() {
        Date date = XSTimeUtil.parseStrToTime(getNoDisturbEndTime());
        if (date == null) {
            date = mDefaultEndDate;
        }
        showEndTimePicker(date);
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
        return R.layout.activity_sockppet_status;
    }

    @Override
    protected void initPresenter() {
        // This activity is passed for both constructor arguments. It is the ICipherStatusView
        // through which the presenter reads the switch and times and reports progress or errors.
        mPresenter = new CipherStatusPresenterImpl(this, this);
    }

    @Override
    protected void initViews() {
        // Registered under TAG; onDestroy removes the same key.
        CipherApplication.addActivity(TAG, this);
        // tipsBarView is inherited rather than bound with @BindView, so it is looked up by hand
        // here before its animation starts.
        tipsBarView = ButterKnife.findById(this, R.id.sockpuppet_status_tips);
        tipsBarView.excuteDefalutAnimation(true);
        // Relies on mPresenter already being set, since refreshView calls
        // mPresenter.getBindInfo().
        refreshView();
    }

    /**
     * Without bind info there is nothing to edit, so the screen closes at once. Otherwise the
     * switch is set first, because the visibility line reads the switch back. For example, a
     * shutdownStatus equal to STATUS_POWER_ON checks the switch and hides llControl.
     */
    private void refreshView() {
        BindInfoResult bindInfoResult = mPresenter.getBindInfo();
        if (bindInfoResult == null) {
            finish();
            return;
        }
        setSwStatus(bindInfoResult);
        setShutDownTimes(bindInfoResult);
        llControl.setVisibility(!swStatus.getSwitchState() ? View.VISIBLE : View.GONE);
    }

    /**
     * Both times must be present. If either one is empty, both labels are cleared, so a
     * half-filled window is never shown. Non-empty values are turned into hour:minute text by
     * formatHourMinute.
     */
    private void setShutDownTimes(BindInfoResult bindInfoResult) {
        String startTime = bindInfoResult.getShutdownStartTime();
        String endTime = bindInfoResult.getShutdownEndTime();
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            tvStartTime.setText("");
            tvEndTime.setText("");
            return;
        }
        tvStartTime.setText(XSTimeUtil.formatHourMinute(startTime));
        tvEndTime.setText(XSTimeUtil.formatHourMinute(endTime));
    }

    @Override
    protected void bindEvents() {
        // Only the left button acts, and it goes through onBack so that picker handling and the
        // activity result match the hardware back key.
        titlebarView.setOnTitleBarClickEvent(new XSPTitlebarView.OnTitleBarClickEvent() {
            @Override
            public void onLeftTitleClick(View view) {
            }

            @Override
            public void onTitleClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onLeftClick(View view) {
                onBack();
            }
        });
        // Keeps the switch, time rows and labels consistent before the presenter reads them.
        // Turning the switch on hides and clears both times. Turning it off shows the rows and
        // fills any empty label with its default; for example, an empty start label becomes
        // mDefaultStartDate formatted by formatDate2HourMinute. setStatus runs last so it sees the
        // updated values.
        swStatus.setXSPSwitchStateChangedListenr(new XSWSwitchWindow.OnXSPSwitchStateChangedListenr() {
            @Override
            public void onSwitchStateChange(View switchItem, boolean isChecked) {
                // Writes the new state back to the switch, because getStatus reads the status from
                // the switch.
                swStatus.setSwitchState(isChecked);
                llControl.setVisibility(!isChecked ? View.VISIBLE : View.GONE);
                if (isChecked) {
                    tvStartTime.setText("");
                    tvEndTime.setText("");
                } else {
                    if (TextUtils.isEmpty(tvStartTime.getText())) {
                        tvStartTime.setText(XSTimeUtil.formatDate2HourMinute(mDefaultStartDate));
                    }
                    if (TextUtils.isEmpty(tvEndTime.getText())) {
                        tvEndTime.setText(XSTimeUtil.formatDate2HourMinute(mDefaultEndDate));
                    }
                }
                mPresenter.setStatus();
            }
        });
    }

    @Override
    protected void initDatas() {
        // The default result is cancelled. Only onBack, when bind info is present, replaces it
        // with RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void getIntentData(Intent intent) {

    }

    @Override
    protected void getSavedBundleData(Bundle savedInstanceState) {

    }

    /**
     * Each back press does one thing. It first dismisses whichever picker is showing, checking
     * start before end, and leaves only when neither is open. Leaving reports RESULT_OK with an
     * empty Intent while the presenter still has bind info, and RESULT_CANCELED otherwise.
     */
    private void onBack() {
        if (pvStartTime != null && pvStartTime.isShowing()) {
            dismissStartTimePicker();
        } else if (pvEndTime != null && pvEndTime.isShowing()) {
            dismissEndTimePicker();
        } else {
            BindInfoResult bindInfoResult = mPresenter.getBindInfo();
            if (bindInfoResult == null) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true so the back key is consumed here and always passes through onBack; other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CipherApplication.removeActivity(TAG);
        // The dismiss methods allow for a picker that was never created, so both can be called
        // unconditionally here.
        dismissStartTimePicker();
        dismissEndTimePicker();
    }

    @Override
    public void showStartTimePicker(Date currentDate) {
        if (pvStartTime == null) {
            pvStartTime = new HYPTimePickView(this, TimePickerView.Type.HOURS_MINS);
        }
        //控制时间范围
        pvStartTime.setRange(currentDate.getYear(), currentDate.getYear());
        pvStartTime.setTime(currentDate);
        pvStartTime.setCyclic(true);
        pvStartTime.setCancelable(true);
        pvStartTime.setOnTimeSelectListener(new HYPTimePickView.OnTimeSelectListener() {

            @Override
            public boolean onTimeSelect(Date date) {
                // The chosen time is written to the label before setStatus runs, because the
                // presenter reads the label. Every selection returns true.
                tvStartTime.setText(XSTimeUtil.formatDate2HourMinute(date));
                mPresenter.setStatus();
                return true;
            }
        });
        pvStartTime.show();
    }

    @Override
    public void dismissStartTimePicker() {
        // The picker exists only after its first show, and onDestroy calls this regardless.
        if (pvStartTime != null) {
            pvStartTime.dismiss();
        }
    }

    @Override
    public void showEndTimePicker(Date currentDate) {
        if (pvEndTime == null) {
            pvEndTime = new HYPTimePickView(this, TimePickerView.Type.HOURS_MINS);
        }
        //控制时间范围
        pvEndTime.setRange(currentDate.getYear(), currentDate.getYear());
        pvEndTime.setTime(currentDate);
        pvEndTime.setCyclic(true);
        pvEndTime.setCancelable(true);
        pvEndTime.setOnTimeSelectListener(new HYPTimePickView.OnTimeSelectListener() {

            @Override
            public boolean onTimeSelect(Date date) {
                tvEndTime.setText(XSTimeUtil.formatDate2HourMinute(date));
                mPresenter.setStatus();
                return true;
            }
        });
        pvEndTime.show();
    }

    @Override
    public void dismissEndTimePicker() {
        if (pvEndTime != null) {
            pvEndTime.dismiss();
        }
    }

    @Override
    public int getStatus() {
        return swStatus.getSwitchState() ? CipherStatusPresenterImpl.STATUS_POWER_ON : CipherStatusPresenterImpl.STATUS_POWER_OFF;
    }

    @Override
    public String getNoDisturbStartTime() {
        return tvStartTime.getText().toString();
    }

    @Override
    public String getNoDisturbEndTime() {
        return tvEndTime.getText().toString();
    }

    @Override
    public void showProgressTips() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressTipsBar();
            }
        });
    }

    @Override
    public void showErrTips(final String errTips) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTips(false, errTips);
            }
        });
    }

    /**
     * Inverse of getStatus: only a shutdownStatus equal to STATUS_POWER_ON checks the switch, and
     * any other value leaves it unchecked.
     */
    public void setSwStatus(BindInfoResult bindInfoResult) {
        swStatus.setSwitchState(bindInfoResult.getShutdownStatus() == CipherStatusPresenterImpl.STATUS_POWER_ON);
    }
}
