/*
 * Filters a country list by search text and returns new Country copies that record where the text
 * matched. searchCountries builds two case-insensitive patterns from the text, one anchored at the
 * start. getMatchInfo tries name, code, short letters and full letters in turn and stops at the
 * first hit. The result keeps list order and holds each name at most once.
 */
package com.huawei.cipher.modules.utils;

import android.text.TextUtils;

import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.modules.utils.countrycode.Country;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  国家区号搜索
 */

public class XSCountryCodeSearchUtil {
    private static final String TAG = "XSCountryCodeSearchUtil";

    public static List<Country> searchCountries(String condition, List<Country> lst) {
        // Returns null, not an empty list, for empty text or a null list, so callers must check
        // for null.
        if (TextUtils.isEmpty(condition) || lst == null) {
            return null;
        }

        List<Country> listItems = new ArrayList<Country>();
        HashMap<String, Country> hmResult = new HashMap<String, Country>();

        // Each character is quoted and followed by an optional backtick. For example, "ch" becomes
        // \Qc\E[`]?\Qh\E[`]?, so a match can step over backtick separators in the letter forms.
        String sCondition = getRegularExpression(condition);
        String pattern = "^" + sCondition;
        Pattern p = Pattern.compile(sCondition, Pattern.CASE_INSENSITIVE);
        // Both matchers are built once on empty input and reset for each country.
        Matcher ma = p.matcher("");
        Matcher mf = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher("");

        for (Country c : lst) {

            // Only names that already matched are in the map, so a repeated name is skipped after
            // its first hit. A repeat of a name that never matched is still checked.
            if (hmResult.containsKey(c.getName())) {
                continue;
            }

            SearchMatchInfo info = getMatchInfo(condition, c.getName(), c.getSortKey(), c.getCode(),
                    c.getShortLetter(), c.getFullLetter(), mf, ma);
            if (info != null) {
                // The copy carries only name, code and sort key, so objects in the input list are
                // not modified.
                Country retCountry = new Country(c.getName(), c.getCode(), c.getSortKey());
                retCountry.setSearchMatchInfo(info);
                listItems.add(retCountry);

                hmResult.put(retCountry.getName(), retCountry);
            }
        }

        hmResult.clear();

        return listItems;
    }

    private static String getRegularExpression(String condition) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < condition.length(); i++) {
            char c = condition.charAt(i);
            buffer.append(Pattern.quote("" + c)).append("[`]?");
        }
        return buffer.toString();
    }

    /**
     * Tries name, then code, then the letter forms. The caller passes the anchored matcher as mf
     * and the unanchored one as ma, so short letters match anywhere and full letters only at the
     * start. sortkey must be non-null.
     */
    private static SearchMatchInfo getMatchInfo(String condition, String name, String sortkey, String number,
            String shortLetter, String fullLetter, Matcher mf, Matcher ma) {
        SearchMatchInfo info = matchName(condition, name);

        if (info == null) {
            info = matchCode(number, condition);
        }

        if (info == null && !sortkey.equalsIgnoreCase(name)) {
            info = matchShortLetter(ma, shortLetter, name);
        }

        if (info == null && !sortkey.equalsIgnoreCase(name)) {
            info = matchFullLetter(mf, fullLetter, name);
        }
        return info;
    }

    private static SearchMatchInfo matchName(String condition, String displayName) {
        SearchMatchInfo info = null;
        if (!TextUtils.isEmpty(displayName)) {
            // Case-insensitive substring match. For example, "ina" in "China" gives start 2 and
            // end 2 + 3 = 5.
            int start = displayName.toUpperCase(Locale.getDefault())
                    .indexOf(condition.toUpperCase(Locale.getDefault()));
            if (start > -1) {
                int end = start + condition.length();
                info = new SearchMatchInfo(displayName, start, end);
            }
        }
        return info;
    }

    private static SearchMatchInfo matchCode(String code, String condition) {
        SearchMatchInfo info = null;
        if (!TextUtils.isEmpty(code)) {
            int start = code.toUpperCase(Locale.getDefault()).indexOf(condition.toUpperCase(Locale.getDefault()));
            if (start > -1) {
                int end = start + condition.length();
                info = new SearchMatchInfo(code, start, end);
            }
        }
        return info;
    }

    private static SearchMatchInfo matchShortLetter(Matcher ma, String shortLetter, String name) {
        SearchMatchInfo info = null;
        ma.reset(shortLetter);
        // start为displayName的起始位置
        if (ma.find()) {
            // When the match ends past the name, the range is clamped to the tail of the name. For
            // example, for name "Abc" with match end 5 and a group of length 2, the range is 1 to
            // 3.
            if (ma.end() > name.length()) {
                LogApi.d(TAG, "matchShortLetter error, shortLetter=" + shortLetter + " displayName=" + name);
                info = new SearchMatchInfo(name, name.length() - ma.group().length(), name.length());
            } else {
                info = new SearchMatchInfo(name, ma.start(), ma.end());
            }
        }
        return info;
    }

    private static SearchMatchInfo matchFullLetter(Matcher ma, String fullLetter, String displayName) {
        SearchMatchInfo info = null;
        ma.reset(fullLetter);
        // start为displayName的起始位置
        if (ma.find()) {
            String m = ma.group();
            // The end is the number of backtick-separated pieces in the matched text. For example,
            // "fen`l" gives 2, so the first two characters of the name are highlighted. split
            // drops trailing empty pieces, so "fen`" counts as 1.
            info = new SearchMatchInfo(displayName, 0, m.split("`").length);
        }
        return info;
    }

}
