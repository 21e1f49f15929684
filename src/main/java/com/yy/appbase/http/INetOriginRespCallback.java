/*
 * Receives the outcome of a HttpUtil POST: a failure or the raw body.
 */
package com.yy.appbase.http;

import okhttp3.Call;

public interface INetOriginRespCallback {
    void onError(Call call, Exception e, int id);

    void onResponse(String response, BaseResponseBean<String> res, int id);
}
