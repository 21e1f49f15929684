/*
 * Drives the report module end to end under Robolectric. setUp starts a StubServer, points the
 * report and object-storage hosts and the signed-in uid at it through the "settings" preferences,
 * and builds MainActivity so its services and controller exist. Tests send messages through
 * MsgDispatcher, run main-looper work by idling the shadow looper, and poll for network results
 * with await. The stub records posted report bodies in reports and uploaded bytes in objects by
 * key.
 */
package com.yy.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ReportMsgDef;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.ImServiceImpl;
import com.yy.hiyo.report.base.IReportReqCallback;
import com.yy.hiyo.report.base.IReportService;
import com.yy.hiyo.report.base.ReportModuleMsgDef;
import com.yy.hiyo.report.base.ReportOpenEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportModuleTest {
    /**
     * Stored as the signed-in uid; TARGET is the user being reported.
     */
    private static final long ME = 100;
    private static final long TARGET = 200;
    private StubServer server;
    private ActivityController<MainActivity> activityController;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0);
        // The file name must match UriProvider.SETTINGS. commit writes at once, so the hosts and
        // uid are in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("ikxd_host", server.url()).putString("oos_host", server.url()).putLong("uid", ME).commit();
        // setup runs onCreate through onResume, which registers the services and subscribes the
        // controller.
        activityController = Robolectric.buildActivity(MainActivity.class).setup();
        activity = activityController.get();
    }

    @After
    public void tearDown() {
        // Destroying unsubscribes the controller from the process-wide dispatcher, so it can't
        // receive the next test's messages.
        activityController.destroy();
        server.stop();
    }

    @Test
    public void startRegistersControllerForMessages() {
        // The posted open message runs on idle, and the new-window report is expected to show a
        // list as the dialog content.
        open(ReportModuleMsgDef.OPEN_NEW_WINDOW_REPORT, event(null));
        assertTrue(getLatestDialog().isShowing());
        assertTrue(content() instanceof ListView);
    }

    @Test
    public void sendReportPostsJsonAndPassesErrors() throws Exception {
        // One-element arrays let the callback, which runs on a network thread, hand its results to
        // the lambdas.
        String[] answer = new String[1];
        int[] errorCode = new int[1];
        IReportReqCallback callback = new IReportReqCallback() {
            @Override
            public void onError(int code, Exception e) {
                errorCode[0] = code;
            }

            @Override
            public void onSuccess(String response) {
                answer[0] = response;
            }
        };
        // The JSON string is expected to reach the server unchanged, and the stub's answer to come
        // back as the response.
        service(IReportService.class).sendReport("{\"type\":1}", callback);
        await(() -> answer[0] != null);
        assertEquals(List.of("{\"type\":1}"), server.reports);
        assertEquals("{\"code\":0,\"id\":1}", answer[0]);

        // With the server gone the send fails, and error code 1 is expected.
        server.stop();
        service(IReportService.class).sendReport("{\"type\":1}", callback);
        await(() -> errorCode[0] != 0);
        assertEquals(1, errorCode[0]);
    }

    @Test
    public void profileReportSendsTypeSixAndShowsSuccess() throws Exception {
        // Seeds the shared UserInfoModule cache with a nick, which the profile report is expected
        // to carry.
        KvoModuleManager.getModule(UserInfoModule.class).getUserInfo(TARGET, null).nick = "Bob";
        // A report type of 0 here is expected to come out as type 6 in the JSON.
        service(IReportService.class).reportUserInfo(TARGET, 0);
        JSONObject report = awaitReport(1);
        assertEquals(6, report.getInt("type"));
        assertEquals(TARGET, report.getLong("target_uid"));
        assertEquals("Bob", report.getString("nick"));
        awaitSuccessDialog();
    }

    @Test
    public void imgTextRepliesToSenderAndSkipsMissingTarget() throws Exception {
        Object[] reply = new Object[1];
        // Replies land on the main looper, so they arrive while await idles it; obj carries a
        // Boolean result.
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), m -> {
            reply[0] = m.obj;
            return true;
        }));
        Bundle data = new Bundle();
        data.putLong("targetUid", TARGET);
        data.putStringArrayList("textList", new ArrayList<>(List.of("hello")));
        data.putStringArrayList("imgList", new ArrayList<>(List.of("img1")));
        send(ReportMsgDef.IMG_TEXT, data, replyTo);
        await(() -> reply[0] != null);
        assertEquals(Boolean.TRUE, reply[0]);
        JSONObject report = new JSONObject(server.reports.get(0));
        assertEquals(5, report.getInt("type"));
        assertEquals(TARGET, report.getLong("target_uid"));
        assertEquals("[\"hello\"]", report.getJSONArray("text_list").toString());
        assertEquals("[\"img1\"]", report.getJSONArray("img_list").toString());

        // A bundle without targetUid; the report count checked at the end stays at the one earlier
        // report.
        send(ReportMsgDef.IMG_TEXT, new Bundle(), replyTo);
        server.stop();
        // Cleared so the await below needs a new reply.
        reply[0] = null;
        send(ReportMsgDef.IMG_TEXT, data, replyTo);
        await(() -> reply[0] != null && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Boolean.FALSE, reply[0]);
        // A failed send is expected to reply FALSE and show the network_error toast.
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.reports.size());
    }

    @Test
    public void reportDialogUploadsPhotosAndSendsHistory() throws Exception {
        File shot = file("shot");
        // addMessage takes sender, receiver, content type, content and time: TARGET says "hello"
        // at 1, and ME answers "hi" at 2.
        addMessage(TARGET, ME, 1, "hello", 1);
        addMessage(ME, TARGET, 1, "hi", 2);
        open(ReportModuleMsgDef.OPEN_WINDOW_REPORT, event(shot));
        Dialog reportDialog = getLatestDialog();
        reportDialog.findViewById(R.id.report_photo_1).performClick();
        // Tapping slot 1 is expected to start an image pick for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Results for an unknown provider and a missing media id come back first; neither should
        // stop the valid pick that follows.
        for (String none : new String[]{"content://none/1", MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/99"}) {
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(none)));
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
        // A real MediaStore entry whose bytes are "photo" is returned next.
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(picked)) {
            out.write("photo".getBytes(StandardCharsets.UTF_8));
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        ((ListView) reportDialog.findViewById(R.id.report_reasons)).setItemChecked(2, true);
        // Reason 2 is expected to be sent as type 3, and the thanks dialog to show before the
        // report finishes.
        reportDialog.findViewById(R.id.report_submit).performClick();
        assertNotNull(getLatestDialog().findViewById(R.id.report_thanks_close));
        JSONObject report = awaitReport(1);
        assertEquals(3, report.getInt("type"));
        // History is expected oldest first and to include both parties' messages.
        assertEquals("[\"hello\",\"hi\"]", report.getJSONArray("text_list").toString());
        JSONArray urls = report.getJSONArray("img_list");
        Set<String> uploaded = new HashSet<>();
        for (int i = 0; i < urls.length(); i++) {
            // Cutting off the host and the slash that OOSService adds leaves the object key, e.g.
            // server.url() + "/k" gives "k".
            uploaded.add(new String(server.objects.get(urls.getString(i).substring(server.url().length() + 1)),
                    StandardCharsets.UTF_8));
        }
        // Both the capture and the picked photo were uploaded, matched by their bytes.
        assertEquals(Set.of("shot", "photo"), uploaded);
        awaitSuccessDialog();
        // deleteCaptureImgAfterReport was true, so the capture is expected to be gone after the
        // report.
        assertFalse(shot.exists());

        File secondShot = file("second");
        open(ReportModuleMsgDef.OPEN_WINDOW_REPORT, event(secondShot));
        // Cancelling is expected to delete the capture as well.
        getLatestDialog().findViewById(R.id.report_cancel).performClick();
        assertFalse(secondShot.exists());
    }

    @Test
    public void newDialogSendsOtherPartysChatAndProfile() throws Exception {
        addMessage(TARGET, ME, 1, "hello", 1);
        addMessage(ME, TARGET, 1, "mine", 2);
        // Content type 2 marks an image, so "img9" is expected in img_list.
        addMessage(TARGET, ME, 2, "img9", 3);
        open(ReportModuleMsgDef.OPEN_NEW_WINDOW_REPORT, event(null));
        ((ListView) content()).performItemClick(null, 0, 0);
        // Item 0 is expected to report the chat as type 5 with only TARGET's messages, leaving out
        // ME's "mine".
        JSONObject chat = awaitReport(1);
        assertEquals(5, chat.getInt("type"));
        assertEquals("[\"hello\"]", chat.getJSONArray("text_list").toString());
        assertEquals("[\"img9\"]", chat.getJSONArray("img_list").toString());
        awaitSuccessDialog();

        open(ReportModuleMsgDef.OPEN_NEW_WINDOW_REPORT, event(null));
        ((ListView) content()).performItemClick(null, 1, 1);
        // Item 1 is expected to send a second report, a type 6 profile report.
        JSONObject profile = awaitReport(2);
        assertEquals(6, profile.getInt("type"));
        assertEquals(TARGET, profile.getLong("target_uid"));
    }

    private <T> T service(Class<T> cls) {
        // Returns the same instances the controller uses, from the activity's ServiceManager.
        return activity.mEnvironment.getServiceManager().getService(cls);
    }

    /**
     * Inserts straight into im.db; the values follow the CREATE TABLE column order uid, peer_uid,
     * content_type, content, time.
     */
    private void addMessage(long uid, long peerUid, int contentType, String content, long time) {
        ((ImServiceImpl) service(ImService.class)).getWritableDatabase()
                .execSQL("INSERT INTO im_message VALUES (?, ?, ?, ?, ?)", new Object[]{uid, peerUid, contentType, content, time});
    }

    private static File file(String content) throws Exception {
        // The content is both the temp file's name prefix and its bytes, so an upload can be
        // traced back by its bytes.
        return Files.writeString(Files.createTempFile(content, ".jpg"), content).toFile();
    }

    private static ReportOpenEvent event(File capture) {
        ReportOpenEvent event = new ReportOpenEvent();
        event.targetUserInfo = new UserInfoKS();
        event.targetUserInfo.uid = TARGET;
        event.targetUserInfo.nick = "Bob";
        event.myName = "Me";
        // The path and delete flag are set only when a capture file is given.
        event.captureImgPath = capture == null ? null : capture.getPath();
        event.deleteCaptureImgAfterReport = capture != null;
        return event;
    }

    private static void open(int what, ReportOpenEvent event) {
        Bundle data = new Bundle();
        data.putSerializable("data", event);
        send(what, data, null);
        // Idling runs the posted dispatch, so the dialog is showing when open returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(int what, Bundle data, Messenger replyTo) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(data);
        msg.replyTo = replyTo;
        // Only posts the message; nothing is handled until the main looper idles.
        MsgDispatcher.getInstance().sendMessage(msg);
    }

    private static View content() {
        // The first child of the dialog's content frame is the view passed to setContentView, e.g.
        // the ListView of the new-window dialog.
        return ((ViewGroup) getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private JSONObject awaitReport(int count) throws Exception {
        await(() -> server.reports.size() >= count);
        // count is 1-based: awaitReport(2) returns the second recorded report.
        return new JSONObject(server.reports.get(count - 1));
    }

    private static void awaitSuccessDialog() throws Exception {
        // Waits for a dialog whose content is an ImageView, then checks that it shows
        // img_im_report_success.
        await(() -> getLatestDialog() != null && content() instanceof ImageView);
        assertTrue(getLatestDialog().isShowing());
        assertEquals(R.drawable.img_im_report_success,
                shadowOf(((ImageView) content()).getDrawable()).getCreatedFromResId());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round idles the main looper so posted callbacks run, then sleeps 10 ms. The
        // thousandth round fails with "timed out", about ten seconds in.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
