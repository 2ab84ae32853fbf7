/* Stand-in for the Umeng social SDK (not served by any registry): the callbacks of sign-in, user info and share. */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

    /** Result of a sign-in (authorization) on a platform. */
    public interface UMAuthListener {

        void onStart(SHARE_MEDIA platform);

        void onComplete(Bundle value, SHARE_MEDIA platform);

        void onError(SocializeException e, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    /** Result of a user info request: a status code and the platform's fields. */
    public interface UMDataListener {

        void onStart();

        void onComplete(int status, Map<String, Object> info);
    }

    /** Result of a share. */
    public interface SnsPostListener {

        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
