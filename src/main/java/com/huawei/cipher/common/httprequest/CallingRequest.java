/*
 * Sends a callee_info XML body with the access token and callee number, and returns only the
 * result code from the reply. serializeXmlRequest builds the body and the header and parameter
 * methods add nothing. parseResponse creates the result at the first callee_result start tag, and
 * a later code element sets its code.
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
 * 被叫信息请求
 * 
 */
public class CallingRequest extends
        XMLRequest<CalleeInfo, CalleeInfoResult> {
    /**
     * TAG
     */
    public static final String TAG = CallingRequest.class.getSimpleName();

    /**
     * <构造方法>
     * 
     * @param method
     * @param url
     * @param listener
     * @param errorListener
     * @param t
     */
    public CallingRequest(int method, String url,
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
    public CallingRequest(String url,
            ResponseImp.ResponseListener<CalleeInfoResult> listener,
            Response.ErrorListener errorListener, CalleeInfo t) {
        super(url, listener, errorListener, t);
    }

    /**
     * A null body throws in the StringReader constructor before the try, so it is not wrapped; a
     * reply without any callee_result element returns null.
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

                        // The result is built only once, so a second callee_result leaves an
                        // earlier code in place; a code element that comes before callee_result
                        // hits a null result and ends in the wrapped exception.
                        if ("callee_result"
                                .equalsIgnoreCase(tag)
                                && result == null)
                        {
                            result = new CalleeInfoResult();
                        }
                        else if ("code"
                                .equalsIgnoreCase(tag))
                        {
                            // From here tag holds the element's text; nextText stops on the end
                            // tag, so next() continues after it.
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
            // Every parse failure is rethrown wrapped, with the original as its cause.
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

    @Override
    public Map<String, String> serializeHeadRequest(CalleeInfo t)
            throws Exception {
        // No extra headers; the access token is sent inside the XML body.
        return new HashMap<String, String>();
    }

    /**
     * The bean must not be null. Empty fields are left out; with only a token set, the body is
     * callee_info holding just access_token.
     */
    @Override
    public String serializeXmlRequest(CalleeInfo t) throws Exception {
        XmlGenerator gen = new XmlGenerator();
        gen.startTag("callee_info");
        if (!TextUtils.isEmpty(t.getAccessToken()))
        {
            gen.startTag("access_token");
            gen.text(t.getAccessToken());
            gen.endTag();
        }
        if (!TextUtils.isEmpty(t.getCallee()))
        {
            gen.startTag("callee");
            gen.text(t.getCallee());
            gen.endTag();
        }
        
        gen.endTag();
        return gen.getXml();
    }

    @Override
    public Map<String, String> serializeParamsRequest(CalleeInfo t)
            throws Exception {
        // No form parameters are sent; the method returns null.
        return null;
    }

}
