/*
 * Derives sort and search keys for contact names from a sort-key string and from pinyin. One
 * static regex matcher picks out runs of ASCII letters, digits and listed ASCII and full-width
 * symbols. The full and short index methods join or shorten those runs in a static buffer.
 * parsePinYin and parseSortkey turn Chinese characters into pinyin through XSPinYinUtil. The
 * public methods are synchronized on the class because they reuse the shared matcher.
 */
package com.huawei.cipher.common.util;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 联系人的sortKey的逻辑说明
 */
public class SortkeyUtils {

	/**
	 * 短索引分割符
	 */
	public static final String SEPARATOR = "`";
	/**
	 * 匹配的正则
	 */
	private final static Matcher MATCHER = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\]\".<>/?~！@#￥%……&*（）——+|{}【】\u2018；：”“’。，、？a-zA-Z_0-9//-]+", Pattern.CASE_INSENSITIVE)
			.matcher("");
	/**
	 * 字母索引字符串组装
	 */
	private static StringBuffer sb = new StringBuffer();

	/**
	 * 将中文转为对应的拼音
	 * 
	 * @param str 需要传进来的参数
	 * @return 拼音，转换失败时为null
	 */
	private static String getPinyin(String str) {
		String result = null;
		try {
			result = XSPinYinUtil.getPinYin(str);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 筛选出全字母索引，各段之间用分割符连接；sortkey与名字相同时原样返回
	 * 
	 * @param sortkey
	 * @param display_name
	 * @return
	 */
	public static synchronized String parseFullLetter(String sortkey, String display_name) {
		String fsortkey = "";
		if (null == sb) {
			return fsortkey;
		}
		if (null == sortkey || "".equals(sortkey.trim())) {
			return fsortkey;
		}
		if (sortkey.equals(display_name)) {
			return sortkey;
		}
		sb.delete(0, sb.length());
		MATCHER.reset(sortkey);
		while (MATCHER.find()) {
			// Each run is followed by the separator, including the last one. For sortkey "zhang 张
			// san 三" the result is "zhang`san`", since spaces and Chinese characters end a run.
			sb.append(MATCHER.group()).append(SortkeyUtils.SEPARATOR);
		}
		fsortkey = sb.toString();
		return fsortkey;
	}

	/**
	 * 简单索引，名字中不包含的匹配段只取首字符
	 * 
	 * @param sortkey
	 * @param display_name
	 * @return
	 */
	public static synchronized String parseShortLetter(String sortkey, String display_name) {
		if (sb == null) {
			return "";
		} else {
			sb.delete(0, sb.length());
		}
		MATCHER.reset(sortkey);
		while (MATCHER.find()) {
			String segment = MATCHER.group();
			// With sortkey "zhang 张 san 三" and name "张san", the run "san" is kept whole and
			// "zhang" becomes "z", giving "zsan".
			sb.append((display_name.contains(segment)) ? segment : segment.substring(0, 1));
		}
		return sb.toString();
	}

	/**
	 * 拼音首字母，取不到拼音时返回原sortkey
	 */
	public synchronized static String parseSortkey(String sortkey, String name) {
		String result = sortkey;
		if (TextUtils.isEmpty(name)) {
			return "#";
		}
		String pinyin = getPinyin(name);
		if (!TextUtils.isEmpty(pinyin)) {
			// Only the first letter of the whole pinyin is kept. It is upper-cased with a fixed
			// locale, so the result does not depend on the device language.
			result = pinyin.substring(0, 1).toUpperCase(Locale.US);
		}
		return result;
	}

	/**
	 * 获取名字的汉语拼音，同时匹配到的非汉字原样拼接
	 * 
	 * @param display_name
	 * @return
	 */
	public synchronized static String parsePinYin(String display_name) {
		if (TextUtils.isEmpty(display_name)) {
			return "";
		}
		char[] nameChar = display_name.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (char ch : nameChar) {
			// A character the matcher accepts is copied unchanged. Any other character, such as a
			// Chinese one, is written as its pinyin followed by the character itself, each trailed
			// by a space.
			if (isMatched(String.valueOf(ch))) {
				sb.append(String.valueOf(ch));
			} else {
				String pinyin = getPinyin(String.valueOf(ch));
				sb.append(pinyin).append(" ").append(ch).append(" ");
			}
		}
		return sb.toString();
	}

	/**
	 * 判断字符串中是否包含字母、数字和符号
	 * 
	 * @param str
	 * @return
	 */
	public static synchronized boolean isMatched(String str) {
		MATCHER.reset(str);
		// Uses find rather than matches, so one qualifying character anywhere in str is enough to
		// return true.
		return MATCHER.find();
	}
}
