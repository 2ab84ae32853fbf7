/* Stand-in for Umeng feedback (not served by any registry): hands out the one conversation of this process. */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    private static final Conversation DEFAULT_CONVERSATION = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return DEFAULT_CONVERSATION;
    }

    /** Syncs the default conversation with no listener. */
    public void sync() {
        DEFAULT_CONVERSATION.sync(null);
    }

    /** No audio feedback exists here. */
    public void openAudioFeedback() {
    }

    /** No push service delivers developer replies here. */
    public void openFeedbackPush() {
    }
}
