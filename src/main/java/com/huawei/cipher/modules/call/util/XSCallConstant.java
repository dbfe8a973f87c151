/*
 * Holds the string keys for call-log and call-search click actions and for the extras that travel
 * with them (call log, contact detail, phone number and name), on top of the shared base
 * constants.
 */
package com.huawei.cipher.modules.call.util;

import com.huawei.cipher.common.util.XSBaseConstant;

public class XSCallConstant extends XSBaseConstant {

    public static final String ACTION_CALL_LOG_ITEM_CLICK = "CLICK_CALL_LOG_ITEM_CLICK";
    public static final String ACTION_CALL_LOG_DETAIL_CLICK = "CLICK_CALL_DETAIL_CLICK";
    public static final String ACTION_CALL_DELETE_CLICK = "CLICK_CALL_DELETE_CLICK";
    public static final String PARAM_CALL_LOG = "PARAM_CALL_LOG";
    public static final String PARAM_CONTACT_DETAIL = "PARAM_CONTACT_DETAIL";

    public static final String ACTION_CALL_SEARCH_ITEM_CLICK = "CLICK_CALL_SEARCH_ITEM_CLICK";
    public static final String ACTION_CALL_SEARCH_DETAIL_CLICK = "CLICK_CALL_SEARCH_DETAIL_CLICK";
    public static final String PARAM_PHONE_NUM = "PARAM_PHONE_NUM";
    public static final String PARAM_PHONE_NAME =  "PARAM_PHONE_NAME";

}
