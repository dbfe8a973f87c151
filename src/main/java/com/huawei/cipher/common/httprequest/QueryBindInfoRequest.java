/*
 * Sends a get_bind_info request carrying a nonce and turns the reply into a BindInfoResult for a
 * bound sockpuppet number: code, type, status, plat_num, modification count and limit, costs,
 * remaining date and several times. Unlike the other parsers in this package, it creates the
 * result before the loop and checks no root element, so a known element name anywhere in the reply
 * sets its field. Text values are converted as they are read by XSCommonUtil (int, long, double)
 * and by XSTimeUtil (UTC time or date into the current time zone).
 */
package com.huawei.cipher.common.httprequest;

import android.text.TextUtils;

import com.android.volley.Response;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.request.bean.BindInfo;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.net.xml.XmlGenerator;
import com.huawei.cipher.common.util.XSCommonUtil;
import com.huawei.cipher.common.util.XSTimeUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 *
 * Description: 查询public号码请求
 * <p>
 *
 */
public class QueryBindInfoRequest extends XMLRequest<BindInfo, BindInfoResult> {

    public static final String TAG = QueryBindInfoRequest.class.getSimpleName();

    /**
     * construction method
     *
     * @param method        请求的方式{@link -1,Method.GET,Method.POST}
     * @param url           请求的地址
     * @param listener      获取请求结果的回调函数
     * @param errorListener 获取错误请求回调函数
     * @param t             请求的参数
     */
    public QueryBindInfoRequest(int method, String url, ResponseImp.ResponseListener<BindInfoResult> listener, Response.ErrorListener errorListener, BindInfo t) {
        super(method, url, listener, errorListener, t);
    }

    public QueryBindInfoRequest(String url, ResponseImp.ResponseListener<BindInfoResult> listener, Response.ErrorListener errorListener, BindInfo t) {
        super(url, listener, errorListener, t);
    }

    /**
     * @param responseXml 请求返回的请求结果
     * @throws Exception exception
     */
    @Override
    public BindInfoResult parseResponse(String responseXml) throws Exception {
        LogApi.d(TAG, "parseResponse responseXml = " + responseXml);
        BindInfoResult result;
        StringReader strReader = new StringReader(responseXml);
        try {
            XmlPullParser pullParser = createParser();
            pullParser.setInput(strReader);

            int elementType = pullParser.getEventType();
            String nodeName;
            // Created before the loop, so a reply that parses without any known element still
            // returns a non-null BindInfoResult on which no setter was called.
            result = new BindInfoResult();
            while (elementType != XmlPullParser.END_DOCUMENT) {
                // Null names, as on the document start or text, fail the check below and fall
                // through to next().
                nodeName = pullParser.getName();

                switch (elementType) {
                    case XmlPullParser.START_TAG:
                        //start tag
                        if (nodeName != null) {
                            if ("code".equalsIgnoreCase(nodeName)) {
                                // Each branch reads the element text with nextText, leaving the
                                // parser on that element's end tag; a repeated element overwrites
                                // the earlier value.
                                String code = pullParser.nextText();
                                result.setCode(code);
                            } else if ("sockpuppet".equalsIgnoreCase(nodeName)) {
                                String sockpuppet = pullParser.nextText();
                                result.setSockpuppet(sockpuppet);
                            } else if ("type".equalsIgnoreCase(nodeName)) {
                                // type, status, mod_bound_time, shutdown_status and max_mod_times
                                // go through formatStringToInt, remain_date through
                                // formatStringToLong, and the two costs through
                                // formatStringToDouble.
                                result.setType(XSCommonUtil.formatStringToInt(pullParser.nextText()));
                            } else if ("status".equalsIgnoreCase(nodeName)) {
                                result.setStatus(XSCommonUtil.formatStringToInt(pullParser.nextText()));
                            } else if ("plat_num".equalsIgnoreCase(nodeName)) {
                                String platNum = pullParser.nextText();
                                result.setPlatNum(platNum);
                            } else if ("mod_bound_time".equalsIgnoreCase(nodeName)) {
                                result.setModBoundTime(XSCommonUtil.formatStringToInt(pullParser.nextText()));
                            } else if ("start_time".equalsIgnoreCase(nodeName)) {
                                // start_time and both shutdown times use
                                // formatUTCTimeToCurrentTimezone, while pro_start_time and
                                // pro_end_time use the date variant
                                // formatUTCDateToCurrentTimezone.
                                result.setStartTime(XSTimeUtil.formatUTCTimeToCurrentTimezone(pullParser.nextText()));
                            } else if ("remain_date".equalsIgnoreCase(nodeName)) {
                                result.setRemainDate(XSCommonUtil.formatStringToLong(pullParser.nextText()));
                            } else if ("shutdown_status".equalsIgnoreCase(nodeName)) {
                                result.setShutdownStatus(XSCommonUtil.formatStringToInt(pullParser.nextText()));
                            } else if ("shutdown_start_time".equalsIgnoreCase(nodeName)) {
                                result.setShutdownStartTime(XSTimeUtil.formatUTCTimeToCurrentTimezone(pullParser.nextText()));
                            } else if ("shutdown_end_time".equalsIgnoreCase(nodeName)) {
                                result.setShutdownEndTime(XSTimeUtil.formatUTCTimeToCurrentTimezone(pullParser.nextText()));
                            } else if ("max_mod_times".equalsIgnoreCase(nodeName)) {
                                result.setMaxModTimes(XSCommonUtil.formatStringToInt(pullParser.nextText()));
                            } else if ("per_mod_cost".equalsIgnoreCase(nodeName)) {
                                result.setPerModCost(XSCommonUtil.formatStringToDouble(pullParser.nextText()));
                            } else if ("first_bound_cost".equalsIgnoreCase(nodeName)) {
                                result.setFirstBoundCost(XSCommonUtil.formatStringToDouble(pullParser.nextText()));
                            } else if ("pro_start_time".equalsIgnoreCase(nodeName)) {
                                result.setProStartTime(XSTimeUtil.formatUTCDateToCurrentTimezone(pullParser.nextText()));
                            } else if ("pro_end_time".equalsIgnoreCase(nodeName)) {
                                result.setProEndTime(XSTimeUtil.formatUTCDateToCurrentTimezone(pullParser.nextText()));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        //end tag
                        break;
                }
                elementType = pullParser.next();
            }

        } catch (Exception e) {
            // The stack trace is printed before the failure is rethrown wrapped in a plain
            // Exception; the reader is closed in finally on both paths.
            e.printStackTrace();
            throw new Exception(e);
        } finally {
            strReader.close();
        }

        return result;
    }


    /**
     * @param t the request params
     * @throws Exception expection
     */
    @Override
    public Map<String, String> serializeHeadRequest(BindInfo t) throws Exception {
        // No headers are added; the nonce travels in the XML body.
        return new HashMap<>();
    }

    /**
     * @param t request
     * @throws Exception execption
     */
    @Override
    public String serializeXmlRequest(BindInfo t) throws Exception {
        XmlGenerator mXmler = new XmlGenerator();
        // A nonce child is written only when getNonce() is non-empty; otherwise get_bind_info is
        // sent with no children.
        mXmler.startTag("get_bind_info");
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
    public Map<String, String> serializeParamsRequest(BindInfo t) throws Exception {
        // Returns null: no parameter map is built for this request.
        return null;
    }
}
