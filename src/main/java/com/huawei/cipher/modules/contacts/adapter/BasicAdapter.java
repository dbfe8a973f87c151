package com.huawei.cipher.modules.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.cipher.common.util.XSScreenDensityUtil;

/**
 * base class of adapter.
 */
public abstract class BasicAdapter extends BaseAdapter {

    /**
     * A row is inflated only when no recycled view is passed. Its holder is stored in the tag and
     * reused on every later bind of that view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // adjust screen density dpi
        if (!XSScreenDensityUtil.isNormalScreenDensityDpi(getContext())) {
            // Runs before inflating, so a newly inflated row is laid out after any density
            // adjustment.
            XSScreenDensityUtil.adjustScreenDensityDpi(getContext());
        }
        HolderViewBase holderView;
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
            holderView = initHolder(convertView);
            convertView.setTag(holderView);

        } else {
            // Every recycled view is expected to carry the holder set above. A view without it
            // gives a null holder.
            holderView = (HolderViewBase) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so it must reset every view state it may change.
        initItemViewDatas(position, convertView, parent, holderView);
        return convertView;
    }

    /**
     * get instance of context.
     *
     * @return context
     */
    protected abstract Context getContext();

    /**
     * set layout of all items.
     *
     * @return layout resource ID
     */
    protected abstract int getLayoutId();

    /**
     * init holder.
     *
     * @param convertView view
     * @return base holder view
     */
    protected abstract HolderViewBase initHolder(View convertView);

    /**
     * Initialize the data display method, ViewHolderBase type conversion within the method, you can do.
     *
     * @param position   position
     * @param convertView view
     * @param holderView BaseHolderView
     * @param parent parent view
     */
    protected abstract void initItemViewDatas(int position, View convertView, ViewGroup parent,
        HolderViewBase holderView);

    /**
     * base class of views in item.
     */
    @SuppressWarnings("PMD")
    public class HolderViewBase {

    }
}
