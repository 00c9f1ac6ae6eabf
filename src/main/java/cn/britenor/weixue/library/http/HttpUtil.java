package cn.britenor.weixue.library.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class HttpUtil {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static String url(String url) {
        String server = System.getProperty("weixue.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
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
        new SyncHttpClient().post(url(url), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int code, Header[] headers, String text) {
                answer[0] = text;
            }

            @Override
            public void onFailure(int code, Header[] headers, String text, Throwable throwable) {
                answer[0] = text;
            }
        });
        return answer[0];
    }
}
