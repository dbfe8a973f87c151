/*
 * Sends a start_service request carrying the phone number from a StartService bean and reads a
 * code and a nonce from the login_nonce reply into a StartServiceResult. serializeXmlRequest
 * builds the body, serializeHeadRequest yields an empty header map, and parseResponse walks the
 * reply with a pull parser, filling the result from start tags. The nonce element it reads has the
 * same name as the one GetSockpuppetListRequest, GetSockpuppetPwdRequest and QueryBindInfoRequest
 * write from their beans.
 */
package com.huawei.cipher.common.httprequest;

import android.text.TextUtils;

import com.android.volley.Response;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.request.bean.StartService;
import com.huawei.cipher.common.net.request.bean.StartServiceResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.net.xml.XmlGenerator;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Description: 主卡初始化请求
 */
public class InitRequestImpl extends XMLRequest<StartService, StartServiceResult> {

    public static final String TAG = InitRequestImpl.class.getSimpleName();

    /**
     * 构造方法
     *
     * @param method        请求的方式
     * @param httpUrl       请求的地址
     * @param listener      获取请求结果的回调函数
     * @param errorListener 获取错误请求回调函数
     * @param postItems     请求的参数
     */
    public InitRequestImpl(int method, String httpUrl, ResponseImp.ResponseListener<StartServiceResult> listener, Response.ErrorListener errorListener, StartService postItems) {
        super(method, httpUrl, listener, errorListener, postItems);
    }

    public InitRequestImpl(String httpUrl, ResponseImp.ResponseListener<StartServiceResult> listener, Response.ErrorListener errorListener, StartService postItems) {
        super(httpUrl, listener, errorListener, postItems);
    }

    /**
     * @param responseXml 请求返回的请求结果
     * @throws Exception exception
     */
    @Override
    public StartServiceResult parseResponse(String responseXml) throws Exception {
        LogApi.d(TAG, "parseResponse responseXml = " + responseXml);
        StartServiceResult result = null;
        StringReader strReader = new StringReader(responseXml);
        try {
            XmlPullParser pullParser = createParser();
            pullParser.setInput(strReader);

            int elementType = pullParser.getEventType();
            String nodeName;
            while (elementType != XmlPullParser.END_DOCUMENT) {

                nodeName = pullParser.getName();
                switch (elementType) {
                    case XmlPullParser.START_TAG:
                        //start tag
                        if (nodeName != null) {
                            // Only the first login_nonce start tag creates the result; a repeated
                            // one matches no branch, so fields already read are kept.
                            if ("login_nonce".equalsIgnoreCase(nodeName) && result == null) {
                                result = new StartServiceResult();
                            } else if ("code".equalsIgnoreCase(nodeName)) {
                                // nextText reads the element text and leaves the parser on its end
                                // tag; a repeated code or nonce element replaces the earlier
                                // value.
                                String code = pullParser.nextText();
                                result.setCode(code);
                            } else if ("nonce".equalsIgnoreCase(nodeName)) {
                                String nonce = pullParser.nextText();
                                result.setNonce(nonce);
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        //end tag
                        break;
                }
                // next element
                elementType = pullParser.next();
            }
        } catch (Exception e) {
            // Any parse failure is rethrown wrapped in a plain Exception; the finally block closes
            // the reader on success and failure.
            throw new Exception(e);
        } finally {
            if (strReader != null) {
                strReader.close();
            }
        }

        return result;
    }

    /**
     * @param t the request params
     * @throws Exception exception
     */
    @Override
    public Map<String, String> serializeHeadRequest(StartService t) throws Exception {
        // No header is put in either case, so a new empty map is returned for any t, null
        // included; the phone number travels in the XML body.
        Map<String, String> map = new HashMap<>();
        if (t != null && !TextUtils.isEmpty(t.getPhoneNumber())) {
        }

        return map;
    }

    /**
     * @param t request
     * @throws Exception execption
     */
    @Override
    public String serializeXmlRequest(StartService t) throws Exception {
        XmlGenerator mXmler = new XmlGenerator();
        mXmler.startTag("start_service");
        // phone_number is written only when getPhoneNumber() is non-empty; number 123 gives
        // start_service wrapping <phone_number>123</phone_number>, and an empty number sends
        // start_service with no children.
        if (!TextUtils.isEmpty(t.getPhoneNumber())) {
            mXmler.startTag("phone_number");
            mXmler.text(t.getPhoneNumber());
            mXmler.endTag();
        }
        mXmler.endTag();
        return mXmler.getXml();
    }

    /**
     * @param t the request params
     * @throws Exception exception
     */
    @Override
    public Map<String, String> serializeParamsRequest(StartService t) throws Exception {
        // Returns null: no parameter map is built for this request.
        return null;
    }
}
