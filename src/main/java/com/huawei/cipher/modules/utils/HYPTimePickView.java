package com.huawei.cipher.modules.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.TimePickerView;
import com.huawei.cipher.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Hour and minute picker dialog with cancel and confirm buttons. Confirm hands the chosen time to
 * the listener; the dialog closes when the listener returns true.
 */
public class HYPTimePickView {

    /**
     * Told when the user confirms a time.
     */
    public interface OnTimeSelectListener {
        /**
         * @param date the chosen hour and minute (seconds zero) on the day of the time last set
         * @return true to close the picker
         */
        boolean onTimeSelect(Date date);
    }

    private static final NumberPicker.Formatter TWO_DIGITS = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.format(Locale.US, "%02d", value);
        }
    };

    private final Dialog mDialog;
    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private Date mTime = new Date();
    private OnTimeSelectListener mListener;

    /**
     * @param type only HOURS_MINS is offered: the picker always shows hour and minute
     */
    public HYPTimePickView(Context context, TimePickerView.Type type) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.hyp_time_pick_view);
        mHourPicker = (NumberPicker) mDialog.findViewById(R.id.time_pick_hour);
        mMinutePicker = (NumberPicker) mDialog.findViewById(R.id.time_pick_minute);
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(23);
        mHourPicker.setFormatter(TWO_DIGITS);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        mMinutePicker.setFormatter(TWO_DIGITS);

        mDialog.findViewById(R.id.time_pick_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mDialog.findViewById(R.id.time_pick_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    /**
     * The range is in years (Date.getYear() values); an hour/minute picker has no year, so it is
     * not used.
     */
    public void setRange(int startYear, int endYear) {
    }

    /**
     * Shows the hour and minute of date.
     */
    public void setTime(Date date) {
        mTime = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        mHourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mMinutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    /**
     * true lets the wheels run on from 23 to 0 and from 59 to 0.
     */
    public void setCyclic(boolean cyclic) {
        mHourPicker.setWrapSelectorWheel(cyclic);
        mMinutePicker.setWrapSelectorWheel(cyclic);
    }

    /**
     * true lets the back key and a touch outside close the picker.
     */
    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    private void onConfirm() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mTime);
        calendar.set(Calendar.HOUR_OF_DAY, mHourPicker.getValue());
        calendar.set(Calendar.MINUTE, mMinutePicker.getValue());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (mListener == null || mListener.onTimeSelect(calendar.getTime())) {
            dismiss();
        }
    }
}
