/*
 * Builds the XML body for an apply-service call and turns the XML reply into an
 * ApplyServiceResult. The request side writes an apply_service element holding an optional nonce,
 * with no extra headers and no form parameters. The reply is read with a pull parser from
 * createParser, which fills the code and result fields of the object created at the service_info
 * element.
 */
package com.huawei.cipher.common.httprequest;

import android.text.TextUtils;

import com.android.volley.Response;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.request.bean.ApplyService;
import com.huawei.cipher.common.net.request.bean.ApplyServiceResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.net.xml.XmlGenerator;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ApplyServiceRequest extends XMLRequest<ApplyService, ApplyServiceResult> {

    public final static String TAG = ApplyServiceRequest.class.getSimpleName();

    public ApplyServiceRequest(int method, String url,
                                ResponseImp.ResponseListener<ApplyServiceResult> listener,
                                Response.ErrorListener errorListener, ApplyService reqBean) {
        super(method, url, listener, errorListener, reqBean);
    }

    public ApplyServiceRequest(String url, ResponseImp.ResponseListener<ApplyServiceResult> listener,
                                Response.ErrorListener errorListener, ApplyService reqBean) {
        super(url, listener, errorListener, reqBean);
    }


    @Override
    public ApplyServiceResult parseResponse(String response) throws Exception {

        LogApi.d(TAG, "parseResponse responseXml = " + response);

        ApplyServiceResult applyServiceResult = null;
        StringReader stringReader = new StringReader(response);
        try {
            XmlPullParser xmlPullParser = createParser();
            xmlPullParser.setInput(stringReader);

            int eventType = xmlPullParser.getEventType();

            // The loop walks every event up to END_DOCUMENT; only START_TAG events do any work,
            // and all other cases fall through to next().
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String startTag = xmlPullParser.getName();
                        if (startTag != null) {
                            // Tag names match case-insensitively. Only the first service_info
                            // creates the result; a repeated one is ignored, so later code or
                            // result tags overwrite the fields of that same object.
                            if ("service_info".equalsIgnoreCase(startTag) && applyServiceResult == null) {
                                applyServiceResult = new ApplyServiceResult();

                            } else if ("code".equalsIgnoreCase(startTag)) {
                                // nextText reads the element's text and leaves the parser on its
                                // END_TAG, so the following next() moves past the element instead
                                // of reporting that text as a TEXT event.
                                String code = xmlPullParser.nextText();
                                applyServiceResult.setCode(code);

                            } else if ("result".equalsIgnoreCase(startTag)) {
                                String result = xmlPullParser.nextText();
                                applyServiceResult.setResult(result);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventType = xmlPullParser.next();
            }

        } catch (Exception e) {
            // Any parser or setter failure is wrapped in a new Exception, so callers see the
            // original exception only as the cause.
            throw new Exception(e);
        } finally {
            if (stringReader != null) {
                stringReader.close();
            }
        }

        // This is null when the reply contains none of the handled tags.
        return applyServiceResult;
    }

    @Override
    public Map<String, String> serializeHeadRequest(ApplyService reqBean) throws Exception {
        return new HashMap<String, String>();
    }

    @Override
    public String serializeXmlRequest(ApplyService reqBean) throws Exception {
        XmlGenerator generator = new XmlGenerator();
        generator.startTag("apply_service");
        // TextUtils.isEmpty treats null and "" alike, so when there is no nonce an empty
        // apply_service element is sent.
        if (!TextUtils.isEmpty(reqBean.getNonce())) {
            generator.startTag("nonce");
            generator.text(reqBean.getNonce());
            generator.endTag();
        }

        generator.endTag();
        return generator.getXml();
    }

    @Override
    public Map<String, String> serializeParamsRequest(ApplyService reqBean) throws Exception {
        // Returns null rather than an empty map, so no form parameters go with this request.
        return null;
    }
}
