/*
 * Ids for opening report windows and for returning a picked image; they differ from ReportMsgDef's
 * ids.
 */
package com.yy.hiyo.report.base;

public class ReportModuleMsgDef {
    public static final int OPEN_WINDOW_REPORT = 2101;
    public static final int OPEN_NEW_WINDOW_REPORT = 2102;
    public static final int REQ_IMG_PATH_RESULT = 2103;
}
