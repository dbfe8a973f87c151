package com.bigkoo.pickerview;

/**
 * Stand-in for the Android-PickerView library's TimePickerView (com.bigkoo:pickerview), which is
 * not served here. The app shows its own picker (HYPTimePickView) and takes only the Type enum
 * from this class, so that enum is all this stand-in carries.
 */
public class TimePickerView {

    /**
     * Which fields the picker shows.
     */
    public enum Type {
        HOURS_MINS
    }
}
