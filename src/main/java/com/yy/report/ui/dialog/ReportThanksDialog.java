/*
 * Shows the thanks layout in the dialog; its close button dismisses the dialog.
 */
package com.yy.report.ui.dialog;

import android.app.Dialog;

import com.yy.framework.core.ui.dialog.frame.BaseDialog;
import com.yy.report.R;

public class ReportThanksDialog implements BaseDialog {
    @Override
    public void show(final Dialog dialog) {
        dialog.setContentView(R.layout.dialog_report_thanks);
        dialog.findViewById(R.id.report_thanks_close).setOnClickListener(v -> dialog.dismiss());
    }
}
