/*
 * Shows the installed app's version and release time, and lets the user check for, download and
 * install an update or open the introduction page. It acts as both the view for
 * `AboutPresenterImpl` and the download callback passed to it, so the presenter's results come
 * back here. One shared dialog field holds both the download and the install confirmation, and
 * only one of them can be open at a time. A finished download goes straight to installation.
 */
package com.huawei.cipher.modules.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.cipher.CipherApplication;
import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.ui.BaseActivity;
import com.huawei.cipher.common.ui.XSPTitlebarView;
import com.huawei.cipher.common.util.HYWToast;
import com.huawei.cipher.common.util.XSPAlertDialog;
import com.huawei.cipher.common.util.XSTimeUtil;
import com.huawei.cipher.modules.mvp.model.VersionInfo;
import com.huawei.cipher.modules.mvp.presenter.IAboutPresenter;
import com.huawei.cipher.modules.mvp.view.IAboutView;
import com.huawei.cipher.modules.setting.AboutPresenterImpl;
import com.huawei.cipher.update.IUpdateDownloadCallBack;

/**
 * The presenter is created in `initPresenter` and must exist before `initViews` and the click
 * handlers use it.
 */
public class AboutActivity extends BaseActivity implements IAboutView,IUpdateDownloadCallBack{
    private static final String TAG = AboutActivity.class.getSimpleName();

    private IAboutPresenter mPresenter;

    @BindView(R.id.about_title_bar)
    XSPTitlebarView titlebarView;

    @BindView(R.id.about_version)
    TextView tvVersion;

    @BindView(R.id.about_release_time)
    TextView tvReleaseTime;

    @BindView(R.id.about_update_new)
    TextView tvNew;

    /**
     * Wired by `AboutActivity_ViewBinding` through a debouncing listener; it starts the update
     * flow in the presenter.
     */
    @OnClick(R.id.about_update_entrance)
    void onUpdateEntranceClick()
    {
        mPresenter.checkUpdate(this);
    }


    @OnClick(R.id.about_introduce_entrance)
    void onIntroduceEntranceClick()
    {
        jump2IntroducePage();
    }
    /**
     * No custom transition is used here, so the mode below is returned as null.
     */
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
    protected void getIntentData(Intent intent) {
    }

    @Override
    protected void getSavedBundleData(Bundle bundle) {
    }

    @Override
    protected int getInflateLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new AboutPresenterImpl(this,this);
    }

    /**
     * Registering under TAG adds this activity to the application's list. `tipsBarView` comes from
     * the base class and must be found here before the presenter callbacks call `hideTips`.
     */
    @Override
    protected void initViews() {
        CipherApplication.addActivity(TAG,this);
        tipsBarView = ButterKnife.findById(AboutActivity.this,R.id.about_tips);
        tipsBarView.excuteDefalutAnimation(true);

        //显示app版本相关信息
        VersionInfo versionInfo = mPresenter.getVersionInfo();
        // Blank text is shown rather than placeholders, so the labels never display format
        // arguments without values.
        if(versionInfo == null)
        {
            tvVersion.setText("");
            tvReleaseTime.setText("");
        }
        else
        {
            tvVersion.setText(getString(R.string.version_name,versionInfo.getVersionName()));
            // `getUpdateTime` holds the package's `lastUpdateTime` in milliseconds, so the
            // "release time" is the time of the last install or update on this device.
            tvReleaseTime.setText(getString(R.string.version_time, XSTimeUtil.formatDateTime(versionInfo.getUpdateTime())));
        }
        // Uses the update flag already held by `UpdateManager`; opening the screen does not start
        // a network check.
        showNewVersionTips(mPresenter.isNeedUpdate());
    }

    @Override
    protected void bindEvents() {
        titlebarView.setOnTitleBarClickEvent(new XSPTitlebarView.OnTitleBarClickEvent() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onLeftTitleClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
    }

    @Override
    protected void initDatas() {

    }

    /**
     * Empty or null messages are dropped. The toast is posted to the UI thread so that presenter
     * callbacks can call this from any thread.
     */
    @Override
    public void showToast(final String toastMsg) {
        if (!TextUtils.isEmpty(toastMsg)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HYWToast.makeText(AboutActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void hideTips() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(tipsBarView != null)
                {
                    tipsBarView.hideTipsBar();
                }
            }
        });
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

    /**
     * Unlike the other view methods, this one touches the view directly, so it must be called on
     * the UI thread.
     */
    @Override
    public void showNewVersionTips(boolean bShow) {
        tvNew.setVisibility(bShow ? View.VISIBLE:View.GONE);
    }

    @Override
    public void jump2IntroducePage() {
        Intent i = new Intent(AboutActivity.this, IntroduceActivity.class);
        startActivity(i);
    }

    /**
     * The guard stops a second dialog from opening over one that is already showing. It shares the
     * `dialog` field with the install prompt, so neither can appear while the other is open.
     */
    @Override
    public void showDownloadConfirmDlg() {
        if (dialog == null || !dialog.isAlertDialogShowing()) {
            dialog = new XSPAlertDialog(this);

            // 确定
            View.OnClickListener confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismissAlertDialog();

                    // The activity itself is the download callback, so progress and the final
                    // result arrive in the `onDownload` methods below.
                    mPresenter.download(AboutActivity.this);

                }
            };
            // 取消
            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismissAlertDialog();
                }
            };
            String confirmBtnText = getString(R.string.str_download);
            String message = getString(R.string.about_update_tips);

            dialog.showDlg2BtnNoTitle(
                    message,
                    getString(R.string.str_cancel),
                    cancelListener,
                    confirmBtnText,
                    confirmListener, true);
        }
    }

    /**
     * `apkPath` is captured in the confirm listener, so the path given when the dialog opened is
     * the one installed.
     */
    @Override
    public void showInstallConfirmDlg(final String apkPath) {
        if (dialog == null || !dialog.isAlertDialogShowing()) {
            dialog = new XSPAlertDialog(this);

            // 确定
            View.OnClickListener confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismissAlertDialog();
                    mPresenter.install(apkPath);
                }
            };
            // 取消
            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dialog.dismissAlertDialog();
                }
            };
            String confirmBtnText = getString(R.string.str_install);
            String message = getString(R.string.about_install_tips);

            dialog.showDlg2BtnNoTitle(
                    message,
                    getString(R.string.str_cancel),
                    cancelListener,
                    confirmBtnText,
                    confirmListener, true);
        }
    }

    @Override
    public void onDownloadStart() {
        LogApi.d(TAG,"<onDownloadStart> ");
    }

    /**
     * Progress is only logged and never shown on screen.
     */
    @Override
    public void onPercent(int percent, long rcvLen, long fileSize) {
        LogApi.d(TAG,"<onPercent> "
                + "\npercent: "        + percent
                + "\nrcvLen: "         + rcvLen
                + "\nfileSize: "         + fileSize);
    }

    /**
     * Installation starts at once, without the install confirmation dialog.
     */
    @Override
    public void onDownloadComplete(String apkPath) {
        LogApi.d(TAG,"<onDownloadComplete> "
                + "\napkPath: "        + apkPath);
        mPresenter.install(apkPath);
    }

    /**
     * A failure is only logged; the user gets no tip or toast.
     */
    @Override
    public void onDownloadFail(Throwable error, String err) {
        LogApi.d(TAG,"<onDownloadFail> "
                + "\nerr: "        + err);
    }

    @Override
    public void onDownloadStop() {
        LogApi.d(TAG,"<onDownloadStop> ");
    }
}
