/*
 * Runs one HTTP request described by a BaseHttpRequest through Apache HttpClient and returns the
 * response body as a string or a stream. Each request call builds a fresh DefaultHttpClient and
 * request object from the description's host, path, method, params, headers and timeout. It keeps
 * both in volatile fields, so cancel or abortRequest called from another thread can abort the
 * request in flight and shut down the client's connections. Only a 200 or 400 response yields a
 * body; every other outcome gives null internally, and the two public request methods turn that
 * null into an exception.
 */
package tv.jaltetor.http;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import tv.jaltetor.http.request.BaseHttpRequest;

public class BaseHttpClient {
    private final BaseHttpRequest mBaseHttpRequest;
    /**
     * Set to 0 in the constructor and final, so getContentLength always returns 0.
     */
    private final long mContentLength;
    private volatile DefaultHttpClient mDefaultHttpClient;
    private volatile HttpRequestBase mHttpRequestBase;
    /**
     * Set only by cancel and never reset, so once cancelled, every later request on this object
     * returns no body.
     */
    private volatile boolean mIsCancelled;

    public BaseHttpClient(BaseHttpRequest baseHttpRequest) {
        mContentLength = 0L;
        mBaseHttpRequest = baseHttpRequest;
    }

    /**
     * 停止请求
     */
    public void cancel() {
        // The flag is set before aborting, so a request still being built sees it and skips
        // execution, while an execute already running is aborted and throws from
        // executeHttpRequest.
        mIsCancelled = true;
        abortRequest();
    }

    public void releaseHttpClient() {
        if (mDefaultHttpClient != null) {
            ClientConnectionManager connectionManager = mDefaultHttpClient
                    .getConnectionManager();
            // Shutting down the manager closes the connections of the most recently created
            // client.
            connectionManager.shutdown();
        }
    }

