/*
 * Arguments for a report window. It is Serializable so the event fits in a Bundle, which needs
 * UserInfoKS to be Serializable too.
 */
package com.yy.hiyo.report.base;

import com.yy.appbase.kvo.UserInfoKS;

import java.io.Serializable;

public class ReportOpenEvent implements Serializable {
    public UserInfoKS targetUserInfo;
    public String myName;
    public String captureImgPath;
    public boolean deleteCaptureImgAfterReport;
}
