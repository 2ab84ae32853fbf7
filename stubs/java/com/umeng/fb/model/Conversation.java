/*
 * Stand-in for Umeng feedback (not served by any registry). There is no feedback service: the
 * conversation lives in memory and a sync reports the user's new replies as sent.
 */
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final List<Reply> replies = new ArrayList<>();
    private final List<Reply> unsent = new ArrayList<>();

    public void addUserReply(String content) {
        Reply reply = new Reply("user_reply", content);
        replies.add(reply);
        unsent.add(reply);
    }

    /** The conversation's own list, oldest first. */
    public List<Reply> getReplyList() {
        return replies;
    }

    /**
     * Sends the user's replies not sent yet and receives no developer reply. The listener, if any,
     * is called on the main thread.
     */
    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<>(unsent);
        unsent.clear();
        for (Reply reply : sent) {
            Log.i("Conversation", "feedback sent: " + reply.content);
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onSendUserReply(sent);
                listener.onReceiveDevReply(new ArrayList<Reply>());
            });
        }
    }
}
