package com.huawei.cipher.common.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * <dl>
 * <dt>CTelephoneInfo.java</dt>
 * <dd>Description: 双卡信息（TelephonyManager）</dd>
 * <dd>Package: com.huawei.cipher.common.sim</dd>
 * </dl>
 * Dual-SIM phones of the MTK family expose per-slot "Gemini" methods on TelephonyManager; they
 * are called by reflection. Without them the phone is treated as single SIM: card 1 is the
 * default card and card 2 is never ready.
 */
public class CTelephoneInfo {

    private static CTelephoneInfo instance;

    private Context mContext;

    /**
     * 默认卡的运营商编码（MCC+MNC，例如 46000）
     */
    private String iNumeric;
    private String iNumeric1;
    private String iNumeric2;
    private boolean isSIM1Ready;
    private boolean isSIM2Ready;

    private CTelephoneInfo(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized CTelephoneInfo getInstance(Context context) {
        if (instance == null) {
            instance = new CTelephoneInfo(context);
        }
        return instance;
    }

    /**
     * 读取两张卡的状态和运营商
     */
    public void setCTelephoneInfo() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        iNumeric = tm.getSimOperator();
        try {
            iNumeric1 = (String) callBySlot(tm, "getSimOperatorGemini", 0);
            iNumeric2 = (String) callBySlot(tm, "getSimOperatorGemini", 1);
            Object ready = TelephonyManager.SIM_STATE_READY;
            isSIM1Ready = ready.equals(callBySlot(tm, "getSimStateGemini", 0));
            isSIM2Ready = ready.equals(callBySlot(tm, "getSimStateGemini", 1));
        } catch (GeminiMethodNotFoundException e) {
            iNumeric1 = iNumeric;
            iNumeric2 = null;
            isSIM1Ready = tm.getSimState() == TelephonyManager.SIM_STATE_READY;
            isSIM2Ready = false;
        }
    }

    /**
     * 两张卡都就绪时为双卡
     */
    public boolean isDualSim() {
        return isSIM1Ready && isSIM2Ready;
    }

    public String getINumeric() {
        return iNumeric;
    }

    public String getINumeric1() {
        return iNumeric1;
    }

    public String getINumeric2() {
        return iNumeric2;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    /**
     * Calls tm.methodName(slotId); any failure to find or call it is a GeminiMethodNotFoundException.
     */
    private static Object callBySlot(TelephonyManager tm, String methodName, int slotId)
            throws GeminiMethodNotFoundException {
        try {
            Method method = tm.getClass().getMethod(methodName, int.class);
            return method.invoke(tm, slotId);
        } catch (Exception e) {
            throw new GeminiMethodNotFoundException(methodName);
        }
    }
}
