package me.renvimex.masktime.utils.upyun;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import me.renvimex.masktime.utils.MD5;

/**
 * Policy and signature of UpYun's form upload.
 */
public class UpYunUtils {

	/**
	 * Base64 of the JSON policy: where the file goes, until when the upload is allowed, bucket.
	 */
	public static String makePolicy(String saveKey, long expiration, String bucket)
			throws JSONException {
		JSONObject policy = new JSONObject();
		policy.put("bucket", bucket);
		policy.put("save-key", saveKey);
		policy.put("expiration", expiration);
		return Base64.encodeToString(policy.toString().getBytes(), Base64.NO_WRAP);
	}

	/** MD5 of "policy&apiKey". */
	public static String signature(String source) {
		return MD5.GetMD5Code(source);
	}
}
