package com.huawei.cipher.modules.contacts.bean;

import com.huawei.cipher.common.util.SortkeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人详情
 */
public class Contact {

    private Long id;

    /**
     * -1 until set: a bare Contact (e.g. from a call-log entry) is not a stored contact.
     */
    private long contactId = -1;

    private String displayName;

    /**
     * -1 until set: the photo is looked up only while it is below 0, and 0 or below means no photo.
     */
    private long photoId = -1;

    private String sortkey;

    private String shortLetter;

    private int type;

    private HashMap<String, String> phones;
    private List<String> phonesList = new ArrayList<String>();
    private HashMap<String, String> emails;
    private List<String> emailsList;
    private HashMap<String, String> ims;
    private List<String> imsList;

    private String street;
    private String city;
    private String postcode;
    private String company;
    private String companyTitle;
    private String remarks;
    private String nickname;

    private List<Long> extraContactIdList;

    public Contact() {
        super();
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The short letter is derived here as in ContactSummary, so the detail portrait finds the same
     * colour as the list row.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        shortLetter = SortkeyUtils.parseShortLetter(SortkeyUtils.parsePinYin(displayName).replaceAll(" ", ""),
                displayName);
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    /**
     * Overwrites the sort key only; the short letter stays as setDisplayName made it.
     */
    public void setSortkey(String sortkey) {
        this.sortkey = sortkey;
    }

    public String getShortLetter() {
        return shortLetter;
    }

    public int getType() {
        return type;
    }

    /**
     * 1 marks a SIM contact.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setPhones(HashMap<String, String> phones) {
        this.phones = phones;
    }

    public List<String> getPhonesList() {
        return phonesList;
    }

    public void setPhonesList(List<String> phonesList) {
        this.phonesList = phonesList;
    }

    public void setEmails(HashMap<String, String> emails) {
        this.emails = emails;
    }

    public void setEmailsList(List<String> emailsList) {
        this.emailsList = emailsList;
    }

    public void setIms(HashMap<String, String> ims) {
        this.ims = ims;
    }

    public void setImsList(List<String> imsList) {
        this.imsList = imsList;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyTitle(String companyTitle) {
        this.companyTitle = companyTitle;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<Long> getExtraContactIdList() {
        return extraContactIdList;
    }

    public void setExtraContactIdList(List<Long> extraContactIdList) {
        this.extraContactIdList = extraContactIdList;
    }
}
