/*
 * Stand-in for the Umeng social SDK's service (not served by any registry). Sign-in services are not
 * rebuilt: it answers as one would, with one account per platform on this install, so that the
 * app's own code after sign-in runs. Sharing only checks what would be posted.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class UMSocialService {

    private static final String TAG = "UMSocialService";
    /** The app's SharedPreferences file that keeps this install's platform accounts. */
    private static final String PREFS = "umeng_social_stub";
    private static final int ST_CODE_ERROR = 40000;
    private static final Random RANDOM = new Random();

    private String shareText;
    private UMImage shareImage;

    public SocializeConfig getConfig() {
        return SocializeConfig.global();
    }

    /**
     * Signs in on the platform: onStart, then onComplete with the account's uid and a new
     * access_token, on the main thread.
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
        SharedPreferences prefs = prefs(context);
        final Bundle value = new Bundle();
        value.putString("uid", uid(prefs, platform));
        value.putString("access_token", newToken(prefs, platform));
        post(() -> {
            listener.onStart(platform);
            listener.onComplete(value, platform);
        });
    }

    /** Answers status 200 with the signed-in account's fields, in the platform's own keys and types. */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final UMDataListener listener) {
        SharedPreferences prefs = prefs(context);
        String uid = uid(prefs, platform);
        String tail = uid.substring(uid.length() - 4).toLowerCase(Locale.US);
        boolean male = (uid.hashCode() & 1) == 0;
        String avatar = "http://avatar.app.example/" + platform.name().toLowerCase(Locale.US) + "/" + uid + ".png";
        final Map<String, Object> info = new HashMap<>();
        switch (platform) {
        case WEIXIN:
            info.put("unionid", uid);
            info.put("openid", id(prefs, "openid_" + platform.name(), false));
            info.put("nickname", "wx_" + tail);
            info.put("sex", male ? 1 : 2);
            info.put("headimgurl", avatar);
            break;
        case SINA:
            info.put("uid", Long.valueOf(uid));
            info.put("screen_name", "weibo_" + tail);
            info.put("gender", male ? 1 : 0);
            info.put("access_token", token(prefs, platform));
            info.put("profile_image_url", avatar);
            break;
        default:
            info.put("screen_name", platform.name().toLowerCase(Locale.US) + "_" + tail);
            info.put("gender", male ? "男" : "女");
            info.put("profile_image_url", avatar);
            break;
        }
        post(() -> {
            listener.onStart();
            listener.onComplete(200, info);
        });
    }

    public void setShareContent(String text) {
        shareText = text;
    }

    public void setShareMedia(UMImage image) {
        shareImage = image;
    }

    /**
     * Answers success when there is text or an image to post and the image, if any, is a file that
     * exists; otherwise an error code. Called back on the main thread.
     */
    public void postShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
        File file = shareImage == null ? null : shareImage.getFile();
        boolean hasContent = !TextUtils.isEmpty(shareText) || shareImage != null;
        boolean imageOk = shareImage == null || (file != null && file.isFile());
        final int code = hasContent && imageOk ? StatusCode.ST_CODE_SUCCESSED : ST_CODE_ERROR;
        Log.i(TAG, "share to " + platform + " (" + code + "): " + shareText + (file == null ? "" : " + " + file));
        post(() -> {
            listener.onStart();
            listener.onComplete(platform, code, new SocializeEntity());
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** This install's account id on the platform; Sina ids are numbers. */
    private static String uid(SharedPreferences prefs, SHARE_MEDIA platform) {
        return id(prefs, "uid_" + platform.name(), platform == SHARE_MEDIA.SINA);
    }

    private static String token(SharedPreferences prefs, SHARE_MEDIA platform) {
        return id(prefs, "token_" + platform.name(), false);
    }

    /** Issues a new access token for the platform and keeps it. */
    private static synchronized String newToken(SharedPreferences prefs, SHARE_MEDIA platform) {
        prefs.edit().remove("token_" + platform.name()).apply();
        return token(prefs, platform);
    }

    /** The random id kept under key, made on first use. */
    private static synchronized String id(SharedPreferences prefs, String key, boolean numeric) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = numeric ? String.valueOf(1000000000L + RANDOM.nextInt(Integer.MAX_VALUE))
                    : UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
