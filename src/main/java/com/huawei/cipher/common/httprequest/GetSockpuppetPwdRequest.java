/*
 * Sends a get_sp_pwd request carrying a nonce and reads a code, an access token and a pwd value
 * from the sp_pwd reply into a GetsockPuppetPwdResult. serializeXmlRequest writes the body from a
 * GetsockPuppetPwd bean, serializeHeadRequest adds no headers, and parseResponse fills the result
 * from start tags with a pull parser.
 */
package com.huawei.cipher.common.httprequest;

import android.text.TextUtils;

import com.android.volley.Response;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.request.bean.GetsockPuppetPwd;
import com.huawei.cipher.common.net.request.bean.GetsockPuppetPwdResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.net.xml.XmlGenerator;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class GetSockpuppetPwdRequest extends XMLRequest<GetsockPuppetPwd, GetsockPuppetPwdResult> {

    public static final String TAG = GetSockpuppetPwdRequest.class.getSimpleName();

    /**
     * construction method
     *
     * @param method        请求的方式{@link -1,Method.GET,Method.POST}
     * @param url           请求的地址
     * @param listener      获取请求结果的回调函数
     * @param errorListener 获取错误请求回调函数
     * @param t             请求的参数
     */
    public GetSockpuppetPwdRequest(int method, String url, ResponseImp.ResponseListener<GetsockPuppetPwdResult> listener, Response.ErrorListener errorListener, GetsockPuppetPwd t) {
        super(method, url, listener, errorListener, t);
    }

    public GetSockpuppetPwdRequest(String url, ResponseImp.ResponseListener<GetsockPuppetPwdResult> listener, Response.ErrorListener errorListener, GetsockPuppetPwd t) {
        super(url, listener, errorListener, t);
    }


    /**
     * @param responseXml 请求返回的请求结果
     * @throws Exception exception
     */
    @Override
    public GetsockPuppetPwdResult parseResponse(String responseXml) throws Exception {
        // the response carries the password and access token, so only its size is logged
        LogApi.d(TAG, "parseResponse responseXml length = " + (responseXml == null ? 0 : responseXml.length()));
        GetsockPuppetPwdResult result = null;
        StringReader strReader = new StringReader(responseXml);
        try {
            XmlPullParser pullParser = createParser();
            pullParser.setInput(strReader);

            int elementType = pullParser.getEventType();
            String nodeName;
            while (elementType != XmlPullParser.END_DOCUMENT) {
                nodeName = pullParser.getName();
                // Names are checked only inside START_TAG; name-less events such as text fall
                // straight through to next().
                switch (elementType) {
                    case XmlPullParser.START_TAG:
                        //start tag
                        if (nodeName != null) {
                            // The result is created at the first sp_pwd start tag only; a later
                            // sp_pwd matches no branch, so fields already read stay on the same
                            // object.
                            if ("sp_pwd".equalsIgnoreCase(nodeName) && result == null) {
                                result = new GetsockPuppetPwdResult();
                            } else if ("code".equalsIgnoreCase(nodeName)) {
                                String code = pullParser.nextText();
                                result.setCode(code);
                            } else if ("access_token".equalsIgnoreCase(nodeName)) {
                                String accessToken = pullParser.nextText();
                                result.setAccessToken(accessToken);
                            } else if ("pwd".equalsIgnoreCase(nodeName)) {
                                String pwd = pullParser.nextText();
                                result.setPwd(pwd);
                            }
                        }

                        break;
                    // End tags need no handling because every field is set from its start tag.
                    case XmlPullParser.END_TAG:
                        //end tag
                        break;
                }

                elementType = pullParser.next();
            }
        } catch (Exception e) {
            // Parse failures are rethrown wrapped in a plain Exception; the reader is closed in
            // finally either way.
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
     * @throws Exception expection
     */
    @Override
    public Map<String, String> serializeHeadRequest(GetsockPuppetPwd t) throws Exception {
        // No headers are added; the nonce travels in the XML body.
        return new HashMap<>();
    }

    /**
     * @param t request
     * @throws Exception execption
     */
    @Override
    public String serializeXmlRequest(GetsockPuppetPwd t) throws Exception {
        XmlGenerator mXmler = new XmlGenerator();
        // A nonce child is written only when getNonce() is non-empty; with a null or empty nonce,
        // get_sp_pwd is sent with no children.
        mXmler.startTag("get_sp_pwd");
        if (!TextUtils.isEmpty(t.getNonce())) {
            mXmler.startTag("nonce");
            mXmler.text(t.getNonce());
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
    public Map<String, String> serializeParamsRequest(GetsockPuppetPwd t) throws Exception {
        // Returns null: no parameter map is built for this request.
        return null;
    }
}
