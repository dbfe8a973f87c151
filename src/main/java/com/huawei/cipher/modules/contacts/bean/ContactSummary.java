/*
 * Holds one contact for the contact lists: ids, a display name with sort data derived from it, a
 * primary number and the full number list, plus an optional search match. Setting the display
 * name, whether through the constructor or setDisplayname, also recomputes the pinyin-based full
 * letters, short letters and sort key from that name. Several setters merge data instead of
 * overwriting it. setNumber keeps the first non-empty number, and addExtraContactId fills
 * contactId first and then collects further ids, so one summary can stand for several merged
 * contact rows.
 */
package com.huawei.cipher.modules.contacts.bean;

import android.text.TextUtils;

import com.huawei.cipher.common.util.SortkeyUtils;
import com.huawei.cipher.modules.utils.SearchMatchInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactSummary implements Serializable, Comparable<String> {

    private static final long serialVersionUID = 1L;

    private long id = -1;               // 缩略信息的 id
    private long contactId = -1;        // 联系人 ID
    private long rawContactID = -1;
    private String number = ""; // 电话
    private String displayName = "";    // 具体名称
    /**
     * Defaults to "#" until a display name is parsed.
     */
    private String sortkey = "#";

    private int type;

    private long photoid = -1; // PhotoID

    // 该联系人对应的所有号码
    private List<String> phoneNumList = new ArrayList<String>();
    private List<Long> extraContactIdList = new ArrayList<Long>();
    private boolean bHasPhoneNum = false;

    private SearchMatchInfo mSearchInfo;

    private String shortLetter;
    private String fullLetter;

    public ContactSummary(int type) {
        super();
        this.type = type;
    }

    public ContactSummary() {
        super();
    }

    public ContactSummary(long contactId, String number, String displayname, int type, long photoid) {
        super();
        this.contactId = contactId;
        this.number = number;
        this.displayName = displayname;
        this.type = type;

        this.photoid = photoid;

        // Spaces are stripped from the pinyin before the full letters, short letters and sort key
        // are derived from it.
        String pinyin = SortkeyUtils.parsePinYin(displayname).replaceAll(" ", "");
        fullLetter = SortkeyUtils.parseFullLetter(pinyin, displayname);
        shortLetter = SortkeyUtils.parseShortLetter(pinyin, displayname);
        this.sortkey = SortkeyUtils.parseSortkey(pinyin, this.displayName);

        this.bHasPhoneNum = false;

    }

    /**
     * Two summaries are equal only when their display names match. When both number lists are
     * empty, they are equal. When the lists differ in size, they are unequal only if both are
     * non-empty, so an empty list matches any list. When the sizes match, every entry of l must
     * appear somewhere in r. For example, l = [a, a] and r = [a, b] gives count 2, so they count
     * as equal.
     */
    public static boolean isEquals(ContactSummary l, ContactSummary r) {
        boolean result = true;
        if (l.displayName.equals(r.displayName)) {
            if (l.phoneNumList.isEmpty() && r.phoneNumList.isEmpty()) {
                // 两者都没有号码，视为相同
            } else if (l.phoneNumList.size() != r.phoneNumList.size()) {
                if (!l.phoneNumList.isEmpty() && !r.phoneNumList.isEmpty()) {
                    result = false;
                }
            } else {
                int count = 0;
                for (String element : l.phoneNumList) {
                    if (r.phoneNumList.contains(element)) {
                        count++;
                    }
                }
                if (count != l.phoneNumList.size()) {
                    result = false;
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    public List<Long> getExtraContactIdList() {
        return extraContactIdList;
    }

    /**
     * Ignores negative ids. The first id fills contactId while it is still zero or negative, and
     * later ids go into the extra list without duplicates. Starting from -1, adding 5 then 7 then
     * 7 gives contactId 5 and extras [7].
     */
    public void addExtraContactId(long id) {
        if (id >= 0) {
            if (extraContactIdList == null) {
                extraContactIdList = new ArrayList<Long>();
            }

            if (this.contactId <= 0) {
                this.contactId = id;
            } else {
                if (!extraContactIdList.contains(id)) {
                    extraContactIdList.add(id);
                }
            }
        }
    }

    public List<String> getPhoneNumList() {
        return phoneNumList;
    }

    /**
     * Keeps the given list reference. It copies the first entry into number only when no number
     * has been set yet.
     */
    public void setPhoneNumList(List<String> phoneNumList) {
        this.phoneNumList = phoneNumList;
        if (TextUtils.isEmpty(this.number) && !this.phoneNumList.isEmpty()) {
            this.number = this.phoneNumList.get(0);
        }

    }

    /**
     * Empty or null numbers are skipped. Duplicates are not checked, so the same number can be
     * added twice.
     */
    public void addPhoneNum(String number) {
        if (!TextUtils.isEmpty(number)) {
            if (phoneNumList == null) {
                phoneNumList = new ArrayList<String>();
            }
            phoneNumList.add(number);
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean getHasPhoneNum() {
        return bHasPhoneNum;
    }

    public void setHasPhoneNum(boolean bHasPhoneNum) {
        this.bHasPhoneNum = bHasPhoneNum;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Only the first non-empty number is kept, and later calls cannot replace it.
     */
    public void setNumber(String number) {
        if (!TextUtils.isEmpty(number) && TextUtils.isEmpty(this.number)) {
            this.number = number;
        }
    }

    public String getDisplayname() {
        return displayName;
    }

    public void setDisplayname(String displayname) {
        this.displayName = displayname;

        String pinyin = SortkeyUtils.parsePinYin(displayname).replaceAll(" ", "");
        fullLetter = SortkeyUtils.parseFullLetter(pinyin, displayname);
        shortLetter = SortkeyUtils.parseShortLetter(pinyin, displayname);
        this.sortkey = SortkeyUtils.parseSortkey(pinyin, this.displayName);
    }

    public int getType() {
        return type;
    }

    public String getSortkey() {
        return sortkey;
    }

    public void setPhotoid(long photoid) {
        this.photoid = photoid;
    }

    public long getPhotoId() {
        return photoid;
    }

    @Override
    public String toString() {
        return ("<displayName>     " + displayName + "     <contactId>     " + contactId + "     <num>       "
                + this.number + "     <phoneList>     " + this.phoneNumList.size());
    }

    @Override
    public int compareTo(String another) {

        return 0;
    }

    public void clearSearchMatchInfo() {
        mSearchInfo = null;
    }

    protected SearchMatchInfo getSearchMatchInfo() {
        return mSearchInfo;
    }

    public void setSearchMatchInfo(SearchMatchInfo searchMatchInfo) {
        this.mSearchInfo = searchMatchInfo;
    }

    /**
     * With no search match set, the begin and end positions are 0 and the content is "".
     */
    public int getSearchMatchBegin() {
        if (mSearchInfo == null) {
            return 0;
        } else {
            return mSearchInfo.getBegin();
        }
    }

    public int getSearchMatchEnd() {
        if (mSearchInfo == null) {
            return 0;
        } else {
            return mSearchInfo.getEnd();
        }
    }

    public String getSearchMatchContent() {
        if (mSearchInfo == null) {
            return "";
        } else {
            return mSearchInfo.getContent();
        }
    }

    public String getFullLetter() {
        return fullLetter;
    }

    public void setFullLetter(String fullLetter) {
        this.fullLetter = fullLetter;
    }

    public String getShortLetter() {
        return shortLetter;
    }

    public void setShortLetter(String shortLetter) {
        this.shortLetter = shortLetter;
    }

    public long getRawContactID() {
        return rawContactID;
    }

    public void setRawContactID(long rawContactID) {
        this.rawContactID = rawContactID;
    }

}
