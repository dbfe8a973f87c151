/*
 * Sends an XML body rooted at check_verifycode that holds a verify code and a nonce, and reads the
 * code and result of the reply into a VerifyCodeResult. The XMLRequest base calls
 * serializeXmlRequest and serializeHeadRequest when sending, and parseResponse on the reply. It
 * then delivers the result to the listener.
 */
package com.huawei.cipher.common.httprequest;

import android.text.TextUtils;

import com.android.volley.Response;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.request.bean.VerifyCode;
import com.huawei.cipher.common.net.request.bean.VerifyCodeResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.net.xml.XmlGenerator;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class VerifyCodeRequest extends XMLRequest<VerifyCode, VerifyCodeResult> {

	public final static String TAG = VerifyCodeRequest.class.getSimpleName();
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
	public VerifyCodeRequest(int method, String url,
			ResponseImp.ResponseListener<VerifyCodeResult> listener,
			Response.ErrorListener errorListener, VerifyCode request) {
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
	public VerifyCodeRequest(String url,
			ResponseImp.ResponseListener<VerifyCodeResult> listener,
			Response.ErrorListener errorListener, VerifyCode request) {
		super(url, listener, errorListener, request);
	}

	@Override
	public VerifyCodeResult parseResponse(String responseXml) throws Exception {
		LogApi.d(TAG, "parseResponse responseXml = " + responseXml);
		VerifyCodeResult result = null;
		// A null reply makes this constructor throw before the try, so that exception is not
		// wrapped; the base still turns it into a ParseError.
		StringReader in = new StringReader(responseXml);
		try {
			XmlPullParser parse = createParser();
			parse.setInput(in);
			int curEvent = parse.getEventType();
			// Unlike the parsers that create their result at a wrapper tag, this one creates it up
			// front. Any reply that parses fully returns a non-null result, even without code or
			// result tags.
			result = new VerifyCodeResult();
			while (curEvent != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (curEvent) {
				case XmlPullParser.START_TAG:
					name = parse.getName();
					if (name == null)
						break;
					// Names are matched case-insensitively, and a tag nested at any depth counts.
					// A later tag of the same name overwrites the earlier value.
					if ("code".equalsIgnoreCase(name)) {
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
			// The original exception is kept as the cause.
			throw new Exception(e);
		} finally {
			// The reader cannot be null once constructed, so it is closed without a check.
			in.close();
		}
		return result;
	}

	@Override
	public Map<String, String> serializeHeadRequest(VerifyCode request)
			throws Exception {
		// An empty map leaves the headers to the base defaults.
		return new HashMap<String, String>();
	}

	@Override
	public String serializeXmlRequest(VerifyCode request) throws Exception {
		// Each child is written only when its text is non-empty. Example: code "1234" with an
		// empty nonce gives check_verifycode containing only verifycode "1234".
		XmlGenerator xmlGenerator = new XmlGenerator();
		xmlGenerator.startTag("check_verifycode");
		{
			if (!TextUtils.isEmpty(request.getVerifyCode())) {
				xmlGenerator.startTag("verifycode");
				xmlGenerator.text(request.getVerifyCode());
				xmlGenerator.endTag();
			}
			if (!TextUtils.isEmpty(request.getNonce())) {
				xmlGenerator.startTag("nonce");
				xmlGenerator.text(request.getNonce());
				xmlGenerator.endTag();
			}
		}
		xmlGenerator.endTag();
		return xmlGenerator.getXml();
	}

	@Override
	public Map<String, String> serializeParamsRequest(VerifyCode request)
			throws Exception {
		// The base getParams turns this null into an empty map.
		return null;
	}

}
