/*
 * Shares one OkHttpClient, and with it one connection pool, across all callers. PostStringBuilder
 * builds JSON POSTs: set url and content, then execute enqueues the call and turns its outcome
 * into an INetOriginRespCallback call.
 */
package com.yy.appbase.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static OkHttpClient getClient() {
        return sClient;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * POSTs its content as JSON, asynchronously: a 2xx answer goes to onResponse, anything else to
     * onError.
     */
    public static class PostStringBuilder {
        private String mUrl;
        private String mContent;

        public PostStringBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            mContent = content;
            return this;
        }

        /**
         * Expects url and content to be set first. The callback runs on OkHttp's background
         * thread, so UI work must be posted to the main thread.
         */
        public void execute(final INetOriginRespCallback callback) {
            Request request = new Request.Builder().url(mUrl).post(RequestBody.create(mContent, JSON)).build();
            sClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure such as no connection or a timeout reaches onError with
                    // the IOException and id 0.
                    callback.onError(call, e, 0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The try closes the response, which frees its connection, once the body has
                    // been read.
                    try (Response res = response) {
                        // The body is read for every status, so an error answer's text ends up in
                        // the exception message, e.g. "HTTP 500: oops".
                        String body = res.body().string();
                        if (res.isSuccessful()) {
                            // The raw body is the only result: the bean is always null and the id
                            // always 0.
                            callback.onResponse(body, null, 0);
                        } else {
                            callback.onError(call, new IOException("HTTP " + res.code() + ": " + body), 0);
                        }
                    }
                }
            });
        }
    }
}
