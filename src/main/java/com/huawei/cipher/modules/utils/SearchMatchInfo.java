/*
 * Holds a matched string with its begin and end positions. Both getters check the stored value
 * against the string's length and return 0 when the string is null or the position is out of
 * range.
 */
package com.huawei.cipher.modules.utils;

import com.huawei.cipher.common.log.LogApi;

import java.io.Serializable;

public class SearchMatchInfo implements Serializable  {

	/**
	 * 序列化使用
	 */
	private static final long serialVersionUID = -5703287413473246885L;
	private static final String TAG = "Contact_SearchMatchInfo";
	
	// 匹配的内容
	private String content;
	// 开始位置
	private int begin;
	// 结束位置
	private int end;
	
	public SearchMatchInfo (String content, int begin, int end) {
		this.content = content;
		this.begin = begin;
		this.end = end;
	}

	/**
	 * Valid range is 0 to length minus 1; for "abc", begin 3 returns 0.
	 */
	public int getBegin() {
		if (content == null || begin < 0 || begin >= content.length ()) {
			LogApi.d(TAG,"content="+content+", begin="+begin);
			return 0;
		}
		return begin;
	}

	/**
	 * Allows end to equal the length; for "abc", end 3 is returned and end 4 gives 0.
	 */
	public int getEnd() {
		if (content == null || end < 0 || end > content.length ()) {
			LogApi.d(TAG,"content="+content+", end="+end);
			return 0;
		}
		return end;
	}

	public String getContent() {
		return content;
	}
	
}
