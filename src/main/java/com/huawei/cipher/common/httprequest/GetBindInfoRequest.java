/*
 * Fetches the binding details for the account. serializeXmlRequest sends a get_sp_info body with
 * the access token, and parseResponse maps the elements of an sp_info reply onto a BindInfoResult.
 * Numbers go through the XSCommonUtil converters and date-times through XSTimeUtil helpers; other
 * values are stored as text. No headers or form parameters are added.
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
 * 业务准备请求
 * 
 */
public class GetBindInfoRequest extends
        XMLRequest<BindInfo, BindInfoResult> {

    /**
     * TAG
     */
    public static final String TAG = GetBindInfoRequest.class.getSimpleName();

    /**
     * <构造方法>
     * 
     * @param method
     * @param url
     * @param listener
     * @param errorListener
     * @param t
     */
    public GetBindInfoRequest(int method, String url,
            ResponseImp.ResponseListener<BindInfoResult> listener,
            Response.ErrorListener errorListener, BindInfo t) {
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
    public GetBindInfoRequest(String url,
            ResponseImp.ResponseListener<BindInfoResult> listener,
            Response.ErrorListener errorListener, BindInfo t) {
        super(url, listener, errorListener, t);
    }

    /**
     * One pass over the pull-parser events, matching tag names case-insensitively. The result
     * exists only after the first sp_info start tag, so every field element must follow it, and a
     * reply without sp_info returns null. A null body throws in the StringReader constructor,
     * outside the try.
     */
    @Override
    public BindInfoResult parseResponse(String responseXml) throws Exception {
        LogApi.d(TAG, "parseResponse responseXml = " + responseXml);

        BindInfoResult result = null;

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

                        // Created once, so a later sp_info tag does not reset fields already read.
                        if ("sp_info"
                                .equalsIgnoreCase(tag)
                                && result == null)
                        {
                            result = new BindInfoResult();
                        }
                        else if ("code"
                                .equalsIgnoreCase(tag))
                        {
                            // From here on tag holds the element text; nextText leaves the parser
                            // on the end tag, so next() below moves to the following element.
                            // Elements not listed here are skipped.
                            tag = parser.nextText();
                            result.setCode(tag);
                        }
                        else if ("sockpuppet"
                                .equalsIgnoreCase(tag))
                        {
                            tag = parser.nextText();
                            result.setSockpuppet(tag);
                        }
                        else if ("type"
                                .equalsIgnoreCase(tag))
                        {
                            tag = parser.nextText();
                            // type, status, mod_bound_time, shutdown_status and max_mod_times all
                            // become ints through formatStringToInt; how blank or non-numeric text
                            // turns out depends on that helper.
                            result.setType(XSCommonUtil.formatStringToInt(tag));
                        }
                        else if ("status"
                                .equalsIgnoreCase(tag))
                        {
                            tag = parser.nextText();
                            result.setStatus(XSCommonUtil.formatStringToInt(tag));
                        }
                        else if ("plat_num"
                                .equalsIgnoreCase(tag))
                        {
                            tag = parser.nextText();
                            result.setPlatNum(tag);
                        }
                        else if ("mod_bound_time"
                                .equalsIgnoreCase(tag))
                        {
                            tag = parser.nextText();
                            result.setModBoundTime(XSCommonUtil.formatStringToInt(tag));
                        }
                        else if ("start_time"
                                .equalsIgnoreCase(tag))
                        {
                            tag = parser.nextText();
                            // start_time and both shutdown times pass through
                            // formatUTCTimeToCurrentTimezone before being stored as strings.
                            tag = XSTimeUtil.formatUTCTimeToCurrentTimezone(tag);
                            result.setStartTime(tag);
                        }
                        else if ("remain_date"
                                .equalsIgnoreCase(tag))
                        {
                            tag = parser.nextText();
                            // remain_date is the one field kept as a long.
                            result.setRemainDate(XSCommonUtil.formatStringToLong(tag));
                        }
                        else if ("shutdown_status"
                                .equalsIgnoreCase(tag))
                        {
                            tag = parser.nextText();
                            result.setShutdownStatus(XSCommonUtil.formatStringToInt(tag));
                        }
                        else if ("shutdown_start_time"
                                .equalsIgnoreCase(tag))
                        {
                            tag = parser.nextText();
                            tag = XSTimeUtil.formatUTCTimeToCurrentTimezone(tag);
                            result.setShutdownStartTime(tag);
                        }
                        else if ("shutdown_end_time"
                                .equalsIgnoreCase(tag))
                        {
                            tag = parser.nextText();
                            tag = XSTimeUtil.formatUTCTimeToCurrentTimezone(tag);
                            result.setShutdownEndTime(tag);
                        }
                        else if ("max_mod_times"
                                .equalsIgnoreCase(tag))
                        {
                            tag = parser.nextText();
                            result.setMaxModTimes(XSCommonUtil.formatStringToInt(tag));
                        }
                        else if ("per_mod_cost"
                                .equalsIgnoreCase(tag))
                        {
                            tag = parser.nextText();
                            // per_mod_cost and first_bound_cost are parsed as doubles with
                            // formatStringToDouble.
                            result.setPerModCost(XSCommonUtil.formatStringToDouble(tag));
                        }
                        else if ("first_bound_cost"
                                .equalsIgnoreCase(tag))
                        {
                            tag = parser.nextText();
                            result.setFirstBoundCost(XSCommonUtil.formatStringToDouble(tag));
                        }
                        else if ("pro_start_time"
                                .equalsIgnoreCase(tag))
                        {
                            tag = parser.nextText();
                            // pro_start_time and pro_end_time use formatUTCDateToCurrentTimezone
                            // rather than the time-of-day helper that the other time fields use.
                            tag = XSTimeUtil.formatUTCDateToCurrentTimezone(tag);
                            result.setProStartTime(tag);
                        }
                        else if ("pro_end_time"
                                .equalsIgnoreCase(tag))
                        {
                            tag = parser.nextText();
                            tag = XSTimeUtil.formatUTCDateToCurrentTimezone(tag);
                            result.setProEndTime(tag);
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
            // Any parse or conversion failure inside the loop is rethrown wrapped, with the
            // original as its cause.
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
    public Map<String, String> serializeHeadRequest(BindInfo t)
            throws Exception {
        // Returns an empty map; no Authorization header is sent with this request.
        return new HashMap<String, String>();
    }

    /**
     * The bean must not be null; with an empty access token the body is just an empty get_sp_info
     * element.
     */
    @Override
    public String serializeXmlRequest(BindInfo t) throws Exception {
        XmlGenerator gen = new XmlGenerator();
        gen.startTag("get_sp_info");
        if (!TextUtils.isEmpty(t.getAccessToken()))
        {
            gen.startTag("access_token");
            gen.text(t.getAccessToken());
            gen.endTag();
        }
        gen.endTag();
        return gen.getXml();
    }

    @Override
    public Map<String, String> serializeParamsRequest(BindInfo t)
            throws Exception {
        // No form parameters; null is returned.
        return null;
    }

}
