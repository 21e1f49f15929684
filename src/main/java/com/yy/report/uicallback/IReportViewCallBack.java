/*
 * User actions that the report dialogs pass back to whoever shows them.
 */
package com.yy.report.uicallback;

import java.util.List;

public interface IReportViewCallBack {
    void onSubmitClick(int selected, List<String> imgs2Upload);

    void reqGetImagePath(int selected);

    void onDialogCancel();

    void onNewSubmitClick(int reportType);
}
