/*
 * Stores login tokens, a nonce, binding details and a default SIM choice, each in its own
 * preference store obtained through XSPreferenceUtil and keyed by the string constants below.
 * Token data lives in a store named TOKEN plus the phone number, so each number keeps its own
 * token, password, save time and expiry. getExpireIn finds that store by first reading the phone
 * number from the QUERY_BIND_INFO_RESULT store, so it depends on savePhoneNumber or
 * saveSockpuppetInfo having stored that number. Binding details all share the
 * QUERY_BIND_INFO_RESULT store: saveSockpuppetInfo writes them and announces the change with a
 * local broadcast, and getSockpuppetInfo rebuilds them into a BindInfoResult. removeAll empties
 * the stores one by one, in an order that matters.
 */
package com.huawei.cipher.common.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.util.XSCommonUtil;
import com.huawei.cipher.common.util.XSPreferenceUtil;
import com.huawei.cipher.common.util.XSPreferenceUtil.Preference;
import com.huawei.cipher.common.util.XSTimeUtil;

public class XSStorageUtil {

    public static  final String TOKEN = "token";

    public static  final String PWD = "pwd";

    public static final String PHONE_NUM = "phoneNum";

    public static final String TOKEN_TIME = "token_time";

    public static final String EXPIRE_IN= "expireIn";

    public static final String NONCE = "nonce";

    public static final String NONCE_TIME = "nonce_time";

    public static final String SOCKPUPPET = "sockpuppet";

    public static final String PLAT_NUM = "plat_num";

    public static final String STATUS = "status";

    public static final String TYPE = "type";

    public static final String REMAIN_DATE= "remain_date";

    public static final String START_TIME_STR = "start_time_str";

    public static final String SHUTDOWN_STATUS = "shutdown_status";

    public static final String SHUTDOWN_START_TIME = "shutdown_start_time";

    public static final String SHUTDOWN_END_TIME= "shutdown_end_time";

    public static final String MOD_BOUND_TIME = "mod_bound_time";

    public static final String MAX_MOD_TIMES= "max_mod_times";

    public static final String PER_MOD_COST = "per_mod_cost";

    public static final String FIRST_BOUND_COST = "first_bound_cost";

    public static final String PRO_START_TIME= "pro_start_time";

    public static final String PRO_END_TIME = "pro_end_time";

    /**
     * Used both as the name of the store and as the single key inside it.
     */
    public static final String DEFAULT_SIM = "DefaultSim"; //SIM卡信息缓存文件，不删除

    /**
     * Intent action of the local broadcast sent by saveSockpuppetInfo; receivers must register for
     * this exact string to learn that binding details changed.
     */
    public static final String EVENT_BINDINFO_UPDATE = "event_bindinfo_update";

    /**
     * Name of the store holding every binding field and the current phone number that the token
     * methods look up.
     */
    public static final String QUERY_BIND_INFO_RESULT = "QueryBindInfoResult";

    private static final String TAG = XSStorageUtil.class.getSimpleName();

    /**
     * Created lazily; the object holds no state of its own, so every method reads and writes the
     * preference stores directly.
     */
    private static XSStorageUtil instance = null;

    /**
     * Synchronized so that two threads calling at the same moment cannot each create a separate
     * instance.
     */
    public static synchronized XSStorageUtil getInstance() {
        if(instance == null){
            instance = new XSStorageUtil();
        }
        return instance;
    }

