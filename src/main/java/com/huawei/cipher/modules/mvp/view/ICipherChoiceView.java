package com.huawei.cipher.modules.mvp.view;

import java.util.List;

/**
 * ICipherChoiceView
 */
public interface ICipherChoiceView {

    /**
     * showErrTips
     * @param tips tips
     */
    void showErrTips(String tips);

    /**
     * jump2UserPage
     */
    void jump2UserPage();

    /**
     * jump2RegisterPage
     */
    void jump2RegisterPage();


    /**
     * setChoiceList
     * @param choiceList choiceList
     */
    void setChoiceList(List<String> choiceList);

    /**
     * setResult
     */
    void setResult();


    /**
     * showProgressTips
     */
    void showProgressTips();

    /**
     * hideTips
     */
    void hideTips();

    /**
     * showToast
     * @param msg msg
     */
    void showToast(String msg);

}
