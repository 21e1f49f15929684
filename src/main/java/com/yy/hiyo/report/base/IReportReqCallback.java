/*
 * Outcome of a report send: an error code and exception, or the response body.
 */
package com.yy.hiyo.report.base;

public interface IReportReqCallback {
    void onError(int code, Exception e);

    void onSuccess(String response);
}
