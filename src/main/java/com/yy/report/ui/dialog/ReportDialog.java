/*
 * Fills a dialog with a reason list, four photo slots, and submit and cancel buttons, and reports
 * every user action to an IReportViewCallBack. Photo paths are kept by slot. A slot tap asks the
 * callback for an image, the path comes back through onGetPhotoPath, and submit sends the filled
 * paths with the checked reason.
 */
package com.yy.report.ui.dialog;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.yy.framework.core.ui.dialog.frame.BaseDialog;
import com.yy.report.R;
import com.yy.report.uicallback.IReportViewCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * A reason to choose, four photo slots and submit: reason i is reported as type i + 1.
 */
public class ReportDialog implements BaseDialog {
    private static final int[] PHOTO_IDS = {R.id.report_photo_0, R.id.report_photo_1, R.id.report_photo_2,
            R.id.report_photo_3};
    private final IReportViewCallBack mCallBack;
    /**
     * Indexed by slot; null means the slot is empty.
     */
    private final String[] mPhotoPaths = new String[PHOTO_IDS.length];
    private Dialog mDialog;

    public ReportDialog(IReportViewCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void show(final Dialog dialog) {
        mDialog = dialog;
        dialog.setContentView(R.layout.dialog_report);
        final ListView reasons = dialog.findViewById(R.id.report_reasons);
        reasons.setAdapter(new ArrayAdapter<>(dialog.getContext(), android.R.layout.simple_list_item_single_choice,
                dialog.getContext().getResources().getStringArray(R.array.report_reasons)));
        // Preselects the first reason, so a submit without a choice sends position 0.
        reasons.setItemChecked(0, true);
        for (int i = 0; i < PHOTO_IDS.length; i++) {
            final int slot = i;
            dialog.findViewById(PHOTO_IDS[i]).setOnClickListener(v -> mCallBack.reqGetImagePath(slot));
            // Draws paths that arrived before show, since showPhoto skipped them while mDialog was
            // null.
            showPhoto(i);
        }
        dialog.findViewById(R.id.report_submit).setOnClickListener(v -> {
            List<String> paths = new ArrayList<>();
            // Empty slots are skipped, so list positions need not match slots, e.g. photos in
            // slots 1 and 3 give a two-item list.
            for (String path : mPhotoPaths) {
                if (path != null) {
                    paths.add(path);
                }
            }
            mCallBack.onSubmitClick(reasons.getCheckedItemPosition(), paths);
        });
        dialog.findViewById(R.id.report_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            mCallBack.onDialogCancel();
        });
    }

    /**
     * Fills slot index, also before the dialog shows.
     */
    public void onGetPhotoPath(int index, String path) {
        // index must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
        mPhotoPaths[index] = path;
        showPhoto(index);
    }

    private void showPhoto(int index) {
        // The file is decoded at full size. decodeFile gives null for a file it can't decode,
        // which clears the slot's image.
        if (mDialog != null && mPhotoPaths[index] != null) {
            ((ImageView) mDialog.findViewById(PHOTO_IDS[index])).setImageBitmap(BitmapFactory.decodeFile(mPhotoPaths[index]));
        }
    }
}
