package com.yy.appbase.service.oos;

public interface IUploadObjectCallBack {
    void onSuccess(UploadObjectRequest request);

    /**
     * The exception is never null.
     */
    void onFailure(UploadObjectRequest request, int error, Exception throwable);
}
