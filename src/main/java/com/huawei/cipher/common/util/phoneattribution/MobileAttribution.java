/*
 * Holds the province and city of a phone number range; both are set once in the constructor and
 * only read afterwards.
 */
package com.huawei.cipher.common.util.phoneattribution;

/**
 * 号码归属地：省份和城市
 */
public class MobileAttribution {

    private final String province;

    private final String city;

    public MobileAttribution(String province, String city) {
        this.province = province;
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
