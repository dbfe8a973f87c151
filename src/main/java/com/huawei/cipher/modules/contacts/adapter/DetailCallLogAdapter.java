/*
 * Groups a contact's call logs under date headings for an expandable list. setCallLogConversions
 * rebuilds two parallel lists, group labels and per-group logs, which share indexes, and then
 * notifies the list; the views read both by position. Each child row shows the number colored by
 * call type, the time of day, the duration and a direction icon. The constructor calls
 * setCallLogConversions, so mContext must be set before that call, as it is.
 */
package com.huawei.cipher.modules.contacts.adapter;

import android.content.Context;
import android.provider.CallLog.Calls;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.cipher.R;
import com.huawei.cipher.common.util.XSTimeUtil;
import com.huawei.cipher.modules.call.bean.ContactCallLog;

import java.util.ArrayList;
import java.util.List;

/**
 * detail calllog list adapter
 */
public class DetailCallLogAdapter extends BaseExpandableListAdapter {

    /** data */
    private List<String> groupList = new ArrayList<String>();

    /** data */
    protected List<List<ContactCallLog>> childrenList = new ArrayList<List<ContactCallLog>>();

    private Context mContext;

    /**
     * constructor
     * @param context         context of DetailCallLogAdapter
     * @param callInfoList    callInfoList of DetailCallLogAdapter
     */
    public DetailCallLogAdapter(Context context, List<ContactCallLog> callInfoList) {
        this.mContext = context;
        setCallLogConversions(callInfoList);
    }

