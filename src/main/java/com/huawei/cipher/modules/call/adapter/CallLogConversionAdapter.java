/*
 * Binds CallLogConversion entries to the rows of a call-log list. For each row it looks up a
 * display name through ContactManager from the entry's number, formats the last call time, and
 * picks an icon and name colour from the last call type. It also wires two click targets that
 * report through the XSEvent callback as CLICK_CALL_DETAIL_CLICK and CLICK_CALL_LOG_ITEM_CLICK
 * intents. Rows are recycled through a ViewHolder kept in each row's tag, so every property that
 * any branch changes is set again on each bind.
 */
package com.huawei.cipher.modules.call.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.cipher.R;
import com.huawei.cipher.common.service.XSEvent;
import com.huawei.cipher.common.util.XSTimeUtil;
import com.huawei.cipher.modules.call.bean.CallLogConversion;
import com.huawei.cipher.modules.call.util.CallLogManager;
import com.huawei.cipher.modules.contacts.ContactManager;

import java.util.ArrayList;
import java.util.List;

public class CallLogConversionAdapter extends BaseAdapter {
    private Context mContext;
    private List<CallLogConversion> callLogConversions;
    private LayoutInflater inflater;
    private XSEvent xsEvent;
    /**
     * Reassigned on every getView call, so it only ever points at the holder of the row being
     * bound.
     */
    private ViewHolder holder;

    public CallLogConversionAdapter(Context mContext, List<CallLogConversion> callLogConversions) {
        this.mContext = mContext;
        this.callLogConversions = callLogConversions;
        // Keeps the caller's list by reference; a null list is swapped for an empty one so getItem
        // always has a list to read.
        if (callLogConversions == null) {
            this.callLogConversions = new ArrayList<CallLogConversion>();
        }
        inflater = LayoutInflater.from(mContext);
    }

    public void setCallLogConversions(List<CallLogConversion> callLogConversions) {
        // Stores the given list as it is, so passing null here makes getCount return 0.
        this.callLogConversions = callLogConversions;
    }

    public void setXsEvent(XSEvent xsEvent) {
        this.xsEvent = xsEvent;
    }

    @Override
    public int getCount() {
        return callLogConversions == null ? 0 : callLogConversions.size();
    }

    @Override
    public Object getItem(int position) {
        return callLogConversions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating without a parent drops the layout_ attributes of the item's root element.
            convertView = inflater.inflate(R.layout.call_item_log_list, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.call_item_log_text_name);
            holder.numText = (TextView) convertView.findViewById(R.id.call_item_log_text_num);
            holder.timeText = (TextView) convertView.findViewById(R.id.call_item_log_text_time);
            holder.stateImageView = (ImageView) convertView
                    .findViewById(R.id.call_item_log_image_state);
            holder.detailImageView = convertView.findViewById(R.id.call_item_log_image_detail);
            holder.callLogItemLayout = (RelativeLayout) convertView
                    .findViewById(R.id.call_item_log_scroll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CallLogConversion callLog = (CallLogConversion) getItem(position);
        // Colour and visibility are reset first because a recycled row may still carry the
        // missed-call colour or a hidden name from an earlier item.
        holder.nameText.setTextColor(mContext.getResources().getColor(R.color.hy_col_1));
        holder.nameText.setVisibility(View.VISIBLE);
        String contactName = ContactManager.getInstance(mContext).getContactNameByPhoneNum(
                callLog.getNumber());
        String number = callLog.getNumber();
        // There are three cases. With no number, both texts are hidden. A contact name that
        // differs from the number is shown, with the call count appended when it is above one (3
        // calls gives "Name(3)"). Otherwise the name text shows whatever the lookup returned, and
        // the number row is hidden only when the number equals that name.
        if (TextUtils.isEmpty(number)) {
            holder.nameText.setVisibility(View.GONE);
            holder.numText.setVisibility(View.GONE);
        } else if(!TextUtils.isEmpty(contactName) && !number.equals(contactName)){
            if (callLog.getCallTimes() > 1) {
                holder.nameText.setText(contactName + "(" + callLog.getCallTimes() + ")");
            } else {
                holder.nameText.setText(contactName);
            }
            holder.numText.setVisibility(View.VISIBLE);

        } else{
            holder.nameText.setText(contactName);
            if (number.equals(contactName)) {
                holder.numText.setVisibility(View.GONE);
            } else {
                holder.numText.setVisibility(View.VISIBLE);
            }
        }
        holder.numText.setText(callLog.getNumber());
        // lastTimeCalled is stored as a string and must parse as a decimal long of milliseconds,
        // or parseLong throws NumberFormatException.
        holder.timeText.setText(XSTimeUtil.convertTimeMillisToFormatDateTime2(mContext,
                Long.parseLong(callLog.getLastTimeCalled())));
        // 1: incoming, 2: outgoing, 3: missed
        switch (callLog.getLastCallType()) {
        case CallLogManager.TYPE_AUDIO_INCOMING:
            holder.stateImageView.setImageResource(R.drawable.tab_dial_jieting);
            holder.stateImageView.setVisibility(View.VISIBLE);
            break;
        case CallLogManager.TYPE_AUDIO_OUTGOING:
            holder.stateImageView.setImageResource(R.drawable.tab_dial_bochu);
            holder.stateImageView.setVisibility(View.VISIBLE);
            break;
        case CallLogManager.TYPE_AUDIO_MISSING:
            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.hy_col_14));
            holder.stateImageView.setImageResource(R.drawable.tab_dial_jujie);
            holder.stateImageView.setVisibility(View.VISIBLE);
            break;
        default:
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
            holder.stateImageView.setVisibility(View.INVISIBLE);
            break;
        }
        // Listeners are set again on every bind, so a recycled row reports its current entry,
        // captured as the final callLog.
        holder.detailImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null == xsEvent) {
                    return;
                }
                Intent intent = new Intent("CLICK_CALL_DETAIL_CLICK");
                intent.putExtra("PARAM_PHONE_NUM", callLog.getNumber());
                // The name sent is the entry's own name, not the one looked up from contacts
                // above.
                intent.putExtra("PARAM_PHONE_NAME", callLog.getName());
                xsEvent.onXSEvent(intent);
            }
        });
        holder.callLogItemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (null == xsEvent) {
                    return;
                }
                Intent intent = new Intent("CLICK_CALL_LOG_ITEM_CLICK");
                intent.putExtra("PARAM_PHONE_NUM", callLog.getNumber());
                xsEvent.onXSEvent(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        TextView numText;
        TextView timeText;
        ImageView stateImageView;
        View detailImageView;
        RelativeLayout callLogItemLayout;
    }
}
