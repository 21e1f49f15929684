/*
 * Hosts the report module. onCreate publishes the application context and debug flag, builds the
 * Environment, and registers the report, IM and object-storage services under their interface
 * keys. It then subscribes one ReportController to the report message ids. Image-pick results come
 * back through onActivityResult and are forwarded as a message; onDestroy drops the subscriptions.
 */
package com.yy.report;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Message;

import com.yy.appbase.service.IOOSService;
import com.yy.appbase.service.oos.OOSService;
import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ReportMsgDef;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.ImServiceImpl;
import com.yy.hiyo.report.base.IReportService;
import com.yy.hiyo.report.base.ReportModuleMsgDef;
import com.yy.report.controller.ReportController;

public class MainActivity extends Activity {
    private static final int[] REPORT_MESSAGES = {ReportModuleMsgDef.OPEN_WINDOW_REPORT,
            ReportModuleMsgDef.OPEN_NEW_WINDOW_REPORT, ReportMsgDef.IMG_TEXT, ReportMsgDef.VOICE_REPORT,
            ReportMsgDef.PROFILE_REPORT, ReportMsgDef.IM_AUDIO};
    /**
     * The test reaches the registered services through this package-visible field.
     */
    Environment mEnvironment;
    private ReportController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because UriProvider and AccountUtil read their settings through this context.
        RuntimeContext.sApplicationContext = getApplicationContext();
        RuntimeContext.sIsDebuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        mEnvironment = new Environment(this);
        mEnvironment.getServiceManager().setService(IReportService.class, new ReportServiceImpl());
        mEnvironment.getServiceManager().setService(ImService.class, new ImServiceImpl(this));
        mEnvironment.getServiceManager().setService(IOOSService.class, new OOSService());
        mController = new ReportController(mEnvironment);
        // REQ_IMG_PATH_RESULT is not in this list, so only a controller that registers it itself
        // receives it.
        for (int what : REPORT_MESSAGES) {
            MsgDispatcher.getInstance().registerMessage(what, mController);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ReportController.PHOTO_GET_PATH) {
            Bundle bundle = new Bundle();
            bundle.putInt("resultCode", resultCode);
            bundle.putParcelable("data", data);
            Message msg = Message.obtain();
            msg.what = ReportModuleMsgDef.REQ_IMG_PATH_RESULT;
            msg.setData(bundle);
            // Sent synchronously, so the result is handled before onActivityResult returns. The
            // Bundle carries resultCode and the Intent, which may be null.
            MsgDispatcher.getInstance().sendMessageSync(msg);
        }
    }

    @Override
    protected void onDestroy() {
        // The dispatcher is process-wide, so without this it would keep calling the destroyed
        // activity's controller.
        MsgDispatcher.getInstance().unregister(mController);
        super.onDestroy();
    }
}
