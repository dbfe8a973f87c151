package com.huawei.cipher.modules.contacts.util;

/**
 * 联系人相关常量类
 */
public class XSContactsConstant {
    // 新增联系人请求码
    public static final int REQUEST_ADD_CONTACT = 0x101;
    // 合并到联系人请求码
    public static final int REQUEST_ADD_EXISTS_CONTACT = 0x102;
    // 编辑联系人请求码
    public static final int REQUEST_EDIT_CONTACT = 0x103;
    // 删除联系人请求码
    public static final int REQUEST_DELETE_CONTACT = 0x104;

    // 默认列表
    public static final int LIST_STYLE_NORMAL = 0x00;

    // 单选样式列表
    public static final int LIST_STYLE_SINGLE_SELECT = 0x01;

    // 多选样式列表
    public static final int LIST_STYLE_MULTIPLE_CHOICE = 0x02;
}
