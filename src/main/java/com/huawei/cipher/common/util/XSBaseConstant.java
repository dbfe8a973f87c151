/*
 * Prefixes for event, click and parameter key names, shared with subclasses and same-package code.
 */
package com.huawei.cipher.common.util;

public class XSBaseConstant {

    protected static final String EVENT = "EVENT_";

    protected static final String ACTION_CLICK = "CLICK_";

    protected static final String PARAM = "PARAM_";

}
