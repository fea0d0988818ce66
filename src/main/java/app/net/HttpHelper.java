/*
 * Static OkHttp helpers that build a fresh OkHttpClient for every call. fetchBody and postForm
 * block the calling thread and return the response body as a string. On failure they return null
 * after publishing an event through EventLogger that includes the URL. getAsync and postEmptyAsync
 * enqueue the request and return at once, handing the outcome to the caller's Callback on OkHttp's
 * own threads. Exceptions thrown while building requests are printed and swallowed in every
 * method.
 */
package app.net;

import com.britelix.inmobi.sdk.ads.AdsContextHolder;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

import codec.StringDecoder;

public class HttpHelper {

    public static String fetchBody(String url) {
        String result = null;
        try {
            final OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder().url(url).build();
            // Try-with-resources closes the response and its body after the string is read.
            try (Response response = client.newCall(request).execute()) {
                // The body is read whatever the status code, so an error page is returned just
                // like a success.
                result = response.body().string();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    EventLogger.publishEvent(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, "") + url + StringDecoder.decode(new byte[]{}, "") + e.getMessage());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String postForm(String url, String param) {
        try {
            final OkHttpClient client = new OkHttpClient();
            // The form string is sent unchanged as the request body under the decoded media type.
            final RequestBody requestBody = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, "")), param);
            final Request request = new Request.Builder().url(url).post(requestBody).build();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    return response.body().string();
                }
                else {
                    // A non-success status publishes one event here. The IOException then falls to
                    // the catch below, which publishes a second event with its message before null
                    // is returned.
                    EventLogger.publishEvent(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, "") + url);
                    throw new IOException(StringDecoder.decode(new byte[]{}, "") + response);
                }
            } catch (Exception e) {
                e.printStackTrace();
                EventLogger.publishEvent(AdsContextHolder.getContext(), StringDecoder.decode(new byte[]{}, "") + url + StringDecoder.decode(new byte[]{}, "") + e.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void getAsync(String url, Callback callback) {
        try {
            final OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder().url(url).build();
            try {
                // enqueue returns immediately; network failures reach callback.onFailure rather
                // than this catch.
                client.newCall(request).enqueue(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postEmptyAsync(String url, Callback callback) {
        try {
            StringDecoder.decode(new byte[]{}, "");
            final OkHttpClient client = new OkHttpClient();
            MediaType.parse(StringDecoder.decode(new byte[]{}, ""));
            // An empty form body still makes this a POST, just one with no fields.
            final RequestBody requestBody = new FormBody.Builder().build();
            final Request request = new Request.Builder().url(url).post(requestBody).build();
            try {
                client.newCall(request).enqueue(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
