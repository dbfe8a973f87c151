/*
 * Colors the parts of a string that match search keys, so that the matched text stands out in
 * results.
 */
package com.huawei.cipher.common.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.huawei.cipher.R;

import java.util.List;

public class SpannableUtil {

    /**  
     * 设置匹配字符高亮显示  
     * @param context  
     * @param str 原字符串
     * @param keyList 匹配的高亮文字
     * @return   
     */    
    public static SpannableStringBuilder setHighLight(Context context, String str, List<String> keyList) {    
        if(TextUtils.isEmpty(str)){ 
            return new SpannableStringBuilder(""); 
        }    
        SpannableStringBuilder style = new SpannableStringBuilder(str);    
        if(!TextUtils.isEmpty(str) && keyList != null && !keyList.isEmpty()){    
            for (String key : keyList) {   
                // A key longer than the text cannot occur in it, so it is skipped before
                // searching.
                if (key.length() > str.length()) {
                    continue;
                }
                // Only the first occurrence of each key is colored. For "abcab" with key "ab", the
                // span covers 0 to 2 and the later match stays plain.
                int index = str.indexOf(key);
                if (index < 0) {
                    continue;
                }
                int start = index;
                int end = index + key.length();
                // EXCLUSIVE_EXCLUSIVE stops the color from spreading onto text inserted at either
                // edge of the span.
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.hy_col_5)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }    
        return style;    
    }
}
