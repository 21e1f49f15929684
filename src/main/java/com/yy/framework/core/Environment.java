/*
 * Binds an Activity to one window and one service registry. Construction swaps the activity's
 * content for an empty FrameLayout, which stays the current window. getContext returns the
 * activity itself, which dialogs need.
 */
package com.yy.framework.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class Environment {
    private final Activity mActivity;
    private final ServiceManager mServiceManager = new ServiceManager();
    private final View mWindow;

    public Environment(Activity activity) {
        mActivity = activity;
        mWindow = new FrameLayout(activity);
        activity.setContentView(mWindow);
    }

    public Context getContext() {
        return mActivity;
    }

    public ServiceManager getServiceManager() {
        return mServiceManager;
    }

    public View getCurrentWindow() {
        return mWindow;
    }
}
