/* Stand-in for Umeng feedback (not served by any registry): one message of a feedback conversation. */
package com.umeng.fb.model;

/**
 * A reply; type is "user_reply" for the user's messages and "dev_reply" for the developer's.
 */
public class Reply {

    public String type;
    public String content;

    Reply(String type, String content) {
        this.type = type;
        this.content = content;
    }
}
