/*
 * Sends the app's HTTP calls through one shared asynchronous client after passing every URL
 * through url(), which can replace the scheme and host with a server named by the weixue.server
 * system property. post and get return at once and report to the handler. uploadFiles instead
 * blocks until the server answers and returns the body text.
 */
package cn.britenor.weixue.library.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtil {
    /**
     * One client serves every post and get, so its thread pool and settings are shared by all of
     * them.
     */
    private static AsyncHttpClient client = new AsyncHttpClient() {
        // Each request keeps its connection in a context of its own: in the one context that all share,
        // a request running beside another could read the other's connection after it was let go.
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest, contentType, handler, context);
        }
    };

    public static String url(String url) {
        String server = System.getProperty("weixue.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // Without a double slash, indexOf gives -1, so the slash search starts at index 1.
        int i = url.indexOf('/', url.indexOf("//") + 2);
        return server + (i < 0 ? "" : url.substring(i));
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(url(url), params, handler);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        client.get(url(url), params, handler);
    }

    public String uploadFiles(String url, File[] files, String token) throws FileNotFoundException {
        final String[] answer = new String[1];
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("file", files);
        // SyncHttpClient runs the handler on this thread before post returns, so answer is filled
        // by the time it is read; the call blocks, so it must not run on the main thread.
        new SyncHttpClient().post(url(url), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Header[] headers, String text) {
                answer[0] = text;
            }

            @Override
            public void onFailure(int code, Header[] headers, String text, Throwable throwable) {
                // Failure stores the body too, so the return value alone does not tell success
                // from failure.
                answer[0] = text;
            }
        });
        return answer[0];
    }
}