    /**
     * set data of list
     * @param callInfoList    callInfoList of DetailCallLogAdapter
     */
    public void setCallLogConversions(List<ContactCallLog> callInfoList) {
        // Both lists are cleared first, so each call replaces the data; a null or empty input
        // leaves an empty list and still notifies.
        groupList.clear();
        childrenList.clear();
        if (callInfoList == null || callInfoList.isEmpty()) {
            this.notifyDataSetChanged();
            return;
        }
        List<String> tempGroup = new ArrayList<String>();
        List<List<ContactCallLog>> tempChild = new ArrayList<List<ContactCallLog>>();

        // Groups follow the order in which their dates first appear: logs on days A, B, A give
        // groups [A, B] with children [[first, third], [second]].
        for (ContactCallLog info : callInfoList) {
            // The time is held as a numeric string; a non-numeric value throws
            // NumberFormatException and aborts the rebuild with the member lists already cleared.
            String groupTime = XSTimeUtil.convert2FormatDateTime(mContext, Long.parseLong(info.getLastTimeCalled()));
            if (!tempGroup.contains(groupTime)) {
                tempGroup.add(groupTime);
            }
            int index = tempGroup.indexOf(groupTime);
            if (index == -1) {
                List<ContactCallLog> contactInfos = new ArrayList<ContactCallLog>();
                contactInfos.add(info);
                tempChild.add(contactInfos);
                continue;
            }
            // Together these keep one tempChild entry per group: a new group's index equals the
            // current size, so a fresh list is appended at that index before it is used.
            if (tempChild.isEmpty()) {
                tempChild.add(new ArrayList<ContactCallLog>());
            }
            if (index == tempChild.size()) {
                tempChild.add(new ArrayList<ContactCallLog>());
            }

            List<ContactCallLog> contactInfos = tempChild.get(index);
            contactInfos.add(info);

        }
        // The member lists are filled from the temporary ones only after the loop, in one step
        // each.
        groupList.addAll(tempGroup);
        childrenList.addAll(tempChild);
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The guards return 0 when there are no groups or the group's list is empty; a group
        // position beyond the list still throws.
        if (childrenList == null || childrenList.size() == 0) {
            return 0;
        }
        List<ContactCallLog> contactInfos = childrenList.get(groupPosition);
        if (contactInfos == null || contactInfos.isEmpty()) {
            return 0;
        }
        return contactInfos.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (childrenList == null || childrenList.size() == 0) {
            return null;
        }
        if (childrenList.get(groupPosition) == null || childrenList.get(groupPosition).isEmpty()) {
            return null;
        }
        // childPosition is not range-checked here; an index outside the group throws
        // IndexOutOfBoundsException.
        return childrenList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call; convertView is not reused for headings.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.contact_call_log_group_item, null);
        TextView tvGroupName = (TextView) itemView.findViewById(R.id.call_log_group_name);
        // The stored label is the string built in setCallLogConversions, and it is converted again
        // for display.
        String groupName = XSTimeUtil.convertFormatDateTime(mContext, groupList.get(groupPosition));
        tvGroupName.setText(groupName);
        return itemView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        ChildViewHolder holder;
        // A view without a tag is treated as new, so only views built here, which carry a
        // ChildViewHolder, are reused.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_call_log_child_item, null);
            holder.numText = (TextView) convertView.findViewById(R.id.contact_call_log_num);
            holder.timeText = (TextView) convertView.findViewById(R.id.contact_call_log_last_time);
            holder.durationText = (TextView) convertView.findViewById(R.id.contact_call_log_duration);
            holder.stateImageView = (ImageView) convertView.findViewById(R.id.contact_call_log_icon);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        ContactCallLog contactInfo = (ContactCallLog) getChild(groupPosition, childPosition);
        // If no log exists at this position, the recycled row keeps its previous contents.
        if (contactInfo != null) {
            setItemNum(contactInfo,holder);
            setItemTime(holder, contactInfo);
            setItemState(holder, contactInfo);
            setItemDuration(holder, contactInfo);
        }
        return convertView;
    }

    private void setItemDuration(ChildViewHolder holder, ContactCallLog contactInfo) {
        // The localized unit strings for hours, minutes and seconds are passed in so the log can
        // format its duration.
        holder.durationText.setText(contactInfo.getDuration(mContext.getString(R.string.str_base_show_hour),
            mContext.getString(R.string.str_base_show_min), mContext.getString(R.string.str_base_show_sec)));
    }

    private void setItemState(ChildViewHolder holder, ContactCallLog contactInfo) {
        switch (contactInfo.getLastCallType()) {
            case Calls.INCOMING_TYPE:
                holder.stateImageView.setImageResource(R.drawable.im_002_call_log_incoming);
                holder.stateImageView.setVisibility(View.VISIBLE);
                break;
            case Calls.OUTGOING_TYPE:
                holder.stateImageView.setImageResource(R.drawable.im_002_call_log_outgoing);
                holder.stateImageView.setVisibility(View.VISIBLE);
                break;
            case Calls.MISSED_TYPE:
                holder.stateImageView.setImageResource(R.drawable.im_002_call_log_missed);
                holder.stateImageView.setVisibility(View.VISIBLE);
                break;
            default:
                // Other call types hide the icon with INVISIBLE rather than GONE, so the row keeps
                // the icon's space.
                holder.stateImageView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void setItemTime(ChildViewHolder holder, ContactCallLog contactInfo) {
        holder.timeText.setText(XSTimeUtil.convertTimeMillisToFormatHourTime(mContext,
            Long.parseLong(contactInfo.getLastTimeCalled())));
    }

    private void setItemNum(ContactCallLog contactInfo,ChildViewHolder holder) {
        switch (contactInfo.getLastCallType()) {
            // Missed calls get a distinct number color; every other type, including unknown ones,
            // uses the default.
            case Calls.MISSED_TYPE:
                holder.numText.setTextColor(mContext.getResources().getColor(R.color.hy_col_14));
                break;
            default:
                holder.numText.setTextColor(mContext.getResources().getColor(R.color.hy_col_1));
                break;
        }
        holder.numText.setText(contactInfo.getNumber());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // All child rows report themselves selectable, so taps reach the list's child click
        // handling.
        return true;
    }

    /**
     * holder of child item views
     */
    static final class ChildViewHolder {

        TextView numText; //number

        TextView timeText; //last call time

        TextView durationText; //call duration

        ImageView stateImageView; //incoming , outgoing , missed

    }
}
