/*
 * Fetches an access token from a response to a request that carries an existing token in an
 * Authorization header and has an empty XML body. The XMLRequest base calls serializeHeadRequest
 * and serializeXmlRequest when it sends the request, and parseResponse when the reply arrives.
 * parseResponse reads AccessToken and ExpireIn into an AuthenticationResult. On delivery, the base
 * calls deliverHeadsResponse before the main listener, so the optional head listener hears whether
 * the reply came from the network with status 200 first.
 */
package com.huawei.cipher.common.httprequest;

import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSHttpsResponseCodeUtil;
import com.huawei.cipher.common.net.request.bean.AuthenticationResult;
import com.huawei.cipher.common.net.request.bean.BindInfo;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.net.xml.XmlGenerator;
import com.huawei.cipher.common.util.XSCommonUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class TokenRefreshRequest extends
		XMLRequest<BindInfo, AuthenticationResult> {

	public final static String TAG = TokenRefreshRequest.class.getSimpleName();
	/**
	 * When this is null, header outcomes are not reported to anyone.
	 */
	private ResponseImp.OnHttpHeadResponseListener<Integer> onHeadResonse;

	public void setOnHeadResonse(
			ResponseImp.OnHttpHeadResponseListener<Integer> onHeadResonse) {
		this.onHeadResonse = onHeadResonse;
	}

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
	public TokenRefreshRequest(int method, String url,
			ResponseImp.ResponseListener<AuthenticationResult> listener,
			Response.ErrorListener errorListener, BindInfo request) {
		super(method, url, listener, errorListener, request);
	}

	/**
	 * 构造
	 * 
	 * @param url
	 *            http url
	 * @param listener
	 *            数据返回回调
	 * @param errorListener
	 *            错误返回
	 * @param request
	 *            请求元素
	 */
	public TokenRefreshRequest(String url,
			ResponseImp.ResponseListener<AuthenticationResult> listener,
			Response.ErrorListener errorListener, BindInfo request) {
		super(url, listener, errorListener, request);
	}

	@Override
	public AuthenticationResult parseResponse(String responseXml)
			throws Exception {
		// Only the length is logged, so the token text in the reply stays out of the log.
		LogApi.d(
				TAG,
				"parseResponse responseXml length = "
						+ (TextUtils.isEmpty(responseXml) ? 0
								: responseXml.length()));

		// An empty or null reply gives a null result, which the base still delivers as a success.
		if (TextUtils.isEmpty(responseXml))
			return null;

		// 服务器返回html时不解析
		if (responseXml.startsWith("<html>")) {
			return null;
		}

		StringReader in = new StringReader(responseXml);
		AuthenticationResult result = null;
		try {
			XmlPullParser parse = createParser();
			parse.setInput(in);
			int curEvent = parse.getEventType();
			// The result is created before the loop, so a well-formed reply without AccessToken
			// still returns a non-null result that carries only the code.
			result = new AuthenticationResult();
			while (curEvent != XmlPullParser.END_DOCUMENT) {
				// getName is read for every event, but only the start-tag case uses it.
				String name = parse.getName();
				switch (curEvent) {
				case XmlPullParser.START_TAG:
					if ("AccessToken".equalsIgnoreCase(name)) {
						String text = parse.nextText();
						result.setAccessToken(text);
					} else if ("ExpireIn".equalsIgnoreCase(name)) {
						String text = parse.nextText();
						// Turning the text into a number is left to
						// XSCommonUtil.formatStringToLong.
						result.setExpireIn(XSCommonUtil.formatStringToLong(text));
					}
					break;
				default:
					break;
				}
				curEvent = parse.next();
			}
			// The code is set to "0" only after the whole document has parsed; any exception skips
			// this line.
			result.setCode("0");// 获取授权成功
		} catch (Exception e) {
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

		HashMap<String, String> head = new HashMap<String, String>();
		// 添加Head Authorization 授权， 和内容Content-Type
		if (request != null && !TextUtils.isEmpty(request.getAccessToken())) {
			head.put("Authorization", "Basic " + request.getAccessToken());
			head.put("Content-Type", "application/xml; charset=utf-8");
		}
		return head;
	}

	@Override
	public Map<String, String> serializeParamsRequest(BindInfo bind)
			throws Exception {
		return null;
	}

	/**
	 * No tags are written, so the body is whatever an empty XmlGenerator yields; the token travels
	 * only in the header.
	 */
	@Override
	public String serializeXmlRequest(BindInfo bind) throws Exception {
		XmlGenerator xmlGenerator = new XmlGenerator();

		return xmlGenerator.getXml();
	}

	/**
	 * The base calls this both after a successful parse and, when a network response exists,
	 * before reporting an error. The base version is empty.
	 */
	@Override
	protected void deliverHeadsResponse(Cache.Entry cacheEntry) {
		super.deliverHeadsResponse(cacheEntry);
		if (cacheEntry != null) {
			Map<String, String> responseHeaders = cacheEntry.responseHeaders;
			if (responseHeaders != null) {
				String responseCode = responseHeaders
						.get("X-Android-Response-Source");
				// Only the exact value "NETWORK 200" counts as success. Any other value, or a
				// missing header, reports HTTPS_RESPONSE_ERROR_OTHER. A null header map reports
				// nothing.
				if (null != responseCode && ("NETWORK 200").equals(responseCode)) {
					if (onHeadResonse != null) {
						onHeadResonse.onHeadResponse(0, XSHttpsResponseCodeUtil.HTTPS_RESPONSE_SUC,
								XSHttpsResponseCodeUtil.HTTPS_RESPONSE_SUC);
					}
				} else if (onHeadResonse != null) {
					onHeadResonse.onHeadResponse(0, XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_OTHER,
							XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_OTHER);
				}
			}
		}

	}
}
