/*
 * Carries out reports in two ways. sendReport posts a JSON string to the submit path on the host
 * that UriProvider gives, then passes the outcome to an optional callback. reportUserInfo makes no
 * network call and sends the uid and report type to MsgDispatcher as a message. The two methods
 * share no state.
 */
package com.yy.report

import android.os.Message
import com.yy.appbase.envsetting.uriprovider.UriProvider
import com.yy.appbase.http.BaseResponseBean
import com.yy.appbase.http.HttpUtil
import com.yy.appbase.http.INetOriginRespCallback
import com.yy.base.logger.MLog
import com.yy.framework.core.MsgDispatcher
import com.yy.framework.core.ReportMsgDef
import com.yy.hiyo.report.base.IReportReqCallback
import com.yy.hiyo.report.base.IReportService
import okhttp3.Call

class ReportServiceImpl : IReportService {
    companion object {
        const val TAG = "ReportServiceImpl"
    }

    override fun sendReport(paramJson: String, callBack: IReportReqCallback?) {
        val url = "${UriProvider.getIkxdSvrHost()}/inform_against/submit"
        if (MLog.isLogLevelBlowInfo())
            MLog.info(TAG, "send report request, json:%s,url:%s", paramJson, url)
        HttpUtil.postString()
            .url(url)
            .content(paramJson)
            .execute(object : INetOriginRespCallback {
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    if (MLog.isLogLevelBlowInfo())
                        MLog.info(TAG, "send report request error = $e")
                    // On failure the callback gets code 1 and the exception, which may be null; if
                    // callBack is null the result is dropped.
                    callBack?.onError(1, e)
                }

                override fun onResponse(response: String, res: BaseResponseBean<String>?, id: Int) {
                    // The raw response string is forwarded unparsed, and res and id go unused.
                    callBack?.onSuccess(response)
                }
            })
    }

    override fun reportUserInfo(uid: Long, reportType: Int) {
        val msg = Message.obtain()
        msg.what = ReportMsgDef.PROFILE_REPORT
        // The uid is boxed into obj as a Long, so handlers of PROFILE_REPORT must read it back as
        // Long and take the report type from arg1.
        msg.obj = uid
        msg.arg1 = reportType
        MsgDispatcher.getInstance().sendMessage(msg)
    }
}
