package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyLog;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Sends every request as an Apache HttpClient POST, whatever method the Request declares, using a
 * client built fresh for each call.
 */
public class HurlHttpClientStack extends HurlStack{

  /**
   * The URL rewriter to use for requests made through this stack.
   */
  private final UrlRewriter mUrlRewriter;

  /**
   * Creates a new HTTP stack without a URL rewriter.
   */
  public HurlHttpClientStack() {
    this(null);
  }

  /**
   * Creates a new HTTP stack with the given URL rewriter.
   *
   * @param urlRewriter The URL rewriter to use, or {@code null} for none.
   */
  public HurlHttpClientStack(UrlRewriter urlRewriter) {
    this(urlRewriter, null);
  }

  /**
   *
   * @param urlRewriter
   *            The URL rewriter to use, or {@code null} for none.
   * @param sslSocketFactory
   *            Not used; HTTPS connections take their socket factory from {@link HttpsSSLManager}.
   */
  public HurlHttpClientStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
    // The socket factory argument is dropped; HTTPS sockets come from HttpsSSLManager when the
    // client is built.
    mUrlRewriter = urlRewriter;
  }

  @Override
  public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
      throws IOException, AuthFailureError {
    String url = request.getUrl();
    HashMap<String, String> map = new HashMap<>();
    map.putAll(request.getHeaders());
    // Additional headers go in after the request's own, so when a name appears in both, the
    // additional value wins.
    map.putAll(additionalHeaders);
    // If a URL rewriter has been specified, and that URL rewriter has blocked the request, just
    // return an IOException right away. Otherwise, use the (possibly rewritten) URL string.
    if (mUrlRewriter != null) {
      String rewritten = mUrlRewriter.rewriteUrl(url);
      if (rewritten == null) {
        throw new IOException("URL blocked by rewriter: " + url);
      }
      url = rewritten;
    }

    int timeoutMs = request.getTimeoutMs();
    HttpClient httpClient = createDefaultHttpClient(url, timeoutMs);
    // Sized to the merged map, so each distinct header name is sent once.
    Header[] allHeader = new BasicHeader[map.size()];
    int i = 0;
    for (String headerName : map.keySet()) {
      allHeader[i] = new BasicHeader(headerName, map.get(headerName));
      i++;
    }
    HttpPost postMethod = null;
    try {
      postMethod = createHttpPost(url);
    } catch (URISyntaxException e) {
      throw new MalformedURLException(e.getMessage());
    }
    postMethod.setHeaders(allHeader);
    postMethod = addBodyIfExists(postMethod, request);
    HttpResponse resHttpResponse = httpClient.execute(postMethod);

    int responseCode = resHttpResponse.getStatusLine().getStatusCode();
    VolleyLog.e("performRequest responseCode = %s", responseCode);

    // The response-source header is added only when the server sent none, so a value already
    // present is kept; a 200 reply gets "NETWORK 200".
    Header[] heads = resHttpResponse.getHeaders("X-Android-Response-Source");
    if (heads == null || heads.length == 0) {
      resHttpResponse.setHeader("X-Android-Response-Source", "NETWORK " + responseCode);
    }

    if (responseCode == -1) {
      // A status code of -1 means the response code could not be read.
      // Signal to the caller that something was wrong with the connection.
      throw new IOException("Could not retrieve response code from HttpUrlConnection.");
    }
    return resHttpResponse;
  }

  /**
   * Each call creates its own thread-safe connection manager. The connection timeout and the
   * socket timeout both equal timeout, in milliseconds. If setup throws, a plain DefaultHttpClient
   * with library defaults is returned and timeout is not applied.
   */
  public HttpClient createDefaultHttpClient(String url, int timeout) {

    DefaultHttpClient ret = null;
    try {

      /**
       * HttpProtocolParams sets some parameters with default value Modifying
       * these values, you customize the behavior of the connection
       */
      HttpParams params = new BasicHttpParams();
      HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
      HttpProtocolParams.setContentCharset(params, "UTF-8");

      SchemeRegistry registry = new SchemeRegistry();
      registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

      // The https schemes on port 443 are registered only for URLs starting with "https"; http on
      // port 80 is always registered.
      if (url.startsWith("https")) {
        org.apache.http.conn.ssl.SSLSocketFactory sslFactory = HttpsSSLManager.getInstance().getHttpClientSSLSocketFactory();
        registry.register(new Scheme("https", sslFactory, 443));
        registry.register(new Scheme("httpts",sslFactory, 443));
      }
      //use params to create the ClientConnectionManager
      ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
      // Set after the manager is created, but the same params object is then handed to the client
      // below.
      HttpConnectionParams.setConnectionTimeout(params, timeout);
      HttpConnectionParams.setSoTimeout(params, timeout);
      ret = new DefaultHttpClient(ccm,	params);
    } catch (Exception e) {
      e.printStackTrace();
      ret = new DefaultHttpClient();
    }

    return ret;
  }

  /**
   * Throws URISyntaxException when url is not a valid URI.
   */
  protected HttpPost createHttpPost(String url) throws IOException, URISyntaxException {
    VolleyLog.e("createHttpPost url = %s", url);
    HttpPost request = new HttpPost();
    request.setURI(new URI(url));
    return request;
  }

  private HttpPost addBodyIfExists(HttpPost post, Request<?> request)
      throws IOException, AuthFailureError {
    // With a null body no entity is set. The bytes are decoded and re-encoded as UTF-8, so input
    // that is not valid UTF-8 is replaced during decoding. The request's content type then
    // overrides the entity's default.
    final byte[] body = request.getBody();
    if (body != null) {
      StringEntity se = new StringEntity(new String(body, "UTF-8"), "UTF-8");
      se.setContentType(request.getBodyContentType());
      post.setEntity(se);
    }
    return post;
  }
}
