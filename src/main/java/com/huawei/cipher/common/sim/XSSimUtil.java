/*
 * Holds one shared instance that reports SIM details through a CTelephoneInfo and shows a dialog
 * for choosing the default SIM. The first call to isDualSim or getSimOperators creates and sets up
 * that CTelephoneInfo, and the dialog code relies on this when it reads card readiness.
 * showSelectDefaultSimDialog stores the dialog, the radio buttons, the context and the listener in
 * fields. dialogOnClickListener later reads them to save the checked card through XSStorageUtil
 * and report it. getSimOperatorsStr turns an operator code into a string resource.
 */
package com.huawei.cipher.common.sim;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.huawei.cipher.R;
import com.huawei.cipher.common.net.XSStorageUtil;
import com.huawei.cipher.common.util.XSPAlertDialog;

/**
 * <dl>
 * <dt>XSSimUtil.java</dt>
 * <dd>Description: SIM卡工具</dd>
 * <dd>Package: com.huawei.cipher.common.sim</dd>
 * </dl>
 * 
 */
public class XSSimUtil {

    /**
     * 单例
     */
    public static XSSimUtil instance = null;

    /**
     * 双卡适配工具类
     */
    public CTelephoneInfo cTelephoneInfo;

    /**
     * Set by showSelectDefaultSimDialog and read later by dialogOnClickListener; each new dialog
     * replaces them.
     */
    private XSPAlertDialog dialog;
    private RadioButton sim1, sim2;
    private Context context;
    private OnSimChangedListener onSimChangedListener;

    /**
     * 单例
     * 
     * @return
     */
    public static XSSimUtil getInstance() {
        // The first call creates the instance, and later calls return that same object.
        if (instance == null) {
            instance = new XSSimUtil();
        }
        return instance;
    }

    /**
     * 是否是双卡
     * 
     * @return true/false
     */
    public boolean isDualSim(Context context) {
        // Whichever of this method and getSimOperators runs first creates and sets up
        // cTelephoneInfo, and the other reuses it.
        if (cTelephoneInfo == null) {
            cTelephoneInfo = CTelephoneInfo.getInstance(context);
            cTelephoneInfo.setCTelephoneInfo();
        }
        return cTelephoneInfo.isDualSim();
    }

    /**
     * 获取运营商
     * 
     * @param context
     * @param position
     *            0-unknow 1-left 2-right
     * @return 运营商名称
     */
    public String getSimOperators(Context context, int position) {

        if (cTelephoneInfo == null) {
            cTelephoneInfo = CTelephoneInfo.getInstance(context);
            cTelephoneInfo.setCTelephoneInfo();
        }

        // Starts from the single-SIM code. On a dual-SIM device, position 1 reads the first card
        // and any other position, including 0, reads the second.
        String operators = cTelephoneInfo.getINumeric();
        if (cTelephoneInfo.isDualSim()) {
            if (position == 1) {
                operators = cTelephoneInfo.getINumeric1();
            } else {
                operators = cTelephoneInfo.getINumeric2();
            }
        }

        return getSimOperatorsStr(context, operators);
    }

    
    /**
     * 根据运营商编码获取运营商名称
     * @param context
     * @param operators
     * @return 运营商名称
     */
    public String getSimOperatorsStr(Context context, String operators) {
        // A null or empty code gives the "other" string. Codes 46000, 46002 and 46007 share one
        // resource, while 46001 and 46003 each have their own. For example, "46001" returns
        // main_setting_006_sim_unicom, and "46011" falls through to "other".
        if (TextUtils.isEmpty(operators)) {
            return context.getString(R.string.main_setting_010_sim_other);
        } else if ("46000".equals(operators) || "46002".equals(operators) || "46007".equals(operators)) {
            return context.getString(R.string.main_setting_005_sim_mobile);
        } else if ("46001".equals(operators)) {
            return context.getString(R.string.main_setting_006_sim_unicom);
        } else if ("46003".equals(operators)) {
            return context.getString(R.string.main_setting_007_sim_telecom);
        }
        return context.getString(R.string.main_setting_010_sim_other);
    }
    
    /**
     * 判断SIM卡是否缺失，当前始终返回false
     * @return
     */
    public boolean isSimAbsent() {
        int absent = 1;
        return 1 != absent;
    }

