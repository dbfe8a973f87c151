package com.huawei.cipher.common.net.request.bean;

import java.util.HashMap;
import java.util.List;

/**
 * 解析获取密码本服务返回的结果
 */
public class GetSockpuppetListResult {
    
    /**
     * 返回码
     */
    private String code;
    
    
    /**
     * 密码本信息
     */
    private List<String> sockpuppetLists;
    
    
    /**
     * 保存每个密码本对应的密钥的价格
     */
    private HashMap<String, String> sockpuppetCostMap;


    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }


    /**
     * @param code the code to set
     */
    public void setCode(String code) {
        this.code = code;
    }


    /**
     * @return the sockpuppetLists
     */
    public List<String> getSockpuppetLists() {
        // Returns the stored list itself, not a copy, so changes made by the caller show up here.
        // It is null until setSockpuppetLists is called.
        return sockpuppetLists;
    }


    /**
     * @param sockpuppetLists the sockpuppetLists to set
     */
    public void setSockpuppetLists(List<String> sockpuppetLists) {
        this.sockpuppetLists = sockpuppetLists;
    }


    /**
     * @return the sockpuppetCostMap
     */
    public HashMap<String, String> getSockpuppetCostMap() {
        // Keys and prices are both strings. The map is null until set, so check it before looking
        // up or iterating.
        return sockpuppetCostMap;
    }


    /**
     * @param sockpuppetCostMap
     *            the sockpuppetCostMap to set
     */
    public void setSockpuppetCostMap(HashMap<String, String> sockpuppetCostMap) {
        this.sockpuppetCostMap = sockpuppetCostMap;
    }
    
    
}
