/*
 * Each show builds a fresh android.app.Dialog with the chosen theme on the stored context, lets
 * the BaseDialog fill it, then shows it. The newest Dialog is remembered so the next show can
 * dismiss it.
 */
package com.yy.framework.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.yy.framework.core.ui.dialog.frame.BaseDialog;

/**
 * Shows one dialog at a time: showing one dismisses the one before.
 */
public class DialogLinkManager {
    private final Context mContext;
    private Dialog mDialog;

    public DialogLinkManager(Context context) {
        mContext = context;
    }

    public void showDialog(BaseDialog dialog) {
        show(dialog, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }

    public void showFullscreenDialog(BaseDialog dialog) {
        show(dialog, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }

    private void show(BaseDialog baseDialog, int theme) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = new Dialog(mContext, theme);
        // Content is set before show(), so the dialog appears already filled.
        baseDialog.show(mDialog);
        mDialog.show();
    }
}
