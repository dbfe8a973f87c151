package com.huawei.cipher.modules.mvp.presenter;

/**
 * CipherChoice
 */
public interface ICipherChoicePresenter {

    /**
     * setPhoneNum
     * @param phoneNum phoneNum
     */
    void setPhoneNum(String phoneNum);

    /**
     * setNonce
     * @param nonce nonce
     */
    void setNonce(String nonce);

    /**
     * getPhoneNum
     * @return phoneNum
     */
    String getPhoneNum();

    /**
     * getSockpuppetList
     */
    void getSockpuppetList();

    /**
     * applyBindSockpuppet
     */
    void applyBindSockpuppet();

    /**
     * modifyBindSockpuppet
     */
    void modifyBindSockpuppet();

    /**
     * cancelRequest
     */
    void cancelRequest();

    /**
     * savePhoneNum
     */
    void savePhoneNum();

    /**
     * setSelectedSockpuppet
     * @param sockpuppet
     */
    void setSelectedSockpuppet(String sockpuppet);


}
