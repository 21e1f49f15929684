/*
 * Base for screen controllers: it takes the activity context and services from an Environment and
 * owns a DialogLinkManager for its own dialogs. Subclasses override handleMessage for posted
 * messages and handleMessageSync for direct calls. The defaults ignore the message and answer
 * null, so a sync caller moves on to the next controller.
 */
package com.yy.appbase.core;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ServiceManager;
import com.yy.framework.core.ui.dialog.DialogLinkManager;

/**
 * A controller that gets the messages it registers for from MsgDispatcher.
 */
public class DefaultWindowController {
    protected final Context mContext;
    protected final DialogLinkManager mDialogLinkManager;
    private final Environment mEnvironment;

    public DefaultWindowController(Environment environment) {
        mEnvironment = environment;
        mContext = environment.getContext();
        mDialogLinkManager = new DialogLinkManager(mContext);
    }

    /**
     * Each call adds one subscription, so registering the same id twice makes this controller get
     * that message twice.
     */
    protected void registerMessage(int what) {
        MsgDispatcher.getInstance().registerMessage(what, this);
    }

    public void handleMessage(Message msg) {
    }

    public Object handleMessageSync(Message msg) {
        return null;
    }

    public ServiceManager getServiceManager() {
        return mEnvironment.getServiceManager();
    }

    public View getCurrentWindow() {
        return mEnvironment.getCurrentWindow();
    }
}
