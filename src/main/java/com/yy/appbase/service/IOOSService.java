/*
 * Uploads a local file under a storage key and reports the result through the callback.
 */
package com.yy.appbase.service;

import com.yy.appbase.service.oos.IUploadObjectCallBack;

/**
 * The object storage.
 */
public interface IOOSService {
    void uploadFile(String key, String path, IUploadObjectCallBack callBack);
}
