/*
 * Builds and reads the two-round HTTP Digest login exchange. While the request bean has no nonce,
 * serializeHeadRequest sends only the phone number. deliverHeadsResponse then copies the nonce,
 * realm and auth name from the WWW-Authenticate reply header into that same bean, cancels this
 * request and tells the head listener, so that a second request can carry the MD5 digest response.
 * handlerHeaderResponse turns 403 and 423 statuses into listener calls. parseResponse reads the
 * access token and expiry from a successful XML body.
 */
package com.huawei.cipher.common.httprequest;

import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.huawei.cipher.common.aes.XSMD5Util;
import com.huawei.cipher.common.log.LogApi;
import com.huawei.cipher.common.net.XSHttpApi;
import com.huawei.cipher.common.net.XSHttpsResponseCodeUtil;
import com.huawei.cipher.common.net.request.bean.Authentication;
import com.huawei.cipher.common.net.request.bean.AuthenticationResult;
import com.huawei.cipher.common.net.request.service.ResponseImp;
import com.huawei.cipher.common.net.xml.XmlGenerator;
import com.huawei.cipher.common.util.XSCommonUtil;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 认证相关请求
 * 
 */
public class AuthenticationRequest extends
        XMLRequest<Authentication, AuthenticationResult> {
    /**
     * TAG
     */
    public static final String TAG = AuthenticationRequest.class
            .getSimpleName();
    /**
     * Receives header-level outcomes: success with the filled request bean after a challenge, or a
     * 403/423 code with a null bean; while it is null those outcomes are not reported.
     */
    private ResponseImp.OnHttpHeadResponseListener<Authentication>   onHeadResonse;                              

    /**
     * <构造方法>
     * 
     * @param method
     * @param url
     * @param listener
     * @param errorListener
     * @param t
     */
    public AuthenticationRequest (int method, String url,
            ResponseImp.ResponseListener<AuthenticationResult> listener,
            Response.ErrorListener errorListener, Authentication t) {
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
    public AuthenticationRequest (String url,
            ResponseImp.ResponseListener<AuthenticationResult> listener,
            Response.ErrorListener errorListener, Authentication t) {
        super(url, listener, errorListener, t);
    }

    /**
     * 设置响应头回调接口
     * 
     * @param onHeadResonse
     */
    public void setOnHeadResonse(
            ResponseImp.OnHttpHeadResponseListener<Authentication> onHeadResonse) {
        // Must be set before the response headers arrive, because deliverHeadsResponse and
        // handlerHeaderResponse read this field at that moment.
        this.onHeadResonse = onHeadResonse;
    }
    
    /**
     * Returns null for an empty body or one starting with the exact text "<html>"; otherwise it
     * walks the pull-parser events once and matches start tags case-insensitively, so
     * "accesstoken" is accepted too.
     */
    @Override
    public AuthenticationResult parseResponse(String responseXml)
            throws Exception {
        LogApi.d(TAG,
                "parseResponse responseXml length = "
                        + (TextUtils.isEmpty(responseXml) ? 0 : responseXml.length()));

        AuthenticationResult result = null;
        if (TextUtils.isEmpty(responseXml))
        {
            return result;
        }
        
        if (responseXml.startsWith("<html>"))
        {
            return result;
        }

        StringReader reader = new StringReader(responseXml);

        try
        {
            XmlPullParser parser = createParser();
            parser.setInput(reader);
            int eventType = parser.getEventType();
            result = new AuthenticationResult();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                // getName gives null for events such as text and document start, which the null
                // check skips; end tags have a name but fall to the default branch.
                String tag = parser.getName();

                if (tag != null)
                {
                    switch (eventType)
                    {
                        case XmlPullParser.START_TAG:
                            if ("AccessToken"
                                    .equalsIgnoreCase(tag))
                            {
                                // nextText consumes the element's text and leaves the parser on
                                // its end tag, so the next() below moves past this element.
                                String text = parser.nextText();
                                result.setAccessToken(text);
                            }
                            else if ("TokenType"
                                    .equalsIgnoreCase(tag))
                            {
                                // 待定
                            }
                            else if ("ExpireIn"
                                    .equalsIgnoreCase(tag))
                            {
                                String text = parser.nextText();
                                result.setExpireIn(XSCommonUtil.formatStringToLong(text));
                            }
                            break;

                        default:
                            break;
                    }
                }
                eventType = parser.next();
            }
            // Code "0" is set only after the whole document parsed without an exception, and the
            // password and phone number come from the request bean, not from the reply.
            result.setCode("0");
            result.setPwd(requestElement.getPwd());
            result.setPhoneNum(requestElement.getPhoneNum());
        }
        catch (Exception e)
        {
            // Any parser failure is rethrown wrapped in a plain Exception with the original as its
            // cause.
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

    /**
     * The nonce in the bean chooses the round: a null or empty nonce gives the first-round header,
     * and any other value gives the full digest; a null bean gives an empty map with no
     * Authorization header.
     */
    @Override
    public Map<String, String> serializeHeadRequest(Authentication t)
            throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        if (t == null)
            return params;
        if (TextUtils.isEmpty(t.getNonce()))
        {
            params = getFirstAuthenticationHead(t);
        } else
        {
            params = getSecondAuthenticationHead(t);
        }

        return params;
    }

    /**
     * The first-round header has an unquoted user name and no response value; for example, phone
     * 123 gives "Digest username=123,algorithm=MD5".
     */
    private Map<String, String> getFirstAuthenticationHead(Authentication t)
    {
        Map<String, String> params = new HashMap<String, String>();
        if (t == null)
            return params;

        StringBuffer digestBuffer = new StringBuffer();
        digestBuffer.append("Digest ");
        digestBuffer.append("username=" + t.getPhoneNum());
        digestBuffer.append(",");
        digestBuffer.append("algorithm=MD5");
        params.put("Authorization", digestBuffer.toString());
        params.put("Content-Type",
                "application/x-www-form-urlencoded;charset=UTF-8");

        return params;
    }

    /**
     * HA1 is the MD5 of "user:realm:password"; the log line carries the user name and realm but
     * not the password.
     */
    private String getHA1(String userName, String realm, String pwd)
    {
        String ha1 = String.format("%s:%s:%s", userName, realm, pwd);
        LogApi.d(TAG, "ha1 userName = " + userName + ", realm = " + realm);
        return XSMD5Util.md5(ha1);
    }

    /**
     * HA2 is the MD5 of the fixed text "POST:/login/sc"; this path has to match the uri written
     * into the second-round header, because Digest hashes that uri.
     */
    private String getHA2()
    {
        // 登录接口路径
        XSHttpApi.getInstance();
        String ha2 = String.format("%s:%s", "POST", "/login/sc");
        LogApi.d(TAG, "ha2 = " + ha2);
        LogApi.d(TAG, "ha2 md5 = " + XSMD5Util.md5(ha2));
        return XSMD5Util.md5(ha2);
    }

    /**
     * Writes username, realm, nonce and uri as quoted values, joined by commas with no spaces,
     * followed by the hashed response.
     */
    private Map<String, String> getSecondAuthenticationHead(Authentication t)
    {
        Map<String, String> params = new HashMap<String, String>();
        if (t == null)
            return params;

        StringBuffer digestBuffer = new StringBuffer();
        digestBuffer.append("Digest ");
        
        String userName = t.getAuthName();
        if (TextUtils.isEmpty(userName))
        {
            // Without an auth name from the challenge, the user name is the phone number with the
            // realm appended directly; for example, 123 and r1 give "123r1", and an empty realm
            // leaves just 123.
            userName = t.getPhoneNum() + (TextUtils.isEmpty(t.getRealm()) ? "" : t.getRealm());
        }
        String pwd = t.getPwd();
        String nonce = t.getNonce();
        String ha1 = getHA1(userName, t.getRealm(), pwd);
        String ha2 = getHA2();
        // The response hashes the hex digests joined by colons; for example, ha1 h1, nonce n1 and
        // ha2 h2 give MD5("h1:n1:h2"). A null realm is written as the text null.
        String response = String.format("%s:%s:%s", ha1, nonce, ha2);
        digestBuffer.append("username=" + "\"" + userName + "\"");
        digestBuffer.append(",");
        digestBuffer.append("realm=" + "\"" + t.getRealm() + "\"");
        digestBuffer.append(",");
        digestBuffer.append("nonce=" + "\"" + nonce + "\"");
        digestBuffer.append(",");
        XSHttpApi.getInstance();
        digestBuffer.append("uri=" + "\"" + "/login/sc" + "\"");
        digestBuffer.append(",");
        digestBuffer.append("response="+"\"");
        digestBuffer.append(XSMD5Util.md5(response)+"\"");
        params.put("Authorization", digestBuffer.toString());
        params.put("Content-Type",
                "application/x-www-form-urlencoded;charset=UTF-8");

        return params;

    }

    /**
     * The login body is a generator with no elements added; the credentials travel only in the
     * Authorization header.
     */
    @Override
    public String serializeXmlRequest(Authentication t) throws Exception {
        XmlGenerator gen = new XmlGenerator();
        return gen.getXml();
    }

    @Override
    public Map<String, String> serializeParamsRequest(Authentication t)
            throws Exception {
        return null;
    }

    /**
     * Status handling for 403/423 runs before the WWW-Authenticate challenge is read, so a
     * response carrying both leads to two listener calls; the return inside handlerHeaderResponse
     * ends only that helper.
     */
    @Override
    protected void deliverHeadsResponse(Cache.Entry cacheEntry) {
        if (cacheEntry == null)
        {
            return;
        }

        Map<String, String> responseHeader = cacheEntry.responseHeaders;
        if (responseHeader != null)
        {
            handlerHeaderResponse(responseHeader);
            String authorization = responseHeader.get("WWW-Authenticate");
            if (authorization != null)
            {
                // The offsets expect a layout like Digest nonce="abc", realm="r1", auth-name="u1".
                // The first '=' plus 2 skips the '=' and the quote, and the first comma minus 1
                // drops the closing quote, giving abc. "realm=" plus 7 skips its six characters
                // and the quote, and "auth-name" minus 3 backs over the space, the comma and the
                // quote, giving r1. "auth-name=" plus 11, up to length minus 1, gives u1.
                String nonce = authorization.substring(authorization.indexOf("=") + 2,
                        authorization.indexOf(",") - 1);
                String realm = authorization.substring(authorization.indexOf("realm=") + 7, authorization.indexOf("auth-name") - 3);
                String authName = authorization.substring(authorization.indexOf("auth-name=") + 11, authorization.length() - 1);
                LogApi.d(TAG, "nonce = " + nonce);
                // The bean is changed in place, so the listener gets the same object, and that
                // object now makes serializeHeadRequest take the second-round branch.
                if (requestElement != null
                        && requestElement instanceof Authentication)
                {
                    requestElement.setNonce(nonce);
                    requestElement.setRealm(realm);
                    requestElement.setAuthName(authName);
                    // The second round takes over, so this round's 401 is not reported.
                    cancel();

                    if (onHeadResonse != null)
                    {
                        onHeadResonse.onHeadResponse(0,
                                XSHttpsResponseCodeUtil.HTTPS_RESPONSE_SUC, requestElement);
                    }

                }
            }
        }

    }

    /**
     * Reads the status from the X-Android-Response-Source header, whose value holds text such as
     * "NETWORK 403". A 403 whose Warning header contains AUTH_RESPONSE_IS_NOT_EQUAL is reported
     * with first argument 1, any other 403 with 0, and a 423 with 0, each with a null bean; other
     * statuses are only logged.
     */
    private void handlerHeaderResponse(Map<String, String> responseHeader) {
        if (responseHeader == null)
        {
            return;
        }

        String responseSouce = responseHeader.get("X-Android-Response-Source");
        if (responseSouce != null)
        {
            LogApi.d(TAG, "handlerHeaderResponse responseSouce = " + responseSouce);
            if (responseSouce.contains("NETWORK 403"))
            {
                if (onHeadResonse != null)
                {
                    if (responseHeader.containsKey("Warning"))
                    {
                        boolean accountException = responseHeader.get("Warning").contains("AUTH_RESPONSE_IS_NOT_EQUAL");
                        if (accountException)
                        {
                            onHeadResonse.onHeadResponse(1,
                                    XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_403, null);
                            return;
                        }
                        else 
                        {
                            onHeadResonse.onHeadResponse(0,
                                    XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_403, null);
                        }
                    }
                    else 
                    {
                        onHeadResonse.onHeadResponse(0,
                                XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_403, null);
                    }

                }
            }
            else if (responseSouce.contains("NETWORK 423"))
            {
                if (onHeadResonse != null)
                {
                    onHeadResonse.onHeadResponse(0,
                            XSHttpsResponseCodeUtil.HTTPS_RESPONSE_ERROR_423, null);
                }
            }
        }
    }

}
