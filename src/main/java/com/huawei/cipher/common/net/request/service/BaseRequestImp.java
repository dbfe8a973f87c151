package com.huawei.cipher.common.net.request.service;

import com.android.volley.Response;

import java.util.Map;

/**
 * <dl>
 * <dt>BaseRequestImp.java</dt>
 * <dd>Description：请求需要实现的方法</dd>
 * <dd>Package: com.huawei.cipher.common.net.request.service</dd>
 * </dl>
 *
 */
public interface BaseRequestImp {

    /**
     * 设置请求超时时间
     * @param timeOut 超时时间
     */
    public void setTimeout(int timeOut);
    
    
    /**
     * 设置请求的URL
     * @param url 请求的URL 
     */
    public void setUrl(String url);
    
    
    /**
     * 设置错误响应的参数
     * @param errorListener
     */
    public void setErrorListener(Response.ErrorListener errorListener); 
    
    
    /**
     * 设置响应的参数
     * @param responselistenter 响应的参数
     */
    public void setResponseListener(Response.Listener<String> responselistenter);
    
    
    /**
     * 设置请求携带的参数
     * @param params
     */
    public void setParams(Map<String, String> params);
    
}
