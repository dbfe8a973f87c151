/*
 * Keeps one shared Volley request queue and routes the adding and cancelling of requests through
 * it. The queue is created lazily the first time any of the three public queue methods runs, using
 * the Context given to that call, and every later call reuses it. The tag fields give callers
 * shared objects to mark requests with, because cancelling matches a tag by identity. Each queue
 * method is synchronized on the instance and logs any failure instead of throwing it.
 */
package com.huawei.cipher.common.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlHttpClientStack;
import com.android.volley.toolbox.Volley;
import com.huawei.cipher.common.log.LogApi;

public class XSHttpUtil {

    /**
     * log TAG
     */
    public static String TAG = XSHttpUtil.class.getSimpleName();

    /**
     * 获取验证码TAG
     */
    public static Object TAG_GET_CHECK_CODE = "TAG_GET_CHECK_CODE";

    /**
     * 发送手机号码TAG
     */
    public static Object TAG_GET_NUM = "TAG_GET_NUM";

    /**
     * 发送手机号码列表TAG
     */
    public static Object TAG_GET_NUM_LIST = "TAG_GET_NUM_LIST";

    /**
     * 提交验证码TAG
     */
    public static Object TAG_SUBMIT_CODE_NUM = "TAG_SUBMIT_CODE_NUM";

    /**
     * 拨打电话TAG
     */
    public static Object TAG_CALL_NUM = "TAG_CALL_NUM";

    /**
     * xsp初始化TAG
     */
    public static Object TAG_INIT = "TAG_INIT";

    /**
     * 发送验证码
     */
    public static Object TAG_VERIFYCODE = "TAG_VERIFYCODE";

    /**
     * 用户业务绑定信息
     */
    public static Object TAG_QUERYBINDINFO = "TAG_QUERYBINDINFO";

    /**
     * 申请业务
     */
    public static Object TAG_APPLYSERVICE = "TAG_APPLYSERVICE";

    /**
     * 马甲号码列表
     */
    public static Object TAG_SOCKPUPPETLIST = "TAG_SOCKPUPPETLIST";

    /**
     * 申请马甲号码
     */
    public static Object TAG_APPLY_SOCKPUPPET = "TAG_APPLY_SOCKPUPPET";

    /**
     * 修改马甲号码
     */
    public static Object TAG_MODIFY_SOCKPUPPET = "TAG_MODIFY_SOCKPUPPET";

    /**
     * 查询绑定信息 TAG
     */
    public static Object TAG_GETBINDINFO = "TAG_GETBINDINFO";

    /**
     * 用户鉴权 TAG
     */
    public static Object TAG_AUTHENTICATION = "TAG_AUTHENTICATION";

    /**
     * 获取马甲密码 TAG
     */
    public static Object TAG_SOCKPUPPET_PWD = "TAG_SOCKPUPPET_PWD";

    /**
     * 解除马甲绑定关系 TAG
     */
    public static Object TAG_UNBIND = "TAG_UNBIND";

    /**
     * 设置马甲状态 TAG
     */
    public static Object TAG_SET_SOCKPUPPET_STATE = "TAG_SET_SOCKPUPPET_STATE";

    /**
     * 呼出获取接口 TAG
     */
    public static Object TAG_CALLING = "TAG_CALLING";

    /**
     * 呼入获取接口 TAG
     */
    public static Object TAG_CALLEE = "TAG_CALLEE";

    /**
     * 用户退出登录接口 TAG
     */
    public static Object TAG_LOGOUT = "TAG_LOGOUT";

    /**
     * token 刷新接口 TAG
     */
    public static Object TAG_TOKEN_REFRESH = "TAG_TOKEN_REFRESH";

    /**
     * singleton
     */
    private static XSHttpUtil instance = null;
    /**
     * requeue请求队列
     */
    protected static RequestQueue requestQueue;

    /**
     * Creates the single instance on first call. Because the method is static synchronized,
     * concurrent first calls cannot create two instances.
     */
    public static synchronized XSHttpUtil getInstance() {
        if (null == instance) {
            instance = new XSHttpUtil();
        }

        return instance;
    }

    protected synchronized RequestQueue getRequestQueue(Context context) {
        // Returns a fresh queue whenever the field is still null, without storing it, so each
        // caller below assigns the result to requestQueue itself. Calling this method directly
        // before that happens creates a queue that is never reused.
        if (null == requestQueue) {
            return Volley.newRequestQueue(context, new HurlHttpClientStack());
        }

        return requestQueue;
    }

    public synchronized void addRequestQueue(Context context, Request<?> request) {
        // A null request is logged and ignored rather than added.
        if (null == request) {
            LogApi.d(TAG, "addRequestQueue request is null!");
            return;
        }

        try {

            LogApi.d(TAG, "addRequestQueue tag = " + request.getTag());

            // The first use fixes the queue. Only the Context of that first call reaches Volley;
            // once requestQueue is set, later Contexts are not used.
            if (null == requestQueue) {
                requestQueue = getRequestQueue(context);
            }

            requestQueue.add(request);
        } catch (Exception iE) {
            // Any exception while creating the queue or adding to it is only logged, so the caller
            // gets no signal that the request was dropped.
            LogApi.d(TAG, "addRequestQueue tag = " + request.getTag() + " , addRequestQueue failed. error = " + iE.getMessage());
        }
    }

    public synchronized void cancelRequestQueue(Context context, Object tag) {
        // Returns early on a null tag, after logging it, so cancelAll is never called with null.
        if (null == tag) {
            LogApi.d(TAG, "cancelRequestQueue tag is null!");
            return;
        }

        try {
            LogApi.d(TAG, "cancelRequestQueue tag = " + tag);

            // If no queue exists yet, one is created and kept here. Nothing is queued in it to
            // cancel, but later adds will reuse it.
            if (null == requestQueue) {
                requestQueue = getRequestQueue(context);
            }

            // Volley matches tags by identity, so the caller must pass the same object that was
            // set on the request, such as TAG_INIT. An equal string built at runtime will not
            // match.
            requestQueue.cancelAll(tag);
        } catch (Exception iE) {
            LogApi.d(TAG, "cancelRequestQueue tag = " + tag + " , cancelRequestQueue failed. error = " + iE.getMessage());
        }
    }

    public synchronized void cancelAllRequestQueue(Context context) {
        try {
            LogApi.d(TAG, "cancelAllRequestQueue...");

            if (null == requestQueue) {
                requestQueue = getRequestQueue(context);
            }

            // The filter accepts every request, so all requests in the queue are cancelled
            // whatever their tag.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });

        } catch (Exception iE) {
            LogApi.d(TAG, "cancelAllRequestQueue failed. error = " + iE.getMessage());
        }
    }
}
