/*
 * Shows one picture full screen from the URL passed in the launching intent under PICURL, and
 * closes when the picture is tapped. The BaseActivity hook overrides supply the layout and turn on
 * view binding, while getIntentData and getSavedBundleData fill picUrl. imageLoaderShowPic hands
 * picUrl to the shared image loader, whose listener shows a progress bar while loading and a toast
 * if loading fails. picUrl is written in onSaveInstanceState so it survives recreation, and an
 * empty picUrl makes the activity finish instead of loading.
 */
package com.huawei.cipher.modules.contacts.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.BaseActivity;
import com.huawei.cipher.common.util.ImageOptionsManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CommonPicActivity extends BaseActivity {

    /**
     * Target of the load in imageLoaderShowPic; it is assigned by the view binding and tapping it
     * closes the viewer.
     */
    @BindView(R.id.msg_iv_pic_viewer)
    ImageView ivPic;
    /**
     * The binding attaches this through a debouncing click listener, so a quick double tap calls
     * finish only once.
     */
    @OnClick(R.id.msg_iv_pic_viewer)
    void onPicClick() {
        finish();
    }

    /**
     * Serves as both the intent extra key and the saved-state key, so callers such as
     * ContactDetailActivity and the state restore use the same name.
     */
    public static final String PICURL = "picUrl";

    /**
     * Starts empty, so imageLoaderShowPic finishes the activity unless the intent or the saved
     * state supplies a URL.
     */
    private String picUrl = "";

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
        return R.layout.activity_public_bigpic;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void getIntentData(Intent data) {
        // An absent or empty extra closes the viewer at once; otherwise the URL is kept for
        // imageLoaderShowPic.
        String picPath = data.getStringExtra(PICURL);
        if (TextUtils.isEmpty(picPath)) {
            finish();
        } else {
            picUrl = picPath;
        }
    }

    @Override
    protected void getSavedBundleData(Bundle savedInstanceState) {
        // Reads back the value that onSaveInstanceState stored under PICURL.
        picUrl = savedInstanceState.getString(PICURL);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void initDatas() {
        // First display of the picture once data setup runs.
        imageLoaderShowPic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the load again on every resume, so the picture is redisplayed when the user returns
        // to the viewer.
        imageLoaderShowPic();
    }

    /**
     * Finishes when no URL is known. Otherwise it starts an asynchronous load into ivPic with the
     * contact-portrait display options. The msg_loading_pb progress bar becomes visible when
     * loading starts and is hidden on completion, failure or cancellation.
     */
    private void imageLoaderShowPic() {
        if (TextUtils.isEmpty(picUrl)) {
            finish();
        } else {
            ImageLoader.getInstance().displayImage(picUrl, ivPic, ImageOptionsManager.getInstance().getContactPortraitDisplayOption(), new ImageLoadingListener() {
                                               @Override
                                               public void onLoadingStarted(String imageUri, View view) {
                                                   findViewById(R.id.msg_loading_pb).setVisibility(View.VISIBLE);
                                               }

                                               @Override
                                               public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                   String message = null;
                                                   // Chooses a short user-facing message according to
                                                   // the loader's failure type; only the five listed
                                                   // types set one.
                                                   switch (failReason.getType()) {
                                                       case IO_ERROR:
                                                           message = "下载错误";
                                                           break;
                                                       case DECODING_ERROR:
                                                           message = "图片无法显示";
                                                           break;
                                                       case NETWORK_DENIED:
                                                           message = "网络有问题，无法下载";
                                                           break;
                                                       case OUT_OF_MEMORY:
                                                           message = "图片太大无法显示";
                                                           break;
                                                       case UNKNOWN:
                                                           message = "未知的错误";
                                                           break;
                                                       default:
                                                           break;
                                                   }
                                                   Toast.makeText(CommonPicActivity.this, message, Toast.LENGTH_SHORT).show();

                                                   // Hidden after the toast, so the spinner never stays
                                                   // on screen after a failed load.
                                                   findViewById(R.id.msg_loading_pb).setVisibility(View.GONE);
                                               }

                                               @Override
                                               public void onLoadingComplete(String imageUri, View view,
                                                                             Bitmap loadedImage) {
                                                   findViewById(R.id.msg_loading_pb).setVisibility(View.GONE);
                                               }

                                               @Override
                                               public void onLoadingCancelled(String imageUri, View view) {
                                                   findViewById(R.id.msg_loading_pb).setVisibility(View.GONE);
                                               }
                                           }

            );
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores picUrl under the same key that getSavedBundleData reads.
        outState.putString(PICURL, picUrl);
    }
}
