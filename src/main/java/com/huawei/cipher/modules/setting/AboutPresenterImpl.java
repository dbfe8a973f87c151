/*
 * Backs the About screen: it reports the app's version, checks for an update and hands download
 * and install requests to the shared `UpdateManager` singleton. The view decides which
 * confirmation dialog to show from what this presenter tells it. An update already known to be
 * pending is handled from that local state alone; only otherwise is a remote check started. Every
 * callback of that check first hides the view's tips bar and then drives the view.
 */
package com.huawei.cipher.modules.setting;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.cipher.R;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.modules.mvp.model.VersionInfo;
import com.huawei.cipher.modules.mvp.presenter.IAboutPresenter;
import com.huawei.cipher.modules.mvp.view.IAboutView;
import com.huawei.cipher.update.IUpdateCallBack;
import com.huawei.cipher.update.IUpdateDownloadCallBack;
import com.huawei.cipher.update.UpdateManager;

public class AboutPresenterImpl implements IAboutPresenter {
    private static final  String TAG = AboutPresenterImpl.class.getSimpleName();

    private Context context;
    private IAboutView iView;
    public AboutPresenterImpl(Context context,
                              IAboutView iView)
    {
        this.context = context;
        this.iView = iView;
    }

    /**
     * Reads the update flag straight from `UpdateManager`, without starting a new check; the
     * activity uses it to set the "new" label when it opens.
     */
    @Override
    public boolean isNeedUpdate() {
        return UpdateManager.getInstance().isNeedUpdate();
    }

    /**
     * A known pending update short-circuits the remote check and returns at once, so no callback
     * below runs in that case.
     */
    @Override
    public void checkUpdate(Activity activity) {
        //如果带更新apk已存在，提示用户安装
        if(UpdateManager.getInstance().isNeedUpdate())
        {
            if(UpdateManager.getInstance().isDownloaded(context))
            {
                iView.showInstallConfirmDlg(UpdateManager.getInstance().getApkPath(context));
            }
            else
            {
                // The update is known but its file is not on disk yet, so the user is offered a
                // download instead.
                iView.showDownloadConfirmDlg();
            }
            return;
        }
        // The passed Activity goes only to `UpdateManager`; the callbacks talk to the stored view
        // and context.
        UpdateManager.getInstance().checkUpdate(activity,new IUpdateCallBack() {
            @Override
            public void onNoUpdate() {
                LogApi.d(TAG,"onNoUpdate");
                iView.hideTips();
                iView.showNewVersionTips(false);
                iView.showToast(context.getResources().getString(R.string.about_no_update));
            }

            @Override
            public void onUpdateGot(String versionName, String changeLog) {
                LogApi.d(TAG,"onUpdateGot");
                iView.hideTips();
                // Unlike `onReadyForInstall` and `onReadyForDownload`, this path also switches the
                // "new version" label on.
                iView.showNewVersionTips(true);
                iView.showDownloadConfirmDlg();
            }

            @Override
            public void onReadyForInstall(String apkPath) {
                LogApi.d(TAG,"onReadyForInstall");
                iView.hideTips();
                iView.showInstallConfirmDlg(apkPath);
            }

            @Override
            public void onReadyForDownload() {
                LogApi.d(TAG,"onReadyForDownload");
                iView.hideTips();
                iView.showDownloadConfirmDlg();
            }

        });
    }

    @Override
    public void download(IUpdateDownloadCallBack callBack) {
        UpdateManager.getInstance().download(context,callBack);
    }

    @Override
    public void install(String filePath) {
        UpdateManager.getInstance().install(context,filePath);
    }

    /**
     * `vi` is created before the package lookup. If `getPackageInfo` throws, the stack trace is
     * printed and that unfilled object is returned, so a null result only comes from the
     * constructor throwing.
     */
    @Override
    public VersionInfo getVersionInfo() {
        PackageInfo packInfo = null;
        VersionInfo vi = null;
        try {
            vi = new VersionInfo();
            PackageManager manager = context.getPackageManager();
            packInfo = manager.getPackageInfo(context.getPackageName(),0);
            vi.setVersionName(packInfo.versionName);
            vi.setVersionCode(packInfo.versionCode);
            vi.setUpdateTime(packInfo.lastUpdateTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }
}
