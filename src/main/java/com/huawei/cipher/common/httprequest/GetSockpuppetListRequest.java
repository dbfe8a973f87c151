/*
 * Builds a get_sp_list request and turns the XML reply into a GetSockpuppetListResult holding a
 * code, an ordered list of sockpuppet numbers and a map from each number to its number_cost.
 * serializeXmlRequest writes the body from a GetSockpuppetList bean, serializeHeadRequest adds no
 * headers, and parseResponse walks the reply with a pull parser, overriding the XMLRequest hooks.
 * The list and map are filled as tags arrive but are attached to the result only when the closing
 * data tag is reached.
 */
package com.huawei.cipher.common.httprequest;

import android.text.TextUtils;

import com.android.volley.Response;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.request.bean.GetSockpuppetList;
import com.huawei.cipher.common.net.request.bean.GetSockpuppetListResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.net.xml.XmlGenerator;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 *
 * Description: 获取可选择的public号码列表请求
 * <p>
 *
 */
public class GetSockpuppetListRequest extends XMLRequest<GetSockpuppetList, GetSockpuppetListResult> {

    public static final String TAG = GetSockpuppetListRequest.class.getSimpleName();

    /**
     * construction method
     *
     * @param method        请求的方式{@link -1,Method.GET,Method.POST}
     * @param url           请求的地址
     * @param listener      获取请求结果的回调函数
     * @param errorListener 获取错误请求回调函数
     * @param t             请求的参数
     */
    public GetSockpuppetListRequest(int method, String url, ResponseImp.ResponseListener<GetSockpuppetListResult> listener, Response.ErrorListener errorListener, GetSockpuppetList t) {
        super(method, url, listener, errorListener, t);
    }

    /**
     * Same as the constructor above but without a method argument, leaving the HTTP method to
     * XMLRequest.
     */
    public GetSockpuppetListRequest(String url, ResponseImp.ResponseListener<GetSockpuppetListResult> listener, Response.ErrorListener errorListener, GetSockpuppetList t) {
        super(url, listener, errorListener, t);
    }


    /**
     * @param responseXml 请求返回的请求结果
     * @throws Exception exception
     */
    @Override
    public GetSockpuppetListResult parseResponse(String responseXml) throws Exception {
        LogApi.d(TAG, "parseResponse responseXml = " + responseXml);
        GetSockpuppetListResult result = null;
        StringReader strReader = new StringReader(responseXml);
        try {
            XmlPullParser pullParser = createParser();
            pullParser.setInput(strReader);

            int elementType = pullParser.getEventType();
            String nodeName;
            List<String> sockpuppetLists = null;
            HashMap<String, String> sockpuppetCostMap = null;

            String sockpuppet;
            String cost;

            // Each pass handles one event, and after nextText the parser sits on that element's
            // end tag, so the next() at the bottom steps past it and such end tags never reach the
            // switch.
            while (elementType != XmlPullParser.END_DOCUMENT) {
                nodeName = pullParser.getName();
                // Name-less events such as the document start or text are skipped before the
                // switch.
                if (null == nodeName) {
                    elementType = pullParser.next();
                    continue;
                }
                switch (elementType) {
                    case XmlPullParser.START_TAG:
                        //start tag
                        if ("sockpuppet_list".equalsIgnoreCase(nodeName) && result == null) {
                            result = new GetSockpuppetListResult();
                            sockpuppetLists = new ArrayList<>();
                            sockpuppetCostMap = new HashMap<>();
                        } else if ("code".equalsIgnoreCase(nodeName)) {
                            String code = pullParser.nextText();
                            result.setCode(code);
                        } else if ("sockpuppet".equalsIgnoreCase(nodeName)) {
                            sockpuppet = pullParser.nextText();
                            sockpuppetLists.add(sockpuppet);
                        } else if ("number_cost".equalsIgnoreCase(nodeName)) {
                            cost = pullParser.nextText();
                            // the cost belongs to the most recently read sockpuppet
                            if (sockpuppetLists != null && !sockpuppetLists.isEmpty()) {
                                sockpuppet = sockpuppetLists.get(sockpuppetLists.size() - 1);
                                sockpuppetCostMap.put(sockpuppet, cost);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        //end tag
                        if ("data".equalsIgnoreCase(nodeName) && result != null) {
                            result.setSockpuppetLists(sockpuppetLists);
                            result.setSockpuppetCostMap(sockpuppetCostMap);
                        }
                        break;
                }
                elementType = pullParser.next();
            }
        } catch (Exception e) {
            // Any parse or read failure is rethrown wrapped in a plain Exception; the finally
            // block closes the reader on both paths.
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
    public Map<String, String> serializeHeadRequest(GetSockpuppetList t) throws Exception {
        // No extra headers; a new empty map is returned on each call.
        return new HashMap<>();
    }

    /**
     * @param t request
     * @throws Exception execption
     */
    @Override
    public String serializeXmlRequest(GetSockpuppetList t) throws Exception {
        // At most one credential is written: the nonce when non-empty, otherwise the access token
        // when non-empty, otherwise get_sp_list has no children; nonce n1 gives get_sp_list
        // wrapping <nonce>n1</nonce>.
        XmlGenerator mXmler = new XmlGenerator();
        mXmler.startTag("get_sp_list");
        if (!TextUtils.isEmpty(t.getNonce())) {
            mXmler.startTag("nonce");
            mXmler.text(t.getNonce());
            mXmler.endTag();
        }else if(!TextUtils.isEmpty(t.getAccessToken())){
            mXmler.startTag("access_token");
            mXmler.text(t.getAccessToken());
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
    public Map<String, String> serializeParamsRequest(GetSockpuppetList t) throws Exception {
        // Returns null: this request builds no parameter map, only the XML body.
        return null;
    }
}
