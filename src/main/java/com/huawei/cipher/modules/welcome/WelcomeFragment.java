package com.huawei.cipher.modules.welcome;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.huawei.cipher.R;
import com.huawei.cipher.common.ui.BaseFragment;

/**
 * application introduction page<br>
 * <p>
 */
public class WelcomeFragment extends BaseFragment {

    /**
     * application introduction diagram
     */
    private ImageView imageView;

    /**
     * Set through setOnPageClickListener. It must be set before the image can be tapped, because
     * onClick calls it without a null check.
     */
    private WelcomeViewPagerAdapter.OnViewPageClickListener onPageClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.login_welcome_layout;
    }

    @Override
    protected void initViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.main_welcome_image);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This throws a NullPointerException if no listener was set.
                onPageClickListener.onViewPageClick();
            }
        });
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void initDatas() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // "position" selects the image; a bundle without it yields 0 and so the first image.
            int currentPageType = bundle.getInt("position");
            setData(currentPageType);
        }
    }

    /**
     * Set Picture Resources by Page Location<br>
     *
     * @param currentPageType Page Location
     */
    private void setData(int currentPageType) {
        // Negative values and values above 2 leave the image unchanged.
        if (currentPageType < 0) {
            return;
        }
        switch (currentPageType) {
            case 0:
                // Show the first page welcome figure
                imageView.setImageResource(R.drawable.hy_welcome_01);
                break;
            case 1:
                // Show the second page welcome figure
                imageView.setImageResource(R.drawable.hy_welcome_02);
                break;
            case 2:
                // Show the third page welcome figure
                imageView.setImageResource(R.drawable.hy_welcome_03);
                break;
        }
    }

    /**
     * Set the listener object that emits the event<br>
     *
     * @param xsOnViewPageClickListener Event Listener Object
     */
    public void setOnPageClickListener(WelcomeViewPagerAdapter.OnViewPageClickListener xsOnViewPageClickListener) {
        this.onPageClickListener = xsOnViewPageClickListener;
    }

    /**
     * This fragment finds its image view by id itself instead.
     */
    @Override
    protected boolean isApplyButterKnife() {
        return false;
    }
}
