/*
 * Sends a status change for a SetSockPuppetStatus as an XML body and reads a code and a result
 * back from the XML reply. The XMLRequest base calls serializeXmlRequest and serializeHeadRequest
 * on the element given to the constructor when it sends the request. When the reply arrives, the
 * base calls parseResponse and hands the resulting SetSockPuppetStatusResult to the listener. No
 * form parameters are sent.
 */
package com.huawei.cipher.common.httprequest;

import android.text.TextUtils;

import com.android.volley.Response;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.request.bean.SetSockPuppetStatus;
import com.huawei.cipher.common.net.request.bean.SetSockPuppetStatusResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.net.xml.XmlGenerator;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class SetSockpuppetStatusRequest extends
		XMLRequest<SetSockPuppetStatus, SetSockPuppetStatusResult> {

	public final static String TAG = SetSockpuppetStatusRequest.class
			.getSimpleName();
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
	public SetSockpuppetStatusRequest(int method, String url,
			ResponseImp.ResponseListener<SetSockPuppetStatusResult> listener,
			Response.ErrorListener errorListener, SetSockPuppetStatus request) {
		// The method goes straight to Volley; the four-argument constructor below fixes it to POST
		// through the base.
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
	public SetSockpuppetStatusRequest(String url,
			ResponseImp.ResponseListener<SetSockPuppetStatusResult> listener,
			Response.ErrorListener errorListener, SetSockPuppetStatus request) {
		super(url, listener, errorListener, request);
	}

	/**
	 * Walks the pull-parser events once and looks only at start tags, matching names
	 * case-insensitively. The result object is created at the first set_status_result tag, and
	 * later code and result tags fill it. A reply that has none of these three tags parses to
	 * null. nextText leaves the parser on the matching end tag, so the next call steps past it.
	 */
	@Override
	public SetSockPuppetStatusResult parseResponse(String responseXml)
			throws Exception {
		LogApi.d(TAG, "parseResponse responseXml = " + responseXml);
		SetSockPuppetStatusResult result = null;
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
					if (name == null) {
						break;
					}
					if ("set_status_result".equalsIgnoreCase(name)
							&& result == null) {
						// The result == null test keeps a repeated wrapper tag from replacing the
						// object and losing fields already read.
						result = new SetSockPuppetStatusResult();
					} else if ("code".equalsIgnoreCase(name)) {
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
			// The original exception is kept as the cause; the base turns the rethrow into a
			// ParseError for the error listener.
			throw new Exception(e);
		} finally {
			// This runs on both the normal and the failing path, so the reader is closed either
			// way.
			if (in != null) {
				in.close();
			}
		}
		return result;
	}

	/**
	 * An empty map means the base adds only its own default headers.
	 */
	@Override
	public Map<String, String> serializeHeadRequest(SetSockPuppetStatus request)
			throws Exception {
		return new HashMap<String, String>();
	}

	/**
	 * Each child tag under set_sp_status is written only when its value is set. Example: token
	 * "t", both times null and status 1 give set_sp_status containing access_token "t" and status
	 * "1".
	 */
	@Override
	public String serializeXmlRequest(SetSockPuppetStatus request)
			throws Exception {
		XmlGenerator xmlGenerator = new XmlGenerator();
		xmlGenerator.startTag("set_sp_status");
		{
			if (!TextUtils.isEmpty(request.getAccessToken())) {
				xmlGenerator.startTag("access_token");
				xmlGenerator.text(request.getAccessToken());
				xmlGenerator.endTag();
			}

			// The times are written whenever they are non-null, even when empty, whereas the token
			// must be non-empty.
			if (request.getStartTime() != null) {
				xmlGenerator.startTag("start_time");
				xmlGenerator.text(request.getStartTime());
				xmlGenerator.endTag();
			}
			if (request.getEndTime() != null) {
				xmlGenerator.startTag("end_time");
				xmlGenerator.text(request.getEndTime());
				xmlGenerator.endTag();
			}
			// A status of zero is sent; a negative value such as -1 leaves the status tag out.
			if (request.getStatus() >= 0) {
				xmlGenerator.startTag("status");
				xmlGenerator.text(String.valueOf(request.getStatus()));
				xmlGenerator.endTag();
			}
		}
		xmlGenerator.endTag();
		return xmlGenerator.getXml();
	}

	/**
	 * The base getParams turns this null into an empty map.
	 */
	@Override
	public Map<String, String> serializeParamsRequest(SetSockPuppetStatus request)
			throws Exception {
		return null;
	}

}
