/*
 * Sends a logout request that carries the BindInfo access token in an Authorization header and
 * reports the outcome through an optional head listener instead of a parsed body. parseResponse
 * always returns null. deliverHeadsResponse reads the X-Android-Response-Source header and hands
 * the matching XSHttpsResponseCodeUtil code to the listener stored by setOnHeadResonse.
 */
package com.huawei.cipher.common.httprequest;

import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSHttpsResponseCodeUtil;
import com.huawei.cipher.common.net.request.bean.BindInfo;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.net.xml.XmlGenerator;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Description: 注销请求
 * <p>
 *
 */
public class LogoutRequest extends XMLRequest<BindInfo, BindInfoResult> {

    public static final String TAG = LogoutRequest.class.getSimpleName();
    /**
     * Optional outcome callback; while it is null, deliverHeadsResponse reports nothing, so it
     * must be set before the response arrives.
     */
    private ResponseImp.OnHttpHeadResponseListener<Integer> onHeadResonse;

    /**
     * construction method
     *
     * @param method        请求的方式{@link -1,Method.GET,Method.POST}
     * @param url           请求的地址
     * @param listener      获取请求结果的回调函数
     * @param errorListener 获取错误请求回调函数
     * @param t             请求的参数
     */
    public LogoutRequest(int method, String url, ResponseImp.ResponseListener<BindInfoResult> listener, Response.ErrorListener errorListener, BindInfo t) {
        super(method, url, listener, errorListener, t);
    }

    public LogoutRequest(String url, ResponseImp.ResponseListener<BindInfoResult> listener, Response.ErrorListener errorListener, BindInfo t) {
        super(url, listener, errorListener, t);
    }

    public void setOnHeadResonse(ResponseImp.OnHttpHeadResponseListener<Integer> listener) {
        this.onHeadResonse = listener;
    }

    /**
     * @param responseXml 请求返回的请求结果
     * @throws Exception exception
     */
    @Override
    public BindInfoResult parseResponse(String responseXml) throws Exception {
        LogApi.d(TAG, "parseResponse responseXml = " + responseXml);
        // The body is only logged; the outcome is reported from the response headers instead.
        return null;
    }

    /**
     * @param t the request params
     * @throws Exception expection
     */
    @Override
    public Map<String, String> serializeHeadRequest(BindInfo t) throws Exception {
        Map<String, String> map = new HashMap<>();
        // With a non-empty token both headers are set, so token abc gives Authorization "Basic
        // abc" plus an XML UTF-8 Content-Type; a null bean or empty token gives an empty map.
        if (t != null && !TextUtils.isEmpty(t.getAccessToken())) {
            map.put("Authorization", "Basic " + t.getAccessToken());
            map.put("Content-Type", "application/xml; charset=utf-8");
        }

        return map;
    }

    @Override
    protected void deliverHeadsResponse(Cache.Entry cacheEntry) {
        // The base handling runs first, then the outcome is derived from the same entry.
        super.deliverHeadsResponse(cacheEntry);
        if (cacheEntry != null && cacheEntry.responseHeaders != null) {
            Map<String, String> map = cacheEntry.responseHeaders;
            String responseStatus = map.get("X-Android-Response-Source");
            // Only the exact value NETWORK 200 counts as success; any other value, or a missing
            // header, is reported as HTTPS_RESPONSE_ERROR_OTHER, and nothing is reported when the
            // entry or its headers are null.
            if (responseStatus != null && "NETWORK 200".equals(responseStatus)) {
                if (onHeadResonse != null) {
                    // The first argument is fixed at 0 and the same code fills both remaining
                    // arguments.
                    onHeadResonse.onHeadResponse(0, XSHttpsResponseCodeUtil.HTTPS_RESPONSE_SUC,
                            XSHttpsResponseCodeUtil.HTTPS_RESPONSE_SUC);
                }
            } else {
                if (onHeadResonse != null) {
                    onHeadResonse.onHeadResponse(0, XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_OTHER,
                            XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_OTHER);
                }
            }
        }
    }

    /**
     * @param t request
     * @throws Exception execption
     */
    @Override
    public String serializeXmlRequest(BindInfo t) throws Exception {
        // No tag is written, so the body is whatever a fresh XmlGenerator yields.
        XmlGenerator mXmler = new XmlGenerator();
        return mXmler.getXml();
    }

    /**
     * @param t the request params
     * @throws Exception exception
     */
    @Override
    public Map<String, String> serializeParamsRequest(BindInfo t) throws Exception {
        // Returns null: no parameter map is built for this request.
        return null;
    }
}
