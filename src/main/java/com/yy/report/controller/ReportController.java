/*
 * Runs the user-report flows: it opens report dialogs when asked by message, collects evidence
 * (picked photos, uploaded images and recent IM history) and sends it through
 * ReportRequestManager.sendReportReq. Two submit paths share state. onSubmitClick uploads each
 * chosen image, counts finished uploads in uploadedNum against uploadImgNum, then sendReportReq
 * adds IM history and sends with reportType + 1. reportTextImage sends ready-made text, image and
 * audio lists and answers through a Messenger or a success dialog. reportOpenEvent, reportType and
 * uploadImgUrls are shared, so an open message must come before either submit. Photo picks return
 * as a REQ_IMG_PATH_RESULT sync message and go to the dialog slot stored by reqGetImagePath.
 */
package com.yy.report.controller;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.UiThread;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.service.IOOSService;
import com.yy.appbase.service.oos.IUploadObjectCallBack;
import com.yy.appbase.service.oos.UploadObjectRequest;
import com.yy.appbase.ui.dialog.PunishToastDialog;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.FileUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.YYFileUtils;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ReportMsgDef;
import com.yy.framework.core.ui.dialog.frame.BaseDialog;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.report.base.ReportModuleMsgDef;
import com.yy.hiyo.report.base.ReportOpenEvent;
import com.yy.report.R;
import com.yy.report.msg.ReportTextImageParam;
import com.yy.report.request.ReportRequestManager;
import com.yy.report.ui.dialog.ReportDialog;
import com.yy.report.ui.dialog.ReportNewDialog;
import com.yy.report.ui.dialog.ReportThanksDialog;
import com.yy.report.uicallback.IReportViewCallBack;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Both dialogs are built with this controller as their IReportViewCallBack, so their submit,
 * cancel and photo-pick actions come back into the public methods below.
 */
public class ReportController extends DefaultWindowController implements IReportViewCallBack {
    private static final String TAG = "ReportController";
    /**
     * Request code passed to startActivityForResult when the system image picker is launched.
     */
    public static final int PHOTO_GET_PATH = 101;
    /**
     * Legacy dialog: set when the old window opens and set to null on submit or cancel, so a photo
     * result arriving after that is dropped.
     */
    private ReportDialog dialog;
    private ReportNewDialog reportDialog;
    /**
     * Number of images this submit must upload; sendReportReq runs once uploadedNum reaches it.
     */
    private int uploadImgNum = 0;
    /**
     * Counts finished uploads, both successful and failed, so one failed upload cannot stop the
     * report from being sent.
     */
    private int uploadedNum = 0;
    /**
     * Filled by upload success callbacks or by image messages from chat history, and cleared at
     * the start of each submit; the list object itself is passed as the image list of a request.
     */
    private List<String> uploadImgUrls = new ArrayList<>();
    /**
     * Picker slot 0 to 3 that the next picked photo fills; -1 until a pick is requested.
     */
    private int reqGetImgPathIndex = -1;
    /**
     * Type chosen in the dialog; the legacy path sends it as reportType + 1.
     */
    private int reportType = -1;
    /**
     * Event from the latest open message; later submit and delete calls read it, and most of them
     * check it for null.
     */
    private ReportOpenEvent reportOpenEvent;

    /**
     * Type codes passed as the type argument of sendReportReq.
     */
    private static final int CHATTING_TYPE = 5;
    private static final int PROFILE_TYPE = 6;
    private static final int CHEATING_TYPE = 3;
    private static final int PORNOGRAPHIC_TYPE = 1;
    private static final int AUDIO_TYPE = 25;
    private static final int PROFILE_AVATAR_ALBUM_TYPE = 60001;
    private static final int PROFILE_NICKNAME_SIGN_TYPE = 60002;