    /**
     * save XSToken info
     * @param token
     * @param pwd
     * @param phoneNum
     * @param expireIn
     */
    public void saveToken(Context mContext, String token, String pwd,String phoneNum, String expireIn){
        // Both values are required because the phone number forms the store name; when either is
        // empty nothing is written.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(phoneNum)){
            LogApi.d(TAG,"saveToken token or phoneNum is null!");
            return;
        }
        // The store name is TOKEN followed by the number, e.g. phone "12345" gives store
        // "token12345", so tokens for different numbers never overwrite each other.
        Preference preference = XSPreferenceUtil.getInstance(mContext,
                TOKEN+phoneNum);//每个手机号对应存储各自的Token
        preference.commitString(TOKEN, token);
        preference.commitString(PWD, pwd);
        preference.commitString(PHONE_NUM, phoneNum);//保存手机号
        // Records when the token was saved, using the time string from XSTimeUtil.getTime.
        preference.commitString(TOKEN_TIME, XSTimeUtil.getTime());
        //当无法获取有效期时，则默认60
        String expireInSafe = TextUtils.isEmpty(expireIn) ? String.valueOf(60L) : expireIn;
        preference.commitString(EXPIRE_IN, expireInSafe);
    }

    /**
     * update token info
     * @param phoneNum
     * @param token
     * @param expireIn
     */
    public void updateToken(Context mContext,String phoneNum,String token, String expireIn){
        // Only the token and expiry are overwritten; the password, phone number and save time
        // written by saveToken stay as they were. Here an empty expireIn is written as given,
        // without the 60 default.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(phoneNum)){
            LogApi.d(XSStorageUtil.class.getSimpleName(),"saveToken token or phoneNum is null!");
            return;
        }
        Preference preference = XSPreferenceUtil.getInstance(mContext,
                TOKEN+phoneNum);
        preference.commitString(TOKEN, token);
        preference.commitString(EXPIRE_IN, expireIn);
    }
    /**
     * get XSToken
     * @param mContext
     * @param phoneNum
     * @return
     */
    public String getToken(Context mContext, String phoneNum){
        // Returns null when no token has been saved for that number.
        Preference preference = XSPreferenceUtil.getInstance(mContext,TOKEN+phoneNum);
        return preference.getString(TOKEN,null);
    }

    public long getExpireIn(Context mContext){
        long time = 0;
        try{
            // The store is chosen by the phone number currently held in the binding store, not by
            // a parameter. When no expiry is stored, the default "0" is parsed and 0 is returned.
            String timeStr = XSPreferenceUtil.getInstance(mContext,TOKEN+getPhoneNum(mContext)).getString(EXPIRE_IN,"0");
            time = XSCommonUtil.formatStringToLong(timeStr);
        }catch (Exception e){
            // Any exception during the lookup or the parse is swallowed, and time keeps its
            // initial value of 0.
            e.printStackTrace();
        }
        return time;
    }

    public void removeToken(Context context,String phoneNum){
        Preference preference = XSPreferenceUtil.getInstance(context,TOKEN+phoneNum);
        // clear() removes every key in this number's store, and commit() writes the change to disk
        // synchronously; if the editor is null, nothing is removed.
        SharedPreferences.Editor editor = preference.getEditor();
        if(editor != null){
            editor.clear();
            editor.commit();
        }
    }

    /**
     * get XSToken pwd
     * @param mContext
     * @param phoneNum
     * @return
     */
    public String getTokenPwd(Context mContext, String phoneNum){
        Preference preference = XSPreferenceUtil.getInstance(mContext,TOKEN+ phoneNum);
        // Returns null when no password has been saved for that number.
        return preference.getString(PWD,null);
    }

    /**
     * save nonce info
     * @param nonce
     */
    public void saveNonce(Context mContext,String nonce){
        // An empty nonce is ignored, so the previously saved nonce stays in place.
        if (TextUtils.isEmpty(nonce)){
            return;
        }
        // There is only one nonce store, so each save replaces the previous nonce and its save
        // time.
        Preference preference = XSPreferenceUtil.getInstance(mContext,NONCE);
        preference.commitString(NONCE, nonce);
        preference.commitString(NONCE_TIME, XSTimeUtil.getTime());

    }

    /**
     * get nonce
     * @return
     */
    public String getNonce(Context mContext){
        Preference preference = XSPreferenceUtil.getInstance(mContext,NONCE);
        return preference.getString(NONCE,null);
    }

    public void removeNonce(Context context){
        // Clears both the nonce and its save time.
        Preference preference = XSPreferenceUtil.getInstance(context,NONCE);
        SharedPreferences.Editor editor = preference.getEditor();
        if(editor != null){
            editor.clear();
            editor.commit();
        }

    }


    /**
     * Writes only the phone number into the binding store and leaves the other binding fields
     * untouched; getPhoneNum and getExpireIn read this value.
     */
    public void savePhoneNumber(Context mContext,String phoneNum){
        if (!TextUtils.isEmpty(phoneNum)){
            Preference preference = XSPreferenceUtil.getInstance(mContext, QUERY_BIND_INFO_RESULT);
            preference.commitString(PHONE_NUM, phoneNum);
        }

    }
    //更新完整的绑定信息
    public void saveSockpuppetInfo(Context mContext,BindInfoResult bindInfoResult){
        // A missing sockpuppet aborts the save, because getSockpuppetInfo treats a missing
        // sockpuppet as meaning no binding exists at all.
        if (bindInfoResult == null || bindInfoResult.getSockpuppet() == null){
            return;
        }
        Preference preference = XSPreferenceUtil.getInstance(mContext,
                QUERY_BIND_INFO_RESULT);
        preference.commitString(SOCKPUPPET, bindInfoResult.getSockpuppet());
        preference.commitString(PHONE_NUM, bindInfoResult.getPhoneNum());
        preference.commitString(PLAT_NUM, bindInfoResult.getPlatNum());
        preference.commitInt(TYPE, bindInfoResult.getType());
        preference.commitInt(STATUS, bindInfoResult.getStatus());
        preference.commitString(START_TIME_STR, bindInfoResult.getStartTime());
        preference.commitLong(REMAIN_DATE, bindInfoResult.getRemainDate());
        preference.commitInt(SHUTDOWN_STATUS, bindInfoResult.getShutdownStatus());
        preference.commitString(SHUTDOWN_START_TIME, bindInfoResult.getShutdownStartTime());
        preference.commitString(SHUTDOWN_END_TIME, bindInfoResult.getShutdownEndTime());
        preference.commitInt(MOD_BOUND_TIME, bindInfoResult.getModBoundTime());
        preference.commitInt(MAX_MOD_TIMES, bindInfoResult.getMaxModTimes());
        // The costs are doubles stored as text, e.g. 1.5 becomes "1.5", which getPerModCost and
        // getFirstBindCost parse back with formatStringToDouble.
        preference.commitString(PER_MOD_COST, String.valueOf(bindInfoResult.getPerModCost()));
        preference.commitString(FIRST_BOUND_COST, String.valueOf(bindInfoResult.getFirstBoundCost()));
        preference.commitString(PRO_START_TIME, bindInfoResult.getProStartTime());
        preference.commitString(PRO_END_TIME, bindInfoResult.getProEndTime());
        // The broadcast is sent only after every commit has finished, so receivers that read the
        // store see the new values.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(EVENT_BINDINFO_UPDATE));

    }

    /**
     * get sockpuppet
     * @param mContext
     * @return
     */
    public BindInfoResult getSockpuppetInfo(Context mContext){

        Preference preference = XSPreferenceUtil.getInstance(mContext,QUERY_BIND_INFO_RESULT);
        String sockpuppet = preference.getString(SOCKPUPPET,null);
        // A null or empty sockpuppet means no binding is stored, and the method returns null
        // instead of building a partial result.
        if(sockpuppet == null || TextUtils.isEmpty(sockpuppet)){
            return null;
        }
        String platNum = preference.getString(PLAT_NUM,null);
        String phoneNum = preference.getString(PHONE_NUM,null);
        // Defaults for missing fields are -1 for type and status, 1 for shutdownStatus, 0 for
        // counts, remainDate and costs, and null for strings.
        int type = preference.getInt(TYPE,-1);
        int status = preference.getInt(STATUS,-1);
        String startTimeStr = preference.getString(START_TIME_STR, null);
        long remainDate = preference.getLong(REMAIN_DATE, 0);
        int shutdownStatus = preference.getInt(SHUTDOWN_STATUS, 1);
        String shutdownStartTime = preference.getString(SHUTDOWN_START_TIME, null);
        String shutdownEndTime = preference.getString(SHUTDOWN_END_TIME, null);
        int modBoundTime = preference.getInt(MOD_BOUND_TIME, 0);
        int maxModTIme = preference.getInt(MAX_MOD_TIMES, 0);
        double perModCost = XSCommonUtil.formatStringToDouble(preference.getString(PER_MOD_COST, "0"));
        String proStartTime = preference.getString(PRO_START_TIME, null);
        String proEndTime = preference.getString(PRO_END_TIME, null);
        double firstBoundCost = XSCommonUtil.formatStringToDouble(preference.getString(FIRST_BOUND_COST, "0"));

        // The constructor takes four of the fields and the setters fill in the rest;
        // shutdownStatus goes through both paths and ends with the same value.
        BindInfoResult bindInfoResult = new BindInfoResult(sockpuppet,platNum,type,shutdownStatus);
        bindInfoResult.setStatus(status);
        bindInfoResult.setPhoneNum(phoneNum);
        bindInfoResult.setModBoundTime(modBoundTime);
        bindInfoResult.setStartTime(startTimeStr);
        bindInfoResult.setRemainDate(remainDate);
        bindInfoResult.setShutdownStatus(shutdownStatus);
        bindInfoResult.setShutdownEndTime(shutdownEndTime);
        bindInfoResult.setShutdownStartTime(shutdownStartTime);
        bindInfoResult.setMaxModTimes(maxModTIme);
        bindInfoResult.setPerModCost(perModCost);
        bindInfoResult.setFirstBoundCost(firstBoundCost);
        bindInfoResult.setProStartTime(proStartTime);
        bindInfoResult.setProEndTime(proEndTime);

        return bindInfoResult;

    }

    public int getModBoundTime(Context mContext){
        Preference preference = XSPreferenceUtil.getInstance(mContext,QUERY_BIND_INFO_RESULT);
        return preference.getInt(MOD_BOUND_TIME, 0);
    }

    public int getMaxModTimes(Context mContext){
        Preference preference = XSPreferenceUtil.getInstance(mContext,QUERY_BIND_INFO_RESULT);
        return preference.getInt(MAX_MOD_TIMES, 0);
    }

    /**
     * Falls back to the text "0" when the key is missing, which parses to 0.0.
     */
    public double getPerModCost(Context mContext){
        Preference preference = XSPreferenceUtil.getInstance(mContext,QUERY_BIND_INFO_RESULT);
        return XSCommonUtil.formatStringToDouble(preference.getString(PER_MOD_COST, "0"));
    }

    /**
     * Any non-empty text is stored as given, without checking that it is a number; the value is
     * only parsed when it is read.
     */
    public void savePerModCost(Context mContext, String perModCost){
        if (!TextUtils.isEmpty(perModCost)){
            Preference preference = XSPreferenceUtil.getInstance(mContext, QUERY_BIND_INFO_RESULT);
            preference.commitString(PER_MOD_COST, perModCost);
        }
    }

    public void savemaxModTimes(Context mContext,int maxModTimes){
        // Negative counts are ignored, so the stored value never becomes negative through this
        // method.
        if (maxModTimes >= 0){
            Preference preference = XSPreferenceUtil.getInstance(mContext, QUERY_BIND_INFO_RESULT);
            preference.commitInt(MAX_MOD_TIMES, maxModTimes);
        }
    }

    public void saveModBoundTimes(Context mContext,int modBoundTimes){
        // Negative values are ignored, as in savemaxModTimes.
        if (modBoundTimes >= 0){
            Preference preference = XSPreferenceUtil.getInstance(mContext, QUERY_BIND_INFO_RESULT);
            preference.commitInt(MOD_BOUND_TIME, modBoundTimes);
        }
    }

    /**
     * Reads the FIRST_BOUND_COST key and returns 0.0 when it is missing.
     */
    public double getFirstBindCost(Context mContext){
        Preference preference = XSPreferenceUtil.getInstance(mContext,QUERY_BIND_INFO_RESULT);
        return XSCommonUtil.formatStringToDouble(preference.getString(FIRST_BOUND_COST, "0"));
    }

    public void saveFirstBindCost(Context mContext, String firstBindCost){
        if (!TextUtils.isEmpty(firstBindCost)){
            Preference preference = XSPreferenceUtil.getInstance(mContext, QUERY_BIND_INFO_RESULT);
            preference.commitString(FIRST_BOUND_COST, firstBindCost);
        }
    }

    /**
     * Reads the number from the binding store, not from a token store; returns null until
     * savePhoneNumber or saveSockpuppetInfo has stored one.
     */
    public String getPhoneNum(Context mContext){
        Preference preference = XSPreferenceUtil.getInstance(mContext,QUERY_BIND_INFO_RESULT);
        return preference.getString(PHONE_NUM,null);
    }

    public String getPlatNum(Context mContext){
        Preference preference = XSPreferenceUtil.getInstance(mContext,QUERY_BIND_INFO_RESULT);
        return preference.getString(PLAT_NUM,null);
    }

    public String getSockpuppet(Context mContext){
        Preference preference = XSPreferenceUtil.getInstance(mContext,QUERY_BIND_INFO_RESULT);
        return preference.getString(SOCKPUPPET,null);
    }

    public void removeSockpuppet(Context context){
        Preference preference = XSPreferenceUtil.getInstance(context,QUERY_BIND_INFO_RESULT);
        // Clears the whole binding store, including the phone number that getPhoneNum and
        // getExpireIn depend on.
        SharedPreferences.Editor editor = preference.getEditor();
        if(editor != null){
            editor.clear();
            editor.commit();
        }
    }

    /**
     * PreferenceAPI
     * @param mContext
     * @param sim num
     */
    public void saveDefaultSim(Context mContext, int sim) {
        // A null context or a negative SIM index is ignored, because -1 is reserved for meaning
        // that no default is set.
        if (mContext == null || sim < 0) {
            return;
        }
        Preference preference = XSPreferenceUtil.getInstance(mContext, DEFAULT_SIM);
        preference.commitInt(DEFAULT_SIM, sim);
    }

    /**
     * PreferenceAPI
     * @param mContext
     */
    public int getDefaultSim(Context mContext) {
        if (mContext == null) {
            // -1 is returned both for a null context and when no default SIM has been stored.
            return -1;
        }
        Preference preference = XSPreferenceUtil.getInstance(mContext, DEFAULT_SIM);

        return preference.getInt(DEFAULT_SIM, -1);
    }

    /**
     * PreferenceAPI
     * @param mContext
     *
     */
    public void removeDefaultSim(Context mContext) {
        if (mContext == null) {
            return;
        }
        Preference preference = XSPreferenceUtil.getInstance(mContext, DEFAULT_SIM);
        // Writes -1 instead of clearing the store, so the store itself remains and getDefaultSim
        // reports that no default is set.
        preference.commitInt(DEFAULT_SIM, -1);
    }
    /**
     * 删除所有信息
     */
    public void removeAll(Context mContext){
        // The phone number is read here, before removeSockpuppet clears the binding store; if the
        // order were reversed, the lookup would return null and the token store for that number
        // would not be found.
        getInstance().removeToken(mContext, getInstance().getPhoneNum(mContext));
        getInstance().removeNonce(mContext);
        getInstance().removeSockpuppet(mContext);
        getInstance().removeDefaultSim(mContext);
    }
}
