/*
 * Sends prepared report JSON, or reports a user by uid and report type.
 */
package com.yy.hiyo.report.base;

public interface IReportService {
    void sendReport(String paramJson, IReportReqCallback callBack);

    void reportUserInfo(long uid, int reportType);
}
