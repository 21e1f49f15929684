/*
 * Each upload builds an UploadObjectRequest that holds the object's address, streams the file with
 * a PUT on the shared OkHttp client, and posts the outcome to the callback.
 */
package com.yy.appbase.service.oos;

import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.service.IOOSService;
import com.yy.base.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * PUTs a file's bytes to the object storage (UriProvider.getOosHost()) under its key; the
 * callback runs on the main thread.
 */
public class OOSService implements IOOSService {
    @Override
    public void uploadFile(String key, String path, final IUploadObjectCallBack callBack) {
        final UploadObjectRequest request = new UploadObjectRequest();
        request.mUrl = UriProvider.getOosHost() + "/" + key;
        // A null media type sends the file without a Content-Type header.
        HttpUtil.getClient().newCall(new Request.Builder().url(request.mUrl).put(RequestBody.create(new File(path), null)).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Transport failures use error code -1, which no HTTP status uses.
                        YYTaskExecutor.postToMainThread(() -> callBack.onFailure(request, -1, e));
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The body isn't needed, so the response is closed at once; its status
                        // code can still be read after close.
                        response.close();
                        YYTaskExecutor.postToMainThread(() -> {
                            if (response.isSuccessful()) {
                                callBack.onSuccess(request);
                            } else {
                                // A non-2xx answer passes its status as the error, e.g. 403 with
                                // the message "HTTP 403".
                                callBack.onFailure(request, response.code(), new IOException("HTTP " + response.code()));
                            }
                        });
                    }
                });
    }
}
