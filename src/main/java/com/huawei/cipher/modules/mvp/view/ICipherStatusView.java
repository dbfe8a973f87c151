package com.huawei.cipher.modules.mvp.view;

import java.util.Date;

/**
 * ICipherStatusView
 */
public interface ICipherStatusView {

    /**
     * getStatus
     * @return status
     */
    int getStatus();

    /**
     * Start of the no-disturb period, as the view holds it in string form.
     */
    String getNoDisturbStartTime();

    /**
     * End of the no-disturb period, read as a string alongside the start time.
     */
    String getNoDisturbEndTime();

    /**
     * showStartTimePicker
     * @param startTime startTime
     */
    void showStartTimePicker(Date startTime);

    /**
     * showEndTimePicker
     * @param endTime endTime
     */
    void showEndTimePicker(Date endTime);

    /**
     * dismissStartTimePicker
     */
    void dismissStartTimePicker();

    /**
     * dismissEndTimePicker
     */
    void dismissEndTimePicker();

    /**
     * showErrTips
     * @param tips tips
     */
    void showErrTips(String tips);

    /**
     * showProgressTips
     */
    void showProgressTips();

    /**
     * hideTips
     */
    void hideTips();
}