    public ReportController(Environment environment) {
        super(environment);
        // Only the photo-pick result is registered here; it is handled in handleMessageSync.
        registerMessage(ReportModuleMsgDef.REQ_IMG_PATH_RESULT);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == ReportModuleMsgDef.OPEN_WINDOW_REPORT) {
            // The bundle must hold a ReportOpenEvent under "data", because the next lines
            // dereference it.
            reportOpenEvent = (ReportOpenEvent) msg.getData().getSerializable("data");
            dialog = new ReportDialog(this);
            mDialogLinkManager.showDialog(dialog);
            // A capture image, if one came with the event, is preset into picker slot 0.
            if (StringUtils.isNotEmpty(reportOpenEvent.captureImgPath)) {
                dialog.onGetPhotoPath(0, reportOpenEvent.captureImgPath);
            }
        } else if (msg.what == ReportMsgDef.IMG_TEXT) {
            // Any arg1 the sender set is replaced, so text and image reports always use
            // CHATTING_TYPE.
            msg.arg1 = CHATTING_TYPE;
            handleTextImage(msg.arg1, msg.getData(), msg.replyTo);
        } else if (msg.what == ReportModuleMsgDef.OPEN_NEW_WINDOW_REPORT) {
            reportOpenEvent = (ReportOpenEvent) msg.getData().getSerializable("data");
            reportDialog = new ReportNewDialog(this);
            mDialogLinkManager.showDialog(reportDialog);
        } else if (msg.what == ReportMsgDef.VOICE_REPORT) {
            // Voice reports keep the caller's arg1 as their type.
            handleTextImage(msg.arg1, msg.getData(), msg.replyTo);
        } else if (ReportMsgDef.PROFILE_REPORT == msg.what) {
            ReportTextImageParam param = new ReportTextImageParam();
            // obj must be a Long target uid; it is unboxed into the param.
            param.targetUid = (Long) msg.obj;
            // arg1 of 0 means the default PROFILE_TYPE (6); any other value, for example 60001, is
            // sent as given. With no Messenger, success shows the submitted dialog.
            int type = msg.arg1 == 0 ? PROFILE_TYPE : msg.arg1;
            reportTextImage(type, param, null);
        } else if (ReportMsgDef.IM_AUDIO == msg.what) {
            // IM audio reports always use AUDIO_TYPE (25) and ignore arg1.
            handleTextImage(AUDIO_TYPE, msg.getData(), msg.replyTo);
        }
    }

    @Override
    public Object handleMessageSync(Message msg) {
        // The picker result bundle holds the result code under "resultCode" and the returned
        // Intent under "data".
        if (msg.what == ReportModuleMsgDef.REQ_IMG_PATH_RESULT) {
            Bundle data = msg.getData();
            int resultCode = data.getInt("resultCode");
            // A cancelled pick changes nothing.
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = data.getParcelable("data");
                if (intent != null) {
                    Uri photoUri = intent.getData();
                    // The content URI is turned into a file path; an empty path is ignored, so the
                    // dialog only receives real paths.
                    String imgPath = getImgPathFromUri(photoUri);
                    if (!FP.empty(imgPath)) {
                        onGetPhotoPath(imgPath);
                    }
                }
            }
        }
        // Every message, handled here or not, is still passed to the base class, and its result is
        // returned.
        return super.handleMessageSync(msg);
    }

    private void handleTextImage(final int type, final Bundle data,
                                 final Messenger replyTo) {
        // The bundle is read and the report sent on a background task, not on the caller's thread.
        YYTaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (null != data) {
                    ReportTextImageParam param = new ReportTextImageParam();
                    // Bundle.getLong gives 0 when the key is missing, and the check below skips
                    // uid 0 or negative uids, so nothing is reported then. The lists are null when
                    // their keys are absent.
                    param.targetUid = data.getLong("targetUid");
                    param.textList = data.getStringArrayList("textList");
                    param.imgList = data.getStringArrayList("imgList");
                    param.audioList = data.getStringArrayList("audioList");
                    if (param.targetUid > 0) {
                        reportTextImage(type, param, replyTo);
                    }
                }
            }
        });
    }

    /**
     * Puts the picked path into the slot remembered by reqGetImagePath; it does nothing when the
     * legacy dialog is gone.
     */
    private void onGetPhotoPath(String path) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "onGetPhotoPath %s", path);
        }
        if (null != dialog) {
            dialog.onGetPhotoPath(reqGetImgPathIndex, path);
        }
    }

    /**
     * The thanks dialog is shown before uploads start, and dialog is set to null so late picker
     * results are ignored. Counters reset on each submit. Example: two images start two uploads;
     * when the second callback of either kind lifts uploadedNum to 2, sendReportReq runs.
     */
    public void onSubmitClick(int selected, List<String> imgs2Upload) {
        BaseDialog dialog = new ReportThanksDialog();
        mDialogLinkManager.showDialog(dialog);
        this.dialog = null;
        uploadedNum = 0;
        uploadImgUrls.clear();
        uploadImgNum = FP.empty(imgs2Upload) ? 0 : imgs2Upload.size();
        reportType = selected;
        if (uploadImgNum == 0) {
            sendReportReq();
        } else {
            // All uploads start at once, so the URLs in uploadImgUrls follow the order in which
            // uploads finish, not the order of imgs2Upload.
            for (int i = 0; i < uploadImgNum; ++i) {
                uploadReportImg(imgs2Upload.get(i));
            }
        }
    }

    /**
     * Only slots 0 to 3 start a pick; other values are ignored. The window context is cast to
     * Activity, and a failed cast or a missing picker app is caught and logged.
     */
    public void reqGetImagePath(int selected) {
        if (selected >= 0 && selected <= 3) {
            reqGetImgPathIndex = selected;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            try {
                ((Activity) getCurrentWindow().getContext()).startActivityForResult(intent, PHOTO_GET_PATH);
            } catch (Exception e) {
                MLog.error(this, "selectPhoto fail, %s", e);
            }
        }
    }

    /**
     * Cancelling drops the legacy dialog and removes the capture image when the event asks for
     * removal after reporting.
     */
    public void onDialogCancel() {
        dialog = null;
        deleteDefaultCapture();
    }

    /**
     * Nothing is sent or logged unless the open event carries targetUserInfo. CHATTING_TYPE sends
     * chat history; the profile, cheating, avatar-album and nickname-sign types send only the
     * target uid. Any other type sends nothing, but the stat event still fires with an empty
     * report label.
     */
    public void onNewSubmitClick(int reportType) {
        this.reportType = reportType;
        uploadImgUrls.clear();
        String report = "";
        if (null != reportOpenEvent && null != reportOpenEvent.targetUserInfo) {
            if (reportType == CHATTING_TYPE) {
                sendChatMessageReportReq(reportType);
                report = "chatting";
            } else if (reportType == PROFILE_TYPE || reportType == CHEATING_TYPE
                    || reportType == PROFILE_AVATAR_ALBUM_TYPE
                    || reportType == PROFILE_NICKNAME_SIGN_TYPE) {
                // 头像相册,昵称签名走IM的举报
                ReportTextImageParam param = new ReportTextImageParam();
                param.targetUid = reportOpenEvent.targetUserInfo.getUid();
                reportTextImage(reportType, param, null);

                // Inside this branch every type except PROFILE_TYPE is labelled "cheating",
                // including 60001 and 60002.
                report = reportType == PROFILE_TYPE ? "profile" : "cheating";
            }

            // Fires for every type once targetUserInfo is present, even when no report was sent.
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20028009").put("function_id", "report")
                    .put("act_uid", String.valueOf(reportOpenEvent.targetUserInfo.uid)).put("report", report));

            reportDialog = null;
        }
    }

    /**
     * Collects the target's recent chat messages and sends them as the report; the numeric
     * arguments 29 and 1 are passed to getIMHistory as given.
     */
    private void sendChatMessageReportReq(final int reportType) {
        if (null != reportOpenEvent && null != reportOpenEvent.targetUserInfo) {
            getServiceManager().getService(ImService.class).
                    getIMHistory(29, reportOpenEvent.targetUserInfo.getUid(), 1,
                            datas -> {
                                if (MLog.isLogLevelBlowInfo()) {
                                    MLog.info(TAG, "sendReportReq");
                                }
                                // The full history dump is logged only in debuggable builds.
                                if (RuntimeContext.sIsDebuggable) {
                                    if (MLog.isLogLevelBlowInfo()) {
                                        MLog.info(TAG, "sendReportReq:%s",
                                                datas != null ? datas.toString() : "");
                                    }
                                }

                                ArrayList<String> msgList = new ArrayList<>();
                                if (datas != null && datas.size() > 0) {
                                    int size = datas.size();
                                    // The walk runs from last to first, so both lists end up in
                                    // reverse of the order getIMHistory returned.
                                    for (int i = size - 1; i >= 0; i--) {
                                        ImMessageDBBean item = datas.get(i);
                                        if (item != null) {
                                            // Messages sent by the current account are skipped, so
                                            // only the target's own content is reported.
                                            if (item.getUid() != AccountUtil.getUid()) {
                                                // Content type 2 goes into the image list and every
                                                // other type into the text list.
                                                if (item.getContentType() == 2) {
                                                    uploadImgUrls.add(item.getContent());
                                                } else {
                                                    msgList.add(item.getContent());
                                                }
                                            }
                                        }
                                    }
                                }

                                ReportTextImageParam param = new ReportTextImageParam();
                                param.targetUid = reportOpenEvent.targetUserInfo.getUid();
                                // The shared uploadImgUrls is passed itself, not a copy.
                                param.imgList = uploadImgUrls;
                                param.textList = msgList;
                                reportTextImage(reportType, param, null);
                            });
        }
    }

    private void uploadReportImg(String imgPath) {
        // Object key format is report_img/uid/millis/name; for uid 42, millis 1000 and file a.jpg
        // it becomes report_img/42/1000/a.jpg.
        String imgName = FileUtils.getFileName(imgPath);
        String url = StringUtils.formatWitUSLocal("report_img/%d/%d/%s",
                AccountUtil.getUid(), System.currentTimeMillis(), imgName);
        getServiceManager().getService(IOOSService.class).uploadFile(
                url, imgPath, new IUploadObjectCallBack() {
                    @Override
                    public void onSuccess(UploadObjectRequest request) {
                        uploadedNum++;
                        String imgurl = request.mUrl;
                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "uploadReportImg onSuccess %s",
                                    imgurl);
                        }
                        // mUrl of the finished request is the uploaded address added to the
                        // report.
                        uploadImgUrls.add(imgurl);
                        if (uploadedNum == uploadImgNum) {
                            sendReportReq();
                        }
                    }

                    @Override
                    public void onFailure(UploadObjectRequest request, int error, Exception throwable) {
                        MLog.error(TAG,
                                "uploadReportImg  onFailure %d %s",
                                error, throwable.getMessage());
                        // A failed upload still counts toward the total, so the report goes out
                        // without that image; if all uploads fail, it is sent with an empty image
                        // list.
                        uploadedNum++;
                        if (uploadedNum == uploadImgNum) {
                            sendReportReq();
                        }
                    }
                });
    }

    private void sendReportReq() {
        // The history lookup and the request are started from the main thread, whatever thread the
        // last upload callback ran on.
        YYTaskExecutor.postToMainThread(new Runnable() {
            public void run() {
                if (null != reportOpenEvent && null != reportOpenEvent.targetUserInfo) {
                    // Unlike the chat path, every message in the history is kept, including the
                    // user's own, with no split by content type.
                    getServiceManager().getService(ImService.class).
                            getIMHistory(20, reportOpenEvent.targetUserInfo.getUid(), -1,
                                    datas -> {
                                        if (MLog.isLogLevelBlowInfo()) {
                                            MLog.info(TAG, "sendReportReq");
                                        }
                                        if (RuntimeContext.sIsDebuggable) {
                                            if (MLog.isLogLevelBlowInfo()) {
                                                MLog.info(TAG, "sendReportReq:%s",
                                                        datas != null ? datas.toString() : "");
                                            }
                                        }

                                        ArrayList<String> msgList = new ArrayList<>();
                                        if (datas != null && datas.size() > 0) {
                                            int size = datas.size();
                                            for (int i = size - 1; i >= 0; i--) {
                                                ImMessageDBBean item = datas.get(i);
                                                if (item != null) {
                                                    msgList.add(item.getContent());
                                                }
                                            }
                                        }

                                        // The dialog index is shifted by one, so selection 0 is
                                        // sent as type 1; no audio list is sent on this path.
                                        ReportRequestManager.sendReportReq(reportType + 1,
                                                reportOpenEvent.targetUserInfo.getUid(),
                                                reportOpenEvent.targetUserInfo.getNick(),
                                                reportOpenEvent.targetUserInfo.getAvatar(),
                                                reportOpenEvent.myName,
                                                uploadImgUrls,
                                                msgList,
                                                null,
                                                NetworkUtils.getMac(RuntimeContext.sApplicationContext),
                                                NetworkUtils.getLocalIpAddress(),
                                                new ReportRequestManager.IReportReqCallback() {
                                                    @Override
                                                    public void onError(int code, Exception e) {
                                                        // 如果要在举报完毕删除截图的话,删除之
                                                        if (null != reportOpenEvent
                                                                && reportOpenEvent.deleteCaptureImgAfterReport
                                                                && StringUtils.isNotEmpty(reportOpenEvent.captureImgPath)) {
                                                            YYFileUtils.deleteFile(new File(reportOpenEvent.captureImgPath));
                                                        }
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        // 如果要在举报完毕删除截图的话,删除之
                                                        if (null != reportOpenEvent
                                                                && reportOpenEvent.deleteCaptureImgAfterReport
                                                                && StringUtils.isNotEmpty(reportOpenEvent.captureImgPath)) {
                                                            YYFileUtils.deleteFile(new File(reportOpenEvent.captureImgPath));
                                                        }
                                                        // showSubmittedDialog is marked @UiThread, so the
                                                        // success dialog is posted to the main thread.
                                                        YYTaskExecutor.postToMainThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showSubmittedDialog();
                                                            }
                                                        });
                                                    }
                                                });
                                    });
                }
            }
        });
    }

    /**
     * Shared by cancel; the capture image is removed only when the event asks for it and has a
     * path.
     */
    private void deleteDefaultCapture() {
        // 如果要在举报完毕删除截图的话,删除之
        if (null != reportOpenEvent && reportOpenEvent.deleteCaptureImgAfterReport
                && StringUtils.isNotEmpty(reportOpenEvent.captureImgPath)) {
            YYFileUtils.deleteFile(new File(reportOpenEvent.captureImgPath));
        }
    }

    /**
     * Resolves a picked content URI through the MediaStore DATA column. It returns "" for a null
     * URI, a null cursor, an empty cursor or a missing column, and the finally block always closes
     * the cursor.
     */
    private String getImgPathFromUri(Uri photoUri) {
        if (photoUri == null) {
            return "";
        }
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getCurrentWindow().getContext().getContentResolver().query(photoUri, filePathColumn, null, null, null);
        if (cursor == null) {
            return "";
        }
        try {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            return cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Sends a report built from ready-made lists. Nick and avatar for the target, and the
     * reporter's nick, come from UserInfoModule. The result goes back through replyTo as a Boolean
     * in obj when a Messenger is given; otherwise only success shows the submitted dialog.
     */
    private void reportTextImage(int type, ReportTextImageParam param,
                                 final Messenger replyTo) {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "reportTextImage type %s, param %s", type,
                    param);
        }
        // getUserInfo is called with a null callback, and its returned object is used right away
        // for nick and avatar.
        UserInfoKS userinfo = KvoModuleManager.getModule(UserInfoModule.class).getUserInfo(param.targetUid, null);
        UserInfoKS myinfo = KvoModuleManager.getModule(UserInfoModule.class).getUserInfo(AccountUtil.getUid(), null);

        ReportRequestManager.sendReportReq(type, param.targetUid, userinfo.getNick(), userinfo.getAvatar(),
                myinfo.nick, param.imgList, param.textList, param.audioList, NetworkUtils.getMac(RuntimeContext.sApplicationContext),
                NetworkUtils.getLocalIpAddress(), new ReportRequestManager.IReportReqCallback() {
                    @Override
                    public void onError(int code, Exception e) {
                        MLog.error(TAG, "reportTextImage onError", e);
                        // On error the reply or dialog step runs with false, and a network-error
                        // toast is also shown whether or not a Messenger was given.
                        onResponse(false);
                        YYTaskExecutor.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(mContext, R.string.network_error, Toast.LENGTH_SHORT);
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        onResponse(true);
                    }

                    private void onResponse(final boolean success) {
                        if (MLog.isLogLevelBlowInfo()) {
                            MLog.info(TAG, "reportTextImage onResponse %b", success);
                        }
                        YYTaskExecutor.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // With a Messenger, the result is only sent back and this
                                    // controller shows no dialog.
                                    if (null != replyTo) {
                                        Message msg = Message.obtain();
                                        msg.obj = success;
                                        replyTo.send(msg);
                                    } else {
                                        if (success) {
                                            showSubmittedDialog();
                                        }
                                    }
                                } catch (Exception e) {
                                    MLog.error(TAG, e);
                                }
                            }
                        });
                    }
                });
    }

    @UiThread
    private void showSubmittedDialog() {
        if (MLog.isLogLevelBlowInfo()) {
            MLog.info(TAG, "showSubmittedDialog");
        }
        // Shows the report-success image as a full-screen dialog.
        mDialogLinkManager.showFullscreenDialog(new PunishToastDialog(R.drawable.img_im_report_success));
    }
}