    public void abortRequest() {
        try {
            if (mHttpRequestBase != null) {
                // Exceptions from abort are printed and swallowed, so the field is still cleared
                // and the client still released below.
                mHttpRequestBase.abort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHttpRequestBase = null;
        releaseHttpClient();
    }

    /**
     * 发送请求返回字符串
     */
    public String doHTTPRequestAskString() throws Exception {
        HttpEntity httpEntity = null;
        try {
            httpEntity = doHttpRequest();
            // A null entity, from cancellation or a status other than 200 or 400, reaches
            // EntityUtils.toString, which throws IllegalArgumentException for null. The finally
            // block consumes a non-null body after it has been read.
            return EntityUtils.toString(httpEntity);
        } finally {
            if (httpEntity != null) {
                httpEntity.consumeContent();
            }
        }
    }

    /**
     * 发送请求返回流
     */
    public InputStream doHTTPRequestAskStream() throws Exception {
        HttpEntity httpEntity = doHttpRequest();
        if (httpEntity == null) {
            throw new IOException("No content: the request was cancelled or its status was neither 200 nor 400");
        }
        // The caller owns the returned stream and the open connection behind it; nothing on this
        // path releases the client, which happens only through releaseHttpClient or abortRequest.
        return httpEntity.getContent();
    }

    public long getContentLength() {
        return mContentLength;
    }

    private HttpEntity doHttpRequest() throws Exception {
        HttpEntity result = null;
        // Both fields are replaced on every call, so cancel and abortRequest act only on the
        // latest request.
        mDefaultHttpClient = createDefaultHttpClient();
        mHttpRequestBase = createHttpRequestBase();
        if (mIsCancelled) {
            return result;
        }

        HttpResponse httpResponse = executeHttpRequest(mDefaultHttpClient, mHttpRequestBase);
        if (httpResponse == null) {
            return result;
        }
        HttpEntity httpEntity = httpResponse.getEntity();
        if (httpEntity == null) {
            return result;
        }

        // Only 200 and 400 responses hand their body to the caller
        if ((HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
                || (HttpStatus.SC_BAD_REQUEST == httpResponse.getStatusLine().getStatusCode())) {
            result = httpEntity;
        }
        return result;
    }

    private DefaultHttpClient createDefaultHttpClient() {
        return new DefaultHttpClient(createHttpTimeoutParams());
    }

    private HttpParams createHttpTimeoutParams() {
        // The same value serves as both the connect timeout and the socket timeout, in
        // milliseconds as HttpConnectionParams expects.
        int timeInterval = this.mBaseHttpRequest.getTimeoutInterval();
        HttpParams httpParams = new BasicHttpParams();
        // Disabling stale checking skips the check made before a pooled connection is reused.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        HttpConnectionParams.setConnectionTimeout(httpParams, timeInterval);
        HttpConnectionParams.setSoTimeout(httpParams, timeInterval);
        // The user agent is "Android" followed by the OS release, the manufacturer and the model,
        // separated by spaces.
        String userAgent = "Android " + Build.VERSION.RELEASE + " "
                + Build.MANUFACTURER + " " + Build.MODEL;
        HttpProtocolParams.setUserAgent(httpParams, userAgent);
        return httpParams;
    }

    private HttpRequestBase createHttpRequestBase() {
        // Host and path are joined with no separator added, so one of them must carry the slash.
        String url = mBaseHttpRequest.getHostAddress() + mBaseHttpRequest.getUrl();
        HttpRequestBase httpRequest = null;

        // Any method value other than GET, PUT and DELETE builds a POST. Header params are applied
        // only to GET and to the form POST; PUT and DELETE send none.
        if (mBaseHttpRequest.getRequestMethod() == BaseHttpRequest.REQUEST_METHOD_GET) {

            Map<String, String> params = mBaseHttpRequest.getParams();
            if (params != null && params.size() > 0) {

                // Keys and values are appended without URL encoding, in the map's iteration order:
                // params page=2 and size=20 in that order turn the path /list into
                // /list?page=2&size=20.
                url += "?";

                Set<String> paramKeys = params.keySet();
                Iterator<String> iterator = paramKeys.iterator();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    url += k + "=" + params.get(k);
                    if (iterator.hasNext()) {
                        url += "&";
                    }
                }
            }

            // Logs the full URL, query values included, at error level.
            Log.e("url", url);

            HttpGet httpGet = new HttpGet(url);
            Map<String, String> headParams = mBaseHttpRequest.getHeadParams();
            if (headParams != null && headParams.size() > 0) {
                Set<String> keyset = headParams.keySet();
                Iterator<String> it = keyset.iterator();
                while (it.hasNext()) {
                    String k = it.next();
                    httpGet.addHeader(k, headParams.get(k));
                }
            }

            httpRequest = httpGet;

        } else if (mBaseHttpRequest.getRequestMethod() == BaseHttpRequest.REQUEST_METHOD_PUT) {
            HttpPut httpPut = new HttpPut(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            Map<String, String> postdata = mBaseHttpRequest.getParams();
            if (postdata != null) {
                for (Map.Entry<String, String> item : postdata.entrySet()) {
                    nameValuePairs.add(new BasicNameValuePair(item.getKey(), item.getValue()));
                }
            }
            // If UTF-8 encoding fails, the error is printed and the PUT is sent without a body.
            try {
                httpPut.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            httpRequest = httpPut;
        } else if (mBaseHttpRequest.getRequestMethod() == BaseHttpRequest.REQUEST_METHOD_DELETE) {

            Map<String, String> params = mBaseHttpRequest.getParams();
            // DELETE builds its query string the same way as GET, unencoded and in map order.
            if (params != null && params.size() > 0) {

                url += "?";

                Set<String> paramKeys = params.keySet();
                Iterator<String> iterator = paramKeys.iterator();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    url += k + "=" + params.get(k);
                    if (iterator.hasNext()) {
                        url += "&";
                    }
                }
            }

            Log.e("delete_url", url);

            HttpDelete httpDelete = new HttpDelete(url);

            httpRequest = httpDelete;
        } else {

            HttpPost httpPost = new HttpPost(url);

            // A multipart entity takes precedence, so params are not sent and head params are not
            // added as headers.
            if (mBaseHttpRequest.getMultipartEntity() != null) {
                // 设置参数
                httpPost.setEntity(mBaseHttpRequest.getMultipartEntity());
            } else {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                Map<String, String> postdata = mBaseHttpRequest.getParams();
                if (postdata != null) {
                    for (Map.Entry<String, String> item : postdata.entrySet()) {
                        nameValuePairs.add(new BasicNameValuePair(item.getKey(), item.getValue()));
                    }
                }

                Map<String, String> headParams = mBaseHttpRequest.getHeadParams();
                if (headParams != null) {
                    for (Map.Entry<String, String> item : headParams.entrySet()) {
                        Header header = new BasicHeader(item.getKey(), item.getValue());
                        httpPost.addHeader(header);
                    }
                }
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                } catch (UnsupportedEncodingException e) {
                    // Unlike PUT, an encoding failure here stops the build with
                    // IllegalArgumentException.
                    throw new IllegalArgumentException("Unable to encode http parameters.");
                }
            }
            httpRequest = httpPost;
        }
        return httpRequest;
    }

    private HttpResponse executeHttpRequest(HttpClient httpClient, HttpRequestBase httpRequest)
            throws Exception {
        HttpResponse httpResponse = null;
        try {
            // A null client or request yields a null response, which doHttpRequest returns as no
            // body.
            if (httpClient != null && httpRequest != null) {
                httpResponse = httpClient.execute(httpRequest);
            }
        } catch (Exception e) {
            // Aborting releases any connection the failed execute may hold before the exception is
            // rethrown to the caller.
            httpRequest.abort();
            throw e;
        }
        return httpResponse;
    }
}
