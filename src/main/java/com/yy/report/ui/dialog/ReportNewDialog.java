/*
 * Shows a plain list of labels from report_new_labels. A tap dismisses the dialog and passes the
 * callback the report type at the same position in report_new_types, so both arrays must stay
 * parallel.
 */
package com.yy.report.ui.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yy.framework.core.ui.dialog.frame.BaseDialog;
import com.yy.report.R;
import com.yy.report.uicallback.IReportViewCallBack;

public class ReportNewDialog implements BaseDialog {
    private final IReportViewCallBack mCallBack;

    public ReportNewDialog(IReportViewCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void show(final Dialog dialog) {
        Resources res = dialog.getContext().getResources();
        final int[] types = res.getIntArray(R.array.report_new_types);
        ListView list = new ListView(dialog.getContext());
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_1,
                res.getStringArray(R.array.report_new_labels)));
        list.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            // A types array shorter than the labels would throw ArrayIndexOutOfBoundsException for
            // the extra rows.
            mCallBack.onNewSubmitClick(types[position]);
        });
        dialog.setContentView(list);
    }
}
