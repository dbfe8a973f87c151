/*
 * Orders contact summaries for sorting. Keys that are exactly one uppercase letter come before any
 * other key, and a missing key sorts last. Two identical letter keys are tie-broken on their short
 * letters using the default locale's collator.
 */
package com.huawei.cipher.modules.contacts.util;

import com.huawei.cipher.modules.contacts.bean.ContactSummary;

import java.text.Collator;
import java.util.Comparator;

/**
 * 联系人SortKey排序,比较
 */
public class ContactComparator implements Comparator<ContactSummary> {

    private Collator collator = Collator.getInstance();

    @Override
    public int compare(ContactSummary left, ContactSummary right) {
        int result = 0;

        // “未命名”名称数据放排在最后
        if (null == left || null == right) {
            return 0;
        }
        if (null == left.getSortkey()) {
            result = null == right.getSortkey() ? 0 : 1;
            return result;
        } else if (null == right.getSortkey()) {
            result = -1;
            return result;
        }

        // “A-Z”排在前面,数字或特殊字符等按照排序规则排列
        if (left.getSortkey().matches("[A-Z]")) {
            // matches needs the whole key to be a single uppercase letter, so "B" against "#"
            // gives -1. When both keys are "B", the collator compares getShortLetter values
            // instead.
            result = right.getSortkey().matches("[A-Z]")
                    ? (left.getSortkey().equalsIgnoreCase(right.getSortkey()) ? collator
                    .compare(left.getShortLetter(), right.getShortLetter())
                    : collator.compare(left.getSortkey(), right.getSortkey())) : -1;
        } else {
            result = right.getSortkey().matches("[A-Z]") ? 1 : collator.compare(left.getSortkey(),
                    right.getSortkey());
        }

        return result;
    }
}
