/*
 * Builds the XML body for an apply-sockpuppet call and parses the reply into an
 * ApplySockpuppetResult that holds a code, a password, an access token and a plat_num value. The
 * request writes an apply_sockpuppet element with optional child elements. Parsing walks the reply
 * with a pull parser from createParser, creates the result at the first pwd_info tag and fills its
 * fields from the tags that follow. Headers stay empty and no form parameters are supplied.
 */
package com.huawei.cipher.common.httprequest;

import android.text.TextUtils;

import com.android.volley.Response;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.request.bean.ApplySockpuppet;
import com.huawei.cipher.common.net.request.bean.ApplySockpuppetResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.net.xml.XmlGenerator;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ApplySockpuppetRequest extends XMLRequest<ApplySockpuppet, ApplySockpuppetResult> {

    public final static String TAG = ApplySockpuppetRequest.class.getSimpleName();

    public ApplySockpuppetRequest(int method, String url,
                                ResponseImp.ResponseListener<ApplySockpuppetResult> listener,
                                Response.ErrorListener errorListener, ApplySockpuppet reqBean) {
        super(method, url, listener, errorListener, reqBean);
    }

    public ApplySockpuppetRequest(String url, ResponseImp.ResponseListener<ApplySockpuppetResult> listener,
                                Response.ErrorListener errorListener, ApplySockpuppet reqBean) {
        super(url, listener, errorListener, reqBean);
    }


    @Override
    public ApplySockpuppetResult parseResponse(String response) throws Exception {

        // the response carries the password and access token, so only its size is logged
        LogApi.d(TAG, "parseResponse responseXml length = " + (response == null ? 0 : response.length()));

        ApplySockpuppetResult applySockpuppetResult = null;
        // A null response throws NullPointerException here, outside the try, so unlike parser
        // errors it is not wrapped.
        StringReader stringReader = new StringReader(response);
        try {
            XmlPullParser xmlPullParser = createParser();
            xmlPullParser.setInput(stringReader);

            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for events that are not tags, such as TEXT or START_DOCUMENT, so
                // the null check skips them and only named tag events reach the switch.
                String tag = xmlPullParser.getName();
                if (tag != null) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            // Tags match case-insensitively. Only the first pwd_info creates the
                            // result, so a second pwd_info keeps the fields set so far and later
                            // tags overwrite them.
                            if ("pwd_info".equalsIgnoreCase(tag) && applySockpuppetResult == null) {
                                applySockpuppetResult = new ApplySockpuppetResult();

                            } else if ("code".equalsIgnoreCase(tag)) {
                                // nextText returns the element's text and stops on its END_TAG, so
                                // next() then moves past the element. An element that holds child
                                // tags instead of text makes nextText throw, and the catch below
                                // wraps that exception.
                                String code = xmlPullParser.nextText();
                                applySockpuppetResult.setCode(code);

                            } else if ("pwd".equalsIgnoreCase(tag)) {
                                String pwd = xmlPullParser.nextText();
                                applySockpuppetResult.setPwd(pwd);

                            } else if ("access_token".equalsIgnoreCase(tag)) {
                                String access_token = xmlPullParser.nextText();
                                applySockpuppetResult.setAccessToken(access_token);

                            } else if ("plat_num".equalsIgnoreCase(tag)) {
                                String plat_num = xmlPullParser.nextText();
                                applySockpuppetResult.setPlatNum(plat_num);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        case XmlPullParser.TEXT:
                            break;
                    }
                }
                eventType = xmlPullParser.next();
            }

        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (stringReader != null) {
                stringReader.close();
            }
        }

        // This is null when the reply has none of the handled tags.
        return applySockpuppetResult;
    }

    @Override
    public Map<String, String> serializeHeadRequest(ApplySockpuppet reqBean) throws Exception {
        return new HashMap<String, String>();
    }

    @Override
    public String serializeXmlRequest(ApplySockpuppet reqBean) throws Exception {
        XmlGenerator generator = new XmlGenerator();
        generator.startTag("apply_sockpuppet");

        // Each child is written only when its value is neither null nor empty, always in the order
        // nonce, sockpuppet, start_time, remain_date. For example, when only a sockpuppet value is
        // set, the body is an apply_sockpuppet element containing a single sockpuppet element.
        if (!TextUtils.isEmpty(reqBean.getNonce())) {
            generator.startTag("nonce");
            generator.text(reqBean.getNonce());
            generator.endTag();
        }
        if (!TextUtils.isEmpty(reqBean.getSockpuppet())) {
            generator.startTag("sockpuppet");
            generator.text(reqBean.getSockpuppet());
            generator.endTag();
        }
        if (!TextUtils.isEmpty(reqBean.getStartTime())) {
            generator.startTag("start_time");
            generator.text(reqBean.getStartTime());
            generator.endTag();
        }
        if (!TextUtils.isEmpty(reqBean.getRemainDate())) {
            generator.startTag("remain_date");
            generator.text(reqBean.getRemainDate());
            generator.endTag();
        }

        generator.endTag();
        return generator.getXml();
    }

    @Override
    public Map<String, String> serializeParamsRequest(ApplySockpuppet reqBean) throws Exception {
        // Returns null, not an empty map, so no form parameters are attached.
        return null;
    }
}
