/*
 * Builds toasts that show a message in the hy_toast layout, centered on the screen, instead of the
 * platform's default toast view. Both factories follow the same steps: inflate the layout, fill
 * its message TextView, then set the duration and the centered gravity. The four-argument one also
 * sets the text color before setting the text.
 */
package com.huawei.cipher.common.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.cipher.R;

public class HYWToast extends Toast{
	public HYWToast(Context context) {
		super(context);
	}
	
    public static HYWToast makeText(Context context, CharSequence message, int duration){
    	HYWToast result = new HYWToast(context);
    	LayoutInflater inflate = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);  
        // A null parent is passed because the inflated view is not added to a container; it
        // becomes the toast's whole content through setView.
        View v = inflate.inflate(R.layout.hy_toast,null);
        TextView tv = (TextView)v.findViewById(R.id.message);
        tv.setText(message);
    	result.setView(v);
    	result.setDuration(duration);
        // Zero x and y offsets put the toast exactly at the screen center rather than at the
        // default bottom position.
        result.setGravity(Gravity.CENTER,0, 0);
        return result;  
    }

	public static HYWToast makeText(Context context, CharSequence text, int color, int duration) {

		HYWToast result = new HYWToast(context);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.hy_toast, null);
		TextView tv = (TextView) v.findViewById(R.id.message);
		tv.setTextColor(color);
		tv.setText(text);
		result.setView(v);
		result.setDuration(duration);
		result.setGravity(Gravity.CENTER,0, 0);
		return result;
	}

}
