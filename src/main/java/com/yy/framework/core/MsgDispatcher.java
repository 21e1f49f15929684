/*
 * Routes integer message ids to the controllers subscribed to them, in subscription order, through
 * one process-wide instance. Posted messages run every handler later on the main thread. Sync
 * messages run on the calling thread and stop at the first non-null answer.
 */
package com.yy.framework.core;

import android.os.Message;

import com.yy.appbase.core.DefaultWindowController;
import com.yy.base.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgDispatcher {
    private static final MsgDispatcher sInstance = new MsgDispatcher();
    /**
     * A controller registered twice for an id is listed twice and called twice.
     */
    private final Map<Integer, List<DefaultWindowController>> mControllers = new HashMap<>();

    public static MsgDispatcher getInstance() {
        return sInstance;
    }

    public synchronized void registerMessage(int what, DefaultWindowController controller) {
        mControllers.computeIfAbsent(what, k -> new ArrayList<>()).add(controller);
    }

    /**
     * Removes one occurrence per id; lists left empty stay in the map.
     */
    public synchronized void unregister(DefaultWindowController controller) {
        for (List<DefaultWindowController> controllers : mControllers.values()) {
            controllers.remove(controller);
        }
    }

    /**
     * Copies under the lock, so handlers can subscribe or unsubscribe during dispatch without
     * breaking the loop; an id with no subscribers gives an empty list.
     */
    private synchronized List<DefaultWindowController> getControllers(int what) {
        return new ArrayList<>(mControllers.getOrDefault(what, new ArrayList<>()));
    }

    /**
     * Delivers the message to handleMessage on the main thread.
     */
    public void sendMessage(final Message msg) {
        // The message is read only when the post runs, so its fields must not change before then.
        YYTaskExecutor.postToMainThread(() -> {
            for (DefaultWindowController controller : getControllers(msg.what)) {
                controller.handleMessage(msg);
            }
        });
    }

    /**
     * Calls handleMessageSync on this thread and returns the first answer that is not null.
     */
    public Object sendMessageSync(Message msg) {
        // Stops at the first answer: if A returns null and B returns "x", then C is never called
        // and "x" is returned.
        for (DefaultWindowController controller : getControllers(msg.what)) {
            Object result = controller.handleMessageSync(msg);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
