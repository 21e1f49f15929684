/*
 * Fills a dialog with one image from the given drawable resource. A tap on the image dismisses the
 * dialog.
 */
package com.yy.appbase.ui.dialog;

import android.app.Dialog;
import android.widget.ImageView;

import com.yy.framework.core.ui.dialog.frame.BaseDialog;

public class PunishToastDialog implements BaseDialog {
    private final int mDrawableRes;

    public PunishToastDialog(int drawableRes) {
        mDrawableRes = drawableRes;
    }

    @Override
    public void show(final Dialog dialog) {
        ImageView image = new ImageView(dialog.getContext());
        image.setImageResource(mDrawableRes);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
    }
}
