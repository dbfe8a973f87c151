/*
 * Sends an XML body rooted at unbind_sp that carries only the access token from a BindInfo, and
 * parses the code and result of the reply into a BindInfoResult. The XMLRequest base calls
 * serializeXmlRequest and serializeHeadRequest when sending and parseResponse on the reply. It
 * then passes the result to the listener. No extra headers or form parameters are added.
 */
package com.huawei.cipher.common.httprequest;

import android.text.TextUtils;

import com.android.volley.Response;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.request.bean.BindInfo;
import com.huawei.cipher.common.net.request.bean.BindInfoResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.net.xml.XmlGenerator;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class UnBindInfoRequest extends XMLRequest<BindInfo, BindInfoResult> {

	public final static String TAG = UnBindInfoRequest.class.getSimpleName();
	/**
	 * 构造
	 * 
	 * @param method
	 *            请求方式
	 * @param url
	 *            httpurl
	 * @param listener
	 *            数据返回回调
	 * @param errorListener
	 *            错误返回
	 * @param request
	 *            请求元素
	 */
	public UnBindInfoRequest(int method, String url,
			ResponseImp.ResponseListener<BindInfoResult> listener,
			Response.ErrorListener errorListener, BindInfo request) {
		super(method, url, listener, errorListener, request);
	}

	/**
	 * 构造
	 * 
	 * @param url
	 *            httpurl
	 * @param listener
	 *            数据返回回调
	 * @param errorListener
	 *            错误返回
	 * @param request
	 *            请求元素
	 */
	public UnBindInfoRequest(String url,
			ResponseImp.ResponseListener<BindInfoResult> listener,
			Response.ErrorListener errorListener, BindInfo request) {
		super(url, listener, errorListener, request);
	}

	/**
	 * Logs the whole reply, then scans the start tags once, matching names case-insensitively. The
	 * result object appears at the first unbund_result tag, and later code and result tags fill
	 * it. A reply that has none of these tags returns null.
	 */
	@Override
	public BindInfoResult parseResponse(String responseXml) throws Exception {
		LogApi.d(TAG, "parseResponse responseXml = " + responseXml);
		BindInfoResult result = null;
		// A null reply makes the StringReader constructor throw outside the try, so that exception
		// escapes unwrapped; the base still reports it as a ParseError.
		StringReader in = new StringReader(responseXml);
		try {
			XmlPullParser parse = createParser();
			parse.setInput(in);
			int curEvent = parse.getEventType();
			while (curEvent != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (curEvent) {
				case XmlPullParser.START_TAG:
					name = parse.getName();
					if (name == null)
						break;
					if ("unbund_result".equalsIgnoreCase(name)
							&& result == null) {
						// Checking result == null means a repeated wrapper tag keeps the fields
						// read so far.
						result = new BindInfoResult();
					} else if ("code".equalsIgnoreCase(name)) {
						// nextText leaves the parser on the closing tag, which the next call at
						// the end of the loop steps past.
						String text = parse.nextText();
						result.setCode(text);
					} else if ("result".equalsIgnoreCase(name)) {
						String text = parse.nextText();
						result.setResult(text);
					}
					break;
				default:
					break;
				}
				curEvent = parse.next();
			}
		} catch (Exception e) {
			// The parser failure becomes the cause of the rethrown exception.
			throw new Exception(e);
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return result;
	}

	@Override
	public Map<String, String> serializeHeadRequest(BindInfo request)
			throws Exception {
		// An empty map leaves header choice to the base defaults.
		return new HashMap<String, String>();
	}

	@Override
	public String serializeXmlRequest(BindInfo request) throws Exception {
		// With a null or empty token, the body is a bare unbind_sp element with no children.
		XmlGenerator xmlGenerator = new XmlGenerator();
		xmlGenerator.startTag("unbind_sp");
		{
			if (!TextUtils.isEmpty(request.getAccessToken())) {
				xmlGenerator.startTag("access_token");
				xmlGenerator.text(request.getAccessToken());
				xmlGenerator.endTag();
			}
		}
		xmlGenerator.endTag();
		return xmlGenerator.getXml();
	}

	@Override
	public Map<String, String> serializeParamsRequest(BindInfo request)
			throws Exception {
		// The base getParams replaces this null with an empty map.
		return null;
	}

}
