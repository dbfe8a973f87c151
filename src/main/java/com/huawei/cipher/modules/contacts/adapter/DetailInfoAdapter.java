/*
 * Binds a list of phone numbers to rows that show the number, with a divider line after every row
 * but the last. A tap on a row reports that row's number to the OnCallEventListener given to the
 * constructor. setDatas must be called before the list can show anything, and callers must refresh
 * the list view themselves after calling it, because setDatas does not notify observers.
 */
package com.huawei.cipher.modules.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.cipher.R;

import java.util.List;

public class DetailInfoAdapter extends BaseAdapter {
    private static final String TAG = DetailInfoAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mPhoneNumList;
    private OnCallEventListener mOnCallEventListener;

    /**
     * The inflater is fetched once here and reused in getView for every new row.
     */
    public DetailInfoAdapter(Context context, OnCallEventListener onCallEventListener) {
        this.mContext = context;
        this.mOnCallEventListener = onCallEventListener;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the caller's list reference as it is, and does not call notifyDataSetChanged.
     */
    public void setDatas(List<String> phoneNumList) {
        this.mPhoneNumList = phoneNumList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view stays empty until setDatas is called.
        return mPhoneNumList == null ? 0 : mPhoneNumList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhoneNumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder; // 初始化 ViewHolder
        // Rows are recycled: only a null convertView is inflated, and recycled rows reuse the
        // ViewHolder kept in their tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.contact_detail_item_hy, null);

            holder = new ViewHolder();
            holder.tvPhoneNum = (TextView) view.findViewById(R.id.phone_num);
            holder.ivCall = (ImageView) view.findViewById(R.id.icon_call);
            holder.line = view.findViewById(R.id.line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvPhoneNum.setText(mPhoneNumList.get(position));
        // Hides the divider under the last row only. With three numbers, positions 0 and 1 show it
        // and position 2 does not.
        holder.line.setVisibility((position == mPhoneNumList.size() - 1) ? View.GONE : View.VISIBLE);

        // The listener is set again on every bind, so a recycled row reports the number at its
        // current position, not the one it first showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCallEventListener.onCall(mPhoneNumList.get(position));
            }
        });

        return view;
    }

    private static class ViewHolder {
        public TextView tvPhoneNum;
        public ImageView ivCall;
        public View line;
    }

    public interface OnCallEventListener {
        void onCall(String num);
    }

}
