package com.huawei.cipher.common.net.request.service;

import com.android.volley.VolleyError;

/**
 * <dl>
 * <dt>ResponseImp.java</dt>
 * <dd>Description:响应数据</dd>
 * <dd>Package: com.huawei.cipher.common.net.request.service</dd>
 * </dl>
 * 
 */
public class ResponseImp<T> {

    /**
     * 成功的监听事件
     */
    public static interface ResponseListener<T> {
        
        /**
         * 成功响应
         * @param element 响应的数据
         */
        public void onResponse(int id, T element);
    }

    
    /**
     * 失败的监听事件
     */
    public static interface ResponseErrorListener<T> {
        
        /**
         * 错误响应
         * @param error 错误参数
         */
        public void onErrorResponse(int id, VolleyError error);
    }

    
    /**
     * Http 成功或者失败的监听事件
     */
    public static interface OnHttpResponseListener<T> {
        
        /**
         * 成功响应
         * @param element 响应的数据
         */
        public void onResponse(int id, T element);
        
        
        /**
         * 错误响应
         * @param error 错误参数
         */
        public void onErrorResponse(int id, VolleyError error);
        
    }
    
    /**
     * Http 头响应的监听事件
     */
    public static interface OnHttpHeadResponseListener<T> {
        
        /**
         * Http头响应数据
         * @param element 响应的数据
         */
        public void onHeadResponse(int id, int statu, T element);
     
    }
}
