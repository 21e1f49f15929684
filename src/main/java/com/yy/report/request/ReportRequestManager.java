/*
 * Turns report fields into one JSON object, e.g. type 5 with texts ["hi"] gives
 * {"type":5,…,"text_list":["hi"],…}. It sends the object through a new ReportServiceImpl rather
 * than the registered service, then forwards the outcome to its own callback, which drops the
 * response body.
 */
package com.yy.report.request;

import com.yy.report.ReportServiceImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ReportRequestManager {
    public interface IReportReqCallback {
        void onError(int code, Exception e);

        void onSuccess();
    }

    public static void sendReportReq(int type, long targetUid, String nick, String avatar, String myName,
                                     List<String> imgList, List<String> textList, List<String> audioList,
                                     String mac, String ip, final IReportReqCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type).put("target_uid", targetUid).put("nick", nick).put("avatar", avatar)
                    .put("my_name", myName).put("img_list", new JSONArray(imgList))
                    .put("text_list", new JSONArray(textList)).put("audio_list", new JSONArray(audioList))
                    .put("mac", mac).put("ip", ip);
        } catch (JSONException e) {
            // A JSONException is thrown on the caller's thread instead of reaching the callback.
            throw new IllegalArgumentException(e);
        }
        // Adapts the base IReportReqCallback: errors keep their code and exception, and success
        // loses its body.
        new ReportServiceImpl().sendReport(json.toString(), new com.yy.hiyo.report.base.IReportReqCallback() {
            @Override
            public void onError(int code, Exception e) {
                callback.onError(code, e);
            }

            @Override
            public void onSuccess(String response) {
                callback.onSuccess();
            }
        });
    }
}
