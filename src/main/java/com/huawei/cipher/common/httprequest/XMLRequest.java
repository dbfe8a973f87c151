/*
 * Base for Volley requests that send XML and parse an XML reply. Subclasses fill the XmlParseImp
 * hooks, and the defaults here return null. Volley calls getHeaders and getBody when sending,
 * which call the header and body hooks on requestElement. parseNetworkResponse decodes the body,
 * calls parseResponse and stores the cache entry in responseEntry. deliverResponse later passes
 * that entry to deliverHeadsResponse and then calls the listener with requestType. Errors also
 * pass their response headers to deliverHeadsResponse before they are reported.
 */
package com.huawei.cipher.common.httprequest;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.net.xml.XmlParseImp;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class XMLRequest<RequestElement, ResponseElement> extends
		Request<ResponseElement> implements
		XmlParseImp<RequestElement, ResponseElement> {
	private final static String TAG = XMLRequest.class.getSimpleName();

	/**
	 * 1 * 60 * 1000 = 60000 ms, the timeout of the retry policy.
	 */
	private int initialTimeoutMs = 1 * 60 * 1000;

	/**
	 * Stays -1 until setRequestType; it is handed back unchanged to the listener, so one listener
	 * can tell requests apart.
	 */
	private int requestType = -1;

	/**
	 * Every serialize hook reads this element.
	 */
	protected RequestElement requestElement;

	private Map<String, String> params;

	private final ResponseImp.ResponseListener<ResponseElement> mListener;

	/** Default charset for XML request. */
	private static final String PROTOCOL_CHARSET = "UTF-8";

	/** Content type for request. */
	private static final String PROTOCOL_CONTENT_TYPE = String.format(
			"text/xml;charset=%s", PROTOCOL_CHARSET);

	private String cookies;

	/**
	 * Cache entry of the last parsed response; its headers go to deliverHeadsResponse.
	 */
	private Cache.Entry responseEntry;

	public XMLRequest(int method, String url,
			ResponseImp.ResponseListener<ResponseElement> listener,
			Response.ErrorListener errorListener, RequestElement request) {
		super(method, url, errorListener);
		mListener = listener;
		requestElement = request;
		// Timeout 60000 ms, zero retries and backoff multiplier 1 mean a single attempt.
		setRetryPolicy(new DefaultRetryPolicy(initialTimeoutMs, 0, 1));
	}

	public XMLRequest(String url,
			ResponseImp.ResponseListener<ResponseElement> listener,
			Response.ErrorListener errorListener, RequestElement request) {
		// This form always uses POST.
		this(Method.POST, url, listener, errorListener, request);
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// The body stays null when the hook returns null or throws; the exception is logged, not
		// rethrown.
		byte[] body = null;
		try {
			String requestBody = serializeXmlRequest(requestElement);
			// the body carries the access token, check code or nonce, so only its size is logged
			LogApi.d(TAG, "requestBody length = " + (requestBody == null ? 0 : requestBody.length()));
			// Encoded as UTF-8, so a character such as "é" takes two bytes.
			body = requestBody == null ? null : requestBody
					.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			LogApi.d(
					TAG,
					String.format(
							"Unsupported Encoding while trying to get the bytes of %s using %s",
							"", PROTOCOL_CHARSET));
		}catch(Exception e){
			e.printStackTrace();
			LogApi.d(TAG, "serializeXmlRequest error.");
		}
		return body;
	}

	@Override
	protected Response<ResponseElement> parseNetworkResponse(
			NetworkResponse response) {
		Response<ResponseElement> result = null;
		try {
			Map<String, String> responseHeaders = response.headers;
			LogApi.d(TAG, "parseNetworkResponse responseHeaders = "
					+ responseHeaders.toString());

			// The charset comes from the Content-Type of the reply through
			// HttpHeaderParser.parseCharset.
			String xmlString = new String(response.data,
					HttpHeaderParser.parseCharset(responseHeaders));
			// Any failure here, including a rethrown parser exception, is logged and handed to the
			// error listener as a ParseError.
			final ResponseElement element = parseResponse(xmlString);
			// The entry is kept in a field because deliverResponse receives only the parsed
			// element and needs these headers later.
			responseEntry = HttpHeaderParser.parseCacheHeaders(response);
			result = Response.success(element, responseEntry);

		} catch (Exception e) {
			LogApi.d(TAG, "parseNetworkResponse error. " + e.getMessage());
			result = Response.error(new ParseError(e));
		}

		return result;
	}

	@Override
	protected void deliverResponse(ResponseElement response) {
		// Headers are reported before the listener runs, so a header hook such as
		// TokenRefreshRequest's reports its outcome first.
		deliverHeadsResponse(responseEntry);
		mListener.onResponse(requestType, response);
	}

	@Override
	public ResponseElement parseResponse(String responseXml) throws Exception {
		// A subclass that does not override this delivers null as a success.
		return null;
	}

	@Override
	public Map<String, String> serializeParamsRequest(RequestElement request)
			throws Exception {
		return null;
	}

	@Override
	public Map<String, String> serializeHeadRequest(RequestElement request)
			throws Exception {
		return null;
	}

	@Override
	public String serializeXmlRequest(RequestElement request) throws Exception {
		return null;
	}

	/**
	 * Empty hook. Subclasses override it to inspect headers of both successful and failed
	 * responses.
	 */
	protected void deliverHeadsResponse(Cache.Entry cacheEntry) {

	}

	/**
	 * The response headers of a failed request go to deliverHeadsResponse first. A request that
	 * its header hook cancelled (a handled challenge) does not report the error.
	 */
	public void deliverError(VolleyError volleyError) {
		if (volleyError.networkResponse != null) {
			deliverHeadsResponse(HttpHeaderParser.parseCacheHeaders(volleyError.networkResponse));
		}
		if (!isCanceled()) {
			super.deliverError(volleyError);
		}
	}

	public void setParams(Map<String, String> params) {
		// getParams overwrites this on every call with the hook result. A value set here survives
		// only when that hook throws.
		this.params = params;
	}

	public void setRequestType(int type) {
		requestType = type;
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	protected Map<String, String> getParams() {
		try {
			// Recomputed on each call from requestElement, and a null result becomes an empty map.
			params = serializeParamsRequest(requestElement);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (params == null)
			params = new HashMap<String, String>();
		return params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> hearders = null;
		try {
			hearders = serializeHeadRequest(requestElement);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (hearders == null) {
			hearders = new HashMap<String, String>();
		}

		// Accept and UserAgent are added only when the hook left them out. User-Agent below is set
		// on every call, replacing any value from the hook.
		if (!hearders.containsKey("Accept")) {
			hearders.put("Accept", "*/*");
		}
		if (!hearders.containsKey("UserAgent")) {
			hearders.put("UserAgent", "SoftClient on Android Handset");
		}

		hearders.put("User-Agent", "V1.1.1.91-01010100");
		// Example: TokenRefreshRequest supplies application/xml and keeps it; the other subclasses
		// get text/xml;charset=UTF-8.
		if (!hearders.containsKey("Content-Type")) {
			hearders.put("Content-Type", PROTOCOL_CONTENT_TYPE);
		}

		if (cookies != null && cookies.length() > 0) {
			hearders.put("Cookie", cookies);
		}
		LogApi.d(TAG, "headers = " + hearders.toString());
		return hearders;
	}

	@Override
	public RetryPolicy getRetryPolicy() {
		// A new policy is built and stored on each call, so any other policy set in between is
		// replaced by the single 60-second attempt.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(initialTimeoutMs, 0, 1);
		setRetryPolicy(retryPolicy);
		return retryPolicy;
	}

	@Override
	public String getPostBodyContentType() {
		// This older Volley entry point routes to the same content type as getBodyContentType.
		return getBodyContentType();
	}

	@Override
	public byte[] getPostBody() throws AuthFailureError {
		// This older Volley entry point returns the same bytes as getBody.
		return getBody();
	}

	protected XmlPullParser createParser() throws XmlPullParserException {
		// A new factory and parser are built on each call, so parses never share parser state.
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory
				.newInstance();
		return pullParserFactory.newPullParser();
	}
}