    /**
     * 选default SIM卡 dialog
     * 
     * @param context
     * @param phoneNumber
     * @param onSimChangedListener
     */
    public void showSelectDefaultSimDialog(final Context context, String phoneNumber, OnSimChangedListener onSimChangedListener) {
        
        this.context = context;
        this.onSimChangedListener = onSimChangedListener;
        // Each call builds a new dialog and overwrites the stored context and listener that the
        // click handler uses.
        dialog = new XSPAlertDialog(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        View simView = inflater.inflate(R.layout.xsp_view_sim_select, null);

        TextView title = (TextView) simView.findViewById(R.id.view_dialog_sim_title);

        sim1 = (RadioButton) simView.findViewById(R.id.view_dialog_sim_radio_1);
        sim2 = (RadioButton) simView.findViewById(R.id.view_dialog_sim_radio_2);

        Button ok = (Button) simView.findViewById(R.id.view_dialog_sim_btn);
        ok.setOnClickListener(dialogOnClickListener);

        // A missing number falls back to the stored phone number; if that is empty too, the title
        // gets an empty string.
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = XSStorageUtil.getInstance().getPhoneNum(context);
        }

        title.setText(context.getString(R.string.main_setting_009_sim_title,
                TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber));

        // This must run before the cTelephoneInfo calls below, because on first use isDualSim is
        // what creates cTelephoneInfo. On a single-SIM device, position 0 reads the single-SIM
        // code.
        if (!isDualSim(context)) {
            sim2.setVisibility(View.GONE);
            sim1.setText(getSimOperators(context, 0));
        } else {
            sim1.setText(getSimOperators(context, 1));
            sim2.setText(getSimOperators(context, 2));
        }

        // 如果是详细信息弹出默认Sim切换dialog 则不显示稍后设置
        if (onSimChangedListener != null) {
            simView.findViewById(R.id.view_dialog_sim_str).setVisibility(View.GONE);
        }

        // A card that is not ready is disabled and relabelled, so the default selection below
        // cannot check it.
        sim1.setEnabled(cTelephoneInfo.isSIM1Ready());
        sim2.setEnabled(cTelephoneInfo.isSIM2Ready());

        if (!cTelephoneInfo.isSIM1Ready()) {
            sim1.setText(context.getResources().getString(R.string.main_setting_010_sim_disable));
        }
        if (!cTelephoneInfo.isSIM2Ready()) {
            sim2.setText(context.getResources().getString(R.string.main_setting_010_sim_disable));
        }

        // A stored 1 or 2 checks that card if it is enabled. Any other value checks each enabled
        // card in turn, sim1 first and then sim2.
        int defaultSim = XSStorageUtil.getInstance().getDefaultSim(context);

        if (defaultSim == 1) {
            if (sim1.isEnabled()) {
                sim1.setChecked(true);
            }
        } else if (defaultSim == 2) {
            if (sim2.isEnabled()) {
                sim2.setChecked(true);
            }
        } else {
            if (sim1.isEnabled()) {
                sim1.setChecked(true);
            }
            if (sim2.isEnabled()) {
                sim2.setChecked(true);
            }
        }
        
        dialog.showAlertDialogWithCustomView(simView);
    }
    
    /**
     * 声明监听器，用以监听对话框选择的按钮事件
     */
    View.OnClickListener dialogOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The buttons stay referenced after dismissal, so their checked state can still be
            // read.
            dismissDialog();

            // sim1 is assigned only in showSelectDefaultSimDialog, so without a dialog having been
            // built nothing happens here.
            if (sim1 != null) {
                // 查看选择的是哪张卡
                int sim;
                // With neither button checked nothing is saved or reported.
                if (sim1.isChecked()) {
                    // If both buttons report checked, sim1 takes priority.
                    sim = 1;
                } else if (sim2.isChecked()) {
                    sim = 2;
                } else {
                    return;
                }

                // 存储SP
                XSStorageUtil.getInstance().saveDefaultSim(context, sim);

                // Without a listener the choice is only saved.
                if (onSimChangedListener != null) {
                    onSimChangedListener.onSimChanged(sim);
                }
            }

        }
    };

    /**
     * 解散dialog
     */
    public void dismissDialog() {
        // Repeated calls do nothing after the first, and clearing the field leaves no dialog
        // reference behind.
        if (dialog != null) {
            dialog.dismissAlertDialog();
            dialog = null;
        }
    }

    /**
     * default sim onSimChanged interface
     */
    public interface OnSimChangedListener {

        /**
         * 默认SIM卡已切换
         * 
         * @param sim
         */
        public void onSimChanged(int sim);

    }
}
