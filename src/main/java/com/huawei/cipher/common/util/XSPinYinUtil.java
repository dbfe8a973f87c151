/*
 * Turns Chinese text into uppercase toneless pinyin with pinyin4j, one character at a time, and
 * keeps every other character as it is.
 */
package com.huawei.cipher.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音工具（pinyin4j）
 */
public class XSPinYinUtil {

    /**
     * 转为大写无声调拼音，多音字取第一个读音；非汉字原样保留。null 返回空串。
     * 例如 "张三" 为 "ZHANGSAN"，"Tom张" 为 "TomZHANG"
     */
    public static String getPinYin(String str) throws BadHanyuPinyinOutputFormatCombination {
        if (str == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Writes ü as "v", so 吕 becomes "LV" rather than a non-ASCII letter.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            // pinyin4j gives null for a character that is not a Chinese character; for a character
            // with several readings only the first entry is used.
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyins != null && pinyins.length > 0 && pinyins[0] != null) {
                sb.append(pinyins[0]);
            } else {
                // Letters, digits and punctuation pass through, so "Tom张" keeps "Tom" before
                // "ZHANG".
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
