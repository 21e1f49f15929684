package com.yy.framework.core.ui.dialog.frame;

import android.app.Dialog;

/**
 * A dialog's content; the DialogLinkManager shows it in an android.app.Dialog.
 */
public interface BaseDialog {
    void show(Dialog dialog);
}
