package com.yy.appbase.service.oos;

public class UploadObjectRequest {
    /**
     * Where the uploaded object can be read.
     */
    public String mUrl;
}
