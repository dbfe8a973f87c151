/*
 * Holds one country's name, code and sort key, together with letters derived from the sort key at
 * construction and an optional search match set later. Two countries are equal when both code and
 * name match ignoring case, and hashCode upper-cases the same fields to stay consistent with that.
 * The search-match getters return 0 or an empty string while no match is set, so callers need no
 * null check.
 */
package com.huawei.cipher.modules.utils.countrycode;

import android.text.TextUtils;

import com.huawei.cipher.common.util.SortkeyUtils;
import com.huawei.cipher.modules.utils.SearchMatchInfo;

import java.io.Serializable;
import java.util.Locale;

/**
* 国家属性
*/
public class Country implements Serializable {

    private static final long serialVersionUID = 2879642588284707616L;
    private String name;
    private String code;
    private String sortKey;
    /**
     * 初始字母
     */
    private String initalletter;
    /**
     * 全拼
     */
    private String fullLetter;
    /**
     * 简写
     */
    private String shortLetter;
    private SearchMatchInfo searchMatchInfo;

    /**
     * A null sort key becomes an empty string before anything is derived, which gives an empty
     * initial letter. Otherwise the initial is the first character upper-cased in the default
     * locale; e.g. "abc" gives "A". The full and short letters come from SortkeyUtils and use both
     * the sort key and the name.
     */
    public Country(String name, String code, String sortKey){
        super();
        if(sortKey == null) {
            sortKey = "";
        }
        this.name = name;
        this.code = code;
        this.sortKey = sortKey;
        this.initalletter = TextUtils.isEmpty(sortKey) ? "" : sortKey.substring(0, 1).toUpperCase(Locale.getDefault());
        this.fullLetter = SortkeyUtils.parseFullLetter(sortKey, name);
        this.shortLetter = SortkeyUtils.parseShortLetter(sortKey, name);
    }

    @Override
    public boolean equals(Object object){
        boolean flag = false;
        // Any non-Country or null argument yields false.
        if((object != null) && (object instanceof Country)){
            Country other = (Country) object;
            flag = (code.equalsIgnoreCase(other.getCode()) && name.equalsIgnoreCase(other.getName()));
        }
        return flag;
    }

    @Override
    public int hashCode(){
        // Built from the same fields as equals, upper-cased because equals ignores case.
        return (code.toUpperCase(Locale.ENGLISH) + name.toUpperCase(Locale.ENGLISH)).hashCode();
    }

    public  String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return this.code;
    }

    protected void setCode(String code) {
        this.code = code;
    }

    public  String getSortKey() {
        return sortKey;
    }

    /**
     * Only the sort key changes; the initial, full and short letters keep the values derived in
     * the constructor.
     */
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getFullLetter() {
        return fullLetter;
    }

    public String getShortLetter() {
        return shortLetter;
    }

    public SearchMatchInfo getSearchMatchInfo() {
        return searchMatchInfo;
    }

    public void setSearchMatchInfo(SearchMatchInfo searchMatchInfo) {
        this.searchMatchInfo = searchMatchInfo;
    }

    public String getInitialLetter() {
        return initalletter;
    }

    /**
     * 0 while no search match is set; the same holds for getSearchMatchEnd, and
     * getSearchMatchContent returns an empty string.
     */
    public int getSearchMatchBegin() {
        return searchMatchInfo == null ? 0 : searchMatchInfo.getBegin();
    }

    public int getSearchMatchEnd() {
        return searchMatchInfo == null ? 0 : searchMatchInfo.getEnd();
    }

    public String getSearchMatchContent() {
        return searchMatchInfo == null ? "" : searchMatchInfo.getContent();
    }
}
