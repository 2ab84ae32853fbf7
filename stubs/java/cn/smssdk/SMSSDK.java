/*
 * Stand-in for the SMSSDK of cn.smssdk (not served by any registry). It asks the back end to issue
 * a code for the phone (POST http://sms.app.example/sms/send; the JVM's proxy settings lead it to
 * the back-end stand-in). The code itself is checked by the back end.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;

    private static final String TAG = "SMSSDK";
    private static final String SEND_URL = "http://sms.app.example/sms/send";
    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();

    public static void initSDK(Context context, String appKey, String appSecret) {
        Log.d(TAG, "init " + appKey);
    }

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterAllEventHandler() {
        HANDLERS.clear();
    }

    /**
     * Asks for a code on a background thread, then calls every handler from that thread with
     * EVENT_GET_VERIFICATION_CODE and RESULT_COMPLETE, or RESULT_ERROR and the failure.
     */
    public static void getVerificationCode(final String country, final String phone) {
        new Thread(() -> {
            Throwable error = send(country, phone);
            for (EventHandler handler : HANDLERS) {
                handler.afterEvent(EVENT_GET_VERIFICATION_CODE,
                        error == null ? RESULT_COMPLETE : RESULT_ERROR, error);
            }
        }, TAG).start();
    }

    /** Posts the request; null on HTTP 200, else the failure. */
    private static Throwable send(String country, String phone) {
        HttpURLConnection conn = null;
        try {
            byte[] body = ("zone=" + URLEncoder.encode(country, "UTF-8")
                    + "&phone=" + URLEncoder.encode(phone, "UTF-8")).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(SEND_URL).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            return status == HttpURLConnection.HTTP_OK ? null : new IOException("SMS request failed: HTTP " + status);
        } catch (IOException e) {
            return e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
