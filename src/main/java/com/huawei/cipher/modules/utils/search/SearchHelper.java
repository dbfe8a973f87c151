/*
 * Finds contacts whose display name, number or letter keys match a typed query, and attaches a
 * SearchMatchInfo highlight range to each hit. The query becomes a case-insensitive regular
 * expression in which each typed character may be followed by an optional '`', the separator used
 * inside the letter keys. In dial-pad mode, digits also expand to their keypad letters.
 * searchInDialPlate and searchPhone both load the list from ContactManager and clear stale
 * highlights on a blank query; otherwise they run the private match helpers in a fixed priority
 * order, sharing one compiled Matcher per search that each helper resets onto its own string.
 */
package com.huawei.cipher.modules.utils.search;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.modules.contacts.ContactManager;
import com.huawei.cipher.modules.contacts.bean.ContactSummary;
import com.huawei.cipher.modules.utils.SearchMatchInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchHelper {

    public static final String TAG = SearchHelper.class.getSimpleName();

    /**
     * map from digit to letter
     */
    private static String[] NUM_TO_LETTER_ARR = {
            "[0]", "[1]", "[2ABC]", "[3DEF]", "[4GHI]", "[5JKL]",
            "[6MNO]", "[7PQRS]", "[8TUV]", "[9WXYZ]"
    };

    private final Context mContext;

    public SearchHelper(Context context) {
        mContext = context;
    }

    /**
     * Works in two passes. The first pass keeps contacts whose short letter key matches. The
     * second pass tries the remaining contacts by name, then raw number, then full letter key, so
     * short-key hits come first in the result. A null contact list yields an empty list, and a
     * null or blank query yields a copy of every contact with its highlight cleared. Contacts with
     * a null sort key or display name are skipped only in the first pass.
     */
    public List<ContactSummary> searchInDialPlate(String search) throws Exception {
        List<ContactSummary> matchedPhones = null;

        List<ContactSummary> phones = ContactManager.getInstance(mContext).getSearchContacts();
        if (null == phones) {
            matchedPhones = new ArrayList<ContactSummary>();
        } else if ((null == search) || ("".equals(search.trim()))) {
            for (ContactSummary phone : phones) {
                phone.clearSearchMatchInfo();
            }
            matchedPhones = new ArrayList<ContactSummary>(phones);
        } else {
            // build regular expression with the given search
            String regularExp = getRegularExpressionInDialPlate(search);

            matchedPhones = new ArrayList<ContactSummary>();
            HashMap<Long, ContactSummary> matchedIds = new HashMap<Long, ContactSummary>();
            // find() searches anywhere in the input rather than only at its start, so a short-key
            // match may begin mid-key.
            Matcher containMatcher = Pattern.compile(regularExp, Pattern.CASE_INSENSITIVE).matcher("");
            SearchMatchInfo searchMatchInfo = null;

            for (ContactSummary phone : phones) {
                if (null == phone.getSortkey() || phone.getDisplayname() == null) {
                    continue;
                }
                searchMatchInfo = null;
                // Contacts whose sort key equals their display name skip the short-letter test and
                // are left for the name match in the second pass.
                if (!phone.getSortkey().equalsIgnoreCase(phone.getDisplayname())) {
                    searchMatchInfo = matchShortLetter(containMatcher, phone.getShortLetter(), phone.getDisplayname());
                }

                if (searchMatchInfo != null) {
                    phone.setSearchMatchInfo(searchMatchInfo);
                    matchedPhones.add(phone);
                    // Only the key set is used. Keying by contact id excludes from the second pass
                    // every entry sharing that id, not just this object.
                    matchedIds.put(phone.getContactId(), null);
                }
            }

            // the priority of matching full pinyin is lower than short pinyin, so the contacts that
            // already matched in short pinyin are excluded and the rest are matched by name, number and full pinyin.
            for (ContactSummary phone : phones) {
                if (!matchedIds.containsKey(phone.getContactId())) {
                    searchMatchInfo = matchName(containMatcher, phone.getDisplayname());
                    if (null == searchMatchInfo) {
                        // The raw query is used here, not the expression, so digits match the
                        // number literally: "139" in "13912345678" gives range 0..3.
                        searchMatchInfo = matchNumber(phone.getNumber(), search);
                    }
                    if (null == searchMatchInfo) {
                        if (phone.getSortkey() != null) {
                            if (!phone.getSortkey().equalsIgnoreCase(phone.getFullLetter())) {
                                searchMatchInfo = matchFullLetter(containMatcher, phone.getFullLetter(), phone.getDisplayname());
                            }
                        }
                    }
                    if (null != searchMatchInfo) {
                        phone.setSearchMatchInfo(searchMatchInfo);
                        matchedPhones.add(phone);
                    }
                }
            }

            matchedIds.clear();
        }
        return matchedPhones;
    }

    /**
     * search phones
     */
    public List<ContactSummary> searchPhone(String search) {
        // A null or empty query leaves the expression empty, and search then takes its blank-query
        // branch before compiling it.
        String regularExp = "";
        if (!TextUtils.isEmpty(search)) {
            regularExp = getRegularExpression(search);
        }
        return search(regularExp, search);
    }


    /**
     * Unlike the dial-pad path, this returns null when ContactManager has no list. Each contact is
     * tested by getMatchInfo with two matchers: one that finds the pattern anywhere, and one
     * anchored to the start of the string.
     */
    private List<ContactSummary> search(String regularExp, String originSearch) {
        List<ContactSummary> phones = ContactManager.getInstance(mContext).getSearchContacts();
        if (null == phones) {
            return null;
        } else if ((null == originSearch) || ("".equals(originSearch.trim()))) {
            for (ContactSummary phone : phones) {
                if (null == phone) {
                    LogApi.e("Contact_SearchHelper", "phone is null tag one");
                    continue;
                }
                phone.clearSearchMatchInfo();
            }
            return new ArrayList<ContactSummary>(phones);
        }

        // search
        List<ContactSummary> contacts = new ArrayList<ContactSummary>();
        Matcher containMatcher = Pattern.compile(regularExp, Pattern.CASE_INSENSITIVE).matcher("");
        // With the '^' anchor, any match found in the full letter key starts at index 0, so
        // matchFullLetter always reports a highlight starting at the first name character.
        Matcher fromBeginMatcher = Pattern.compile("^" + regularExp, Pattern.CASE_INSENSITIVE).matcher("");
        for (ContactSummary phone : phones) {
            if (null == phone) {
                LogApi.e("Contact_SearchHelper", "phone is null tag two");
                continue;
            }

            SearchMatchInfo searchMatchInfo = getMatchInfo(originSearch, phone.getDisplayname(), phone.getSortkey(),
                    phone.getNumber(), phone.getShortLetter(), phone.getFullLetter(), fromBeginMatcher,
                    containMatcher);
            if (null != searchMatchInfo) {
                phone.setSearchMatchInfo(searchMatchInfo);
                contacts.add(phone);
            }
        }
        phones.clear();
        return contacts;
    }
    /**
     * The first non-null result wins, in this order: literal name substring, literal number
     * substring, short letter key anywhere, then full letter key from its start. A null sort key
     * ends the search after the number test.
     */
    private SearchMatchInfo getMatchInfo(String originSearch, String displayName, String sortKey, String number,
                                         String shortLetter, String fullLetter, Matcher fromBeginMatcher, Matcher containMatcher) {
        SearchMatchInfo searchMatchInfo = matchName(originSearch, displayName);
        if (null != searchMatchInfo) {
            return searchMatchInfo;
        }

        searchMatchInfo = matchNumber(number, originSearch);
        if (null != searchMatchInfo) {
            return searchMatchInfo;
        }

        if (sortKey == null) {
            return null;
        }

        if (!sortKey.equalsIgnoreCase(displayName)) {
            searchMatchInfo = matchShortLetter(containMatcher, shortLetter, displayName);
        }
        if (null != searchMatchInfo) {
            return searchMatchInfo;
        }

        if (!sortKey.equalsIgnoreCase(displayName)) {
            searchMatchInfo = matchFullLetter(fromBeginMatcher, fullLetter, displayName);
        }
        return searchMatchInfo;
    }

    /**
     * Upper-cases both strings in the default locale and takes the first index. The end is start
     * plus query length, so "an" in "Brian" gives 3..5.
     */
    private SearchMatchInfo matchName(String search, String displayname) {
        SearchMatchInfo searchMatchInfo = null;
        if (!TextUtils.isEmpty(displayname)) {
            int nameStart = displayname.toUpperCase(Locale.getDefault()).indexOf(search.toUpperCase(Locale.getDefault()));
            if (nameStart > -1) {
                searchMatchInfo = new SearchMatchInfo(displayname, nameStart, search.length() + nameStart);
            }
        }
        return searchMatchInfo;
    }

    /**
     * The range is the span the matcher actually found, so optional separators in the pattern
     * widen it only when they are present in the name.
     */
    private SearchMatchInfo matchName(Matcher matcher, String displayname) {
        SearchMatchInfo searchMatchInfo = null;
        if (!TextUtils.isEmpty(displayname)) {
            matcher.reset(displayname);
            boolean bMatchName = matcher.find();
            if (bMatchName) {
                searchMatchInfo = new SearchMatchInfo(displayname, matcher.start(), matcher.end());
            }
        }
        return searchMatchInfo;
    }

    /**
     * Same literal, case-insensitive indexOf approach as matchName, but the range refers to the
     * number string rather than the name.
     */
    private SearchMatchInfo matchNumber(String number, String search) {
        SearchMatchInfo searchMatchInfo = null;
        if ((!TextUtils.isEmpty(number))) {
            int numberStart = number.toUpperCase(Locale.getDefault()).indexOf(search.toUpperCase(Locale.getDefault()));
            if (numberStart > -1) {
                searchMatchInfo = new SearchMatchInfo(number, numberStart, search.length()
                        + numberStart);
            }
        }
        return searchMatchInfo;
    }

    /**
     * Treats the short key as one character per display-name character, so the match span in the
     * key is reused directly as the highlight span in the name.
     */
    private SearchMatchInfo matchShortLetter(Matcher ma, String shortLetter, String displayName) {
        SearchMatchInfo searchMatchInfo = null;
        if (null != shortLetter) {
            ma.reset(shortLetter);
            if (ma.find()) {
                // If the match ends past the name, the range is moved to end at the name's end and
                // keeps the match length. A name of length 3 with a two-character match ending at
                // 5 gives 1..3.
                if (ma.end() > displayName.length()) {
                    LogApi.d("Contact_SearchHelper", "matchShortLetter error, shortLetter=" + shortLetter
                            + " displayName=" + displayName);
                    searchMatchInfo = new SearchMatchInfo(displayName, displayName.length()
                            - ma.group().length(), displayName.length());
                } else {
                    searchMatchInfo = new SearchMatchInfo(displayName, ma.start(), ma.end());
                }
            }
        }
        return searchMatchInfo;
    }

    /**
     * Splits the full key into '`'-separated words and counts them as name characters. The start
     * is the number of words before the match, and the end adds the number of words inside the
     * match.
     */
    private SearchMatchInfo matchFullLetter(Matcher ma, String fullLetter, String displayName) {
        SearchMatchInfo searchMatchInfo = null;
        if (null != fullLetter) {
            ma.reset(fullLetter);
            if (ma.find()) {
                String matchStr = ma.group();
                int start = 0;
                // A match at index 0 keeps start 0. Elsewhere it counts only right after a
                // separator. For key "ab`cde" and query "cd", the match is at 3 after '`', so
                // "ab`" splits to one word, and the range is 1..2.
                if (0 != ma.start()) {
                    // only a match at the beginning of a word counts
                    if (fullLetter.charAt(ma.start() - 1) == '`') {
                        String[] words = fullLetter.substring(0, ma.start()).split("`");
                        start = words.length;
                    } else {
                        return searchMatchInfo;
                    }
                }

                searchMatchInfo = new SearchMatchInfo(displayName, start, start
                        + matchStr.split("`").length);
            }
        }
        return searchMatchInfo;
    }

    /**
     * Each digit becomes a character class of the digit plus its keypad letters, for example 2
     * with A, B and C; other characters are quoted literally. Every character is followed by
     * "[`]?", so "26" becomes "[2ABC][`]?[6MNO][`]?", which matches "a`n" as well as "an".
     */
    private String getRegularExpressionInDialPlate(String search) {
        StringBuffer regularExp = new StringBuffer();
        for (int i = 0; i < search.length(); ++i) {
            char c = search.charAt(i);
            if (c <= '9' && c >= '0') {
                regularExp.append(NUM_TO_LETTER_ARR[search.charAt(i) - '0']);
            } else {
                regularExp.append(Pattern.quote("" + c));
            }

            regularExp.append("[`]?");
        }
        return regularExp.toString();
    }

    /***
     * get Regular Expression
     */
    private String getRegularExpression(String search) {
        // Same layout as the dial-pad expression, but every character is quoted literally, with no
        // keypad expansion.
        StringBuffer regularExp = new StringBuffer();
        for (int i = 0; i < search.length(); ++i) {
            char c = search.charAt(i);
            regularExp.append(Pattern.quote("" + c)).append("[`]?");
        }
        return regularExp.toString();
    }
}
