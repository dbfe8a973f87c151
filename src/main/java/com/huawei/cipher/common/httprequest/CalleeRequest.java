/*
 * Sends a calling_info XML body with the access token and callee number, and reads back only a
 * result code. serializeXmlRequest builds the body, serializeHeadRequest adds no headers and
 * serializeParamsRequest no form fields. parseResponse creates the result at the first
 * is_sockpuppet start tag and fills its code from a later code element.
 */
package com.huawei.cipher.common.httprequest;

import android.text.TextUtils;

import com.android.volley.Response;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.request.bean.CalleeInfo;
import com.huawei.cipher.common.net.request.bean.CalleeInfoResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.net.xml.XmlGenerator;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 呼叫规则接口
 * 
 */
public class CalleeRequest extends
        XMLRequest<CalleeInfo, CalleeInfoResult> {

    /**
     * TAG
     */
    public static final String TAG = CalleeRequest.class.getSimpleName();

    /**
     * <构造方法>
     * 
     * @param method
     * @param url
     * @param listener
     * @param errorListener
     * @param t
     */
    public CalleeRequest(int method, String url,
            ResponseImp.ResponseListener<CalleeInfoResult> listener,
            Response.ErrorListener errorListener, CalleeInfo t) {
        super(method, url, listener, errorListener, t);
    }

    /**
     * <构造方法>
     * 
     * @param url
     * @param listener
     * @param errorListener
     * @param t
     */
    public CalleeRequest(String url,
            ResponseImp.ResponseListener<CalleeInfoResult> listener,
            Response.ErrorListener errorListener, CalleeInfo t) {
        super(url, listener, errorListener, t);
    }

    /**
     * A null body fails in the StringReader constructor, outside the try, so that exception is not
     * wrapped; a document with no is_sockpuppet element returns null.
     */
    @Override
    public CalleeInfoResult parseResponse(String responseXml) throws Exception {
        LogApi.d(TAG, "parseResponse responseXml = " + responseXml);

        CalleeInfoResult result = null;

        StringReader reader = new StringReader(responseXml);

        try
        {
            XmlPullParser parser = createParser();
            parser.setInput(reader);
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                String tag = null;
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if (tag == null)
                            break;

                        // Only the first is_sockpuppet tag creates the result, so a repeated one
                        // keeps a code already read; a code tag seen before any is_sockpuppet tag
                        // meets a null result and comes out as the wrapped exception.
                        if ("is_sockpuppet"
                                .equalsIgnoreCase(tag)
                                && result == null)
                        {
                            result = new CalleeInfoResult();
                        }
                        else if ("code"
                                .equalsIgnoreCase(tag))
                        {
                            // tag is reused to hold the element text; nextText leaves the parser
                            // on the end tag, which the next() below steps past.
                            tag = parser.nextText();
                            result.setCode(tag);
                        }
                        break;

                    default:
                        break;
                }

                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            // Parse errors are rethrown wrapped, with the original as their cause.
            throw new Exception(e);
        }
        finally
        {
            if (reader != null)
            {
                reader.close();
            }
        }
        return result;
    }

    /**
     * Returns an empty map, so no Authorization header is added; the token travels in the body.
     */
    @Override
    public Map<String, String> serializeHeadRequest(CalleeInfo t)
            throws Exception {
        return new HashMap<String, String>();
    }

    /**
     * The bean must not be null. An empty access token or callee drops that element, and the
     * callee value goes under a caller element; for example, callee 123 alone gives calling_info
     * containing only caller 123.
     */
    @Override
    public String serializeXmlRequest(CalleeInfo t) throws Exception {
        XmlGenerator gen = new XmlGenerator();
        gen.startTag("calling_info");
        
        if (!TextUtils.isEmpty(t.getAccessToken()))
        {
            gen.startTag("access_token");
            gen.text(t.getAccessToken());
            gen.endTag();
        }
        
        if (!TextUtils.isEmpty(t.getCallee()))
        {
            gen.startTag("caller");
            gen.text(t.getCallee());
            gen.endTag();
        }
       
        gen.endTag();
        return gen.getXml();
    }

    @Override
    public Map<String, String> serializeParamsRequest(CalleeInfo t)
            throws Exception {
        // No form parameters; null is returned rather than an empty map.
        return null;
    }

}
