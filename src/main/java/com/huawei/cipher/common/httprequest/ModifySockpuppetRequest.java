/*
 * Sends a mod_number request naming a new sockpuppet number and reads the mod_number_result reply
 * into a ModifySockPuppetResult with a code, access token, pwd and plat_num. serializeXmlRequest
 * writes the access token, the new number and two timing fields from a ModifySockPuppet bean.
 * serializeHeadRequest adds no headers, and parseResponse fills the result from start tags with a
 * pull parser.
 */
package com.huawei.cipher.common.httprequest;

import android.text.TextUtils;

import com.android.volley.Response;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.request.bean.ModifySockPuppet;
import com.huawei.cipher.common.net.request.bean.ModifySockPuppetResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.net.xml.XmlGenerator;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 *
 * Description: 更换public号码
 * <p>
 *
 */
public class ModifySockpuppetRequest extends XMLRequest<ModifySockPuppet, ModifySockPuppetResult> {

    public static final String TAG = ModifySockpuppetRequest.class.getSimpleName();

    /**
     * construction method
     *
     * @param method        请求的方式{@link -1,Method.GET,Method.POST}
     * @param url           请求的地址
     * @param listener      获取请求结果的回调函数
     * @param errorListener 获取错误请求回调函数
     * @param t             请求的参数
     */
    public ModifySockpuppetRequest(int method, String url, ResponseImp.ResponseListener<ModifySockPuppetResult> listener, Response.ErrorListener errorListener, ModifySockPuppet t) {
        super(method, url, listener, errorListener, t);
    }

    public ModifySockpuppetRequest(String url, ResponseImp.ResponseListener<ModifySockPuppetResult> listener, Response.ErrorListener errorListener, ModifySockPuppet t) {
        super(url, listener, errorListener, t);
    }


    /**
     * @param responseXml 请求返回的请求结果
     * @throws Exception exception
     */
    @Override
    public ModifySockPuppetResult parseResponse(String responseXml) throws Exception {
        // the response carries the password and access token, so only its size is logged
        LogApi.d(TAG, "parseResponse responseXml length = " + (responseXml == null ? 0 : responseXml.length()));
        ModifySockPuppetResult result = null;
        StringReader strReader = new StringReader(responseXml);
        try {
            XmlPullParser pullParser = createParser();
            pullParser.setInput(strReader);

            int elementType = pullParser.getEventType();
            String nodeName;
            while (elementType != XmlPullParser.END_DOCUMENT) {
                nodeName = pullParser.getName();
                // Names are checked only inside START_TAG; name-less events such as text fall
                // through to next().
                switch (elementType) {
                    case XmlPullParser.START_TAG:
                        //start tag
                        if (nodeName != null) {
                            // Only the first mod_number_result start tag creates the result; a
                            // later one matches no branch, so earlier fields stay on the same
                            // object.
                            if ("mod_number_result".equalsIgnoreCase(nodeName) && result == null) {
                                result = new ModifySockPuppetResult();
                            } else if ("code".equalsIgnoreCase(nodeName)) {
                                // Each field is read with nextText, which moves the parser to the
                                // element's end tag; a repeated element overwrites the earlier
                                // value.
                                String code = pullParser.nextText();
                                result.setCode(code);
                            } else if ("access_token".equalsIgnoreCase(nodeName)) {
                                String accessToken = pullParser.nextText();
                                result.setAccessToken(accessToken);
                            } else if ("pwd".equalsIgnoreCase(nodeName)) {
                                String pwd = pullParser.nextText();
                                result.setPwd(pwd);
                            } else if ("plat_num".equalsIgnoreCase(nodeName)) {
                                String platNum = pullParser.nextText();
                                result.setPlatNum(platNum);
                            }
                        }

                        break;
                    // End tags carry nothing needed, since every field is set when its start tag
                    // is met.
                    case XmlPullParser.END_TAG:
                        //end tag
                        break;
                }

                elementType = pullParser.next();
            }
        } catch (Exception e) {
            // Parse failures are rethrown wrapped in a plain Exception; the reader is closed in
            // finally on both paths.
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
    public Map<String, String> serializeHeadRequest(ModifySockPuppet t) throws Exception {
        // No headers are added; the access token is sent inside the XML body.
        return new HashMap<>();
    }

    /**
     * @param t request
     * @throws Exception execption
     */
    @Override
    public String serializeXmlRequest(ModifySockPuppet t) throws Exception {
        XmlGenerator mXmler = new XmlGenerator();
        // Children are written in the fixed order access_token, newnum, start_time, remain_date,
        // each only when its getter returns a non-empty string, so a bean holding only a new
        // number gives mod_number wrapping just newnum.
        mXmler.startTag("mod_number");
        if (!TextUtils.isEmpty(t.getAccessToken())) {
            mXmler.startTag("access_token");
            mXmler.text(t.getAccessToken());
            mXmler.endTag();
        }
        if (!TextUtils.isEmpty(t.getNewSockpuppet())) {
            // The value of getNewSockpuppet() is sent under the element name newnum.
            mXmler.startTag("newnum");
            mXmler.text(t.getNewSockpuppet());
            mXmler.endTag();
        }
        if (!TextUtils.isEmpty(t.getStartTime())) {
            mXmler.startTag("start_time");
            mXmler.text(t.getStartTime());
            mXmler.endTag();
        }
        if (!TextUtils.isEmpty(t.getRemainDate())) {
            mXmler.startTag("remain_date");
            mXmler.text(t.getRemainDate());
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
    public Map<String, String> serializeParamsRequest(ModifySockPuppet t) throws Exception {
        // Returns null: no parameter map is built for this request.
        return null;
    }
}
