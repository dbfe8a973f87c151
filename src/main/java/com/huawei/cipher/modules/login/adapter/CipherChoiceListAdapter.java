/*
 * Backs a single-choice list of account strings. setData supplies the list and clears the
 * selection, and setSelectIndex marks one row and refreshes the list. getView shows each account
 * up to its first "@", with a marker image visible only on the selected row.
 */
package com.huawei.cipher.modules.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.cipher.R;
import com.huawei.cipher.common.util.XSCommonUtil;

import java.util.List;

public class CipherChoiceListAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> lists;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * -1 means no row is selected, because no list position can equal it.
	 */
	private int selectIndex = -1;

	public CipherChoiceListAdapter(Context c) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
	}
	
	public void setData(List<String> lists){
		// Dropping the old selection keeps a stale index from marking a row in the new list; this
		// method itself triggers no redraw.
		selectIndex = -1;
		this.lists = lists;
	}
	
	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		// The list is redrawn only when the index really changes, so selecting the same row again
		// does nothing.
		if(this.selectIndex != selectIndex){
			this.selectIndex = selectIndex;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		
		return lists.get(position);
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// A new row view gets a ViewHolder stored as its tag, and a recycled view returns it, so
		// findViewById runs once per row view.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.login_choicecode_listview_item, null);
			holder = new ViewHolder();
			holder.codeText = (TextView) convertView.findViewById(R.id.login_005_choice_list_item_text);
			holder.choiceBtn = (ImageView) convertView.findViewById(R.id.login_005_choice_list_item_btn);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		String account = lists.get(position);
		// "12345@host" is shown from "12345"; a string with no "@" is passed on whole.
		if(account.contains("@")){
			account = account.substring(0, account.indexOf("@"));
		}
		holder.codeText.setText(XSCommonUtil.getPhoneNum(account));
		if(position == selectIndex){
			holder.choiceBtn.setVisibility(View.VISIBLE);
		} else{
			holder.choiceBtn.setVisibility(View.INVISIBLE);
		}
		
		
		return convertView;
	}
	
	class ViewHolder{
		public TextView codeText;
		public ImageView choiceBtn;
	}

}
