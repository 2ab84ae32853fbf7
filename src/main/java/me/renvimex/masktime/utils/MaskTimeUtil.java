package me.renvimex.masktime.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.renvimex.masktime.MainApp;
import me.renvimex.masktime.R;
import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.bean.MaskInfo;
import me.renvimex.masktime.database.DBHelper;
import me.renvimex.masktime.network.NetHandler;
import me.renvimex.masktime.network.result.UserInfoBean;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The user's and the app's stored state, and small helpers the screens share.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MaskTimeUtil {

	/** Prefs file of the signed-in user. */
	private static final String USER_FILE = "userInfo";
	/** Prefs file of the app's own state. */
	private static final String APP_FILE = "appState";

	/** Host that turns the back end's image paths into URLs. */
	private static final String IMG_HOST = "http://img.app.example";

	/** Star sizes for setStar. */
	public static final int STAR_LARGE = 225;
	public static final int STAR_SMALL = 226;

	@RootContext
	Context mContext;
	@Bean
	SharedPreferencesUtils mPrefs;
	@Bean
	DBHelper dbHelper;

	// ---------------- user ----------------

	/**
	 * The stored user, never null; empty fields before any save, level at least 1.
	 */
	public UserInfoBean loadUserInfo() {
		UserInfoBean bean = new UserInfoBean();
		bean.setSign(mPrefs.getString(USER_FILE, "sign"));
		bean.setAccount(mPrefs.getString(USER_FILE, "account"));
		bean.setLevel(Math.max(1, mPrefs.getInt(USER_FILE, "level")));
		bean.setScore(mPrefs.getFloat(USER_FILE, "score"));
		bean.setBirthday(mPrefs.getString(USER_FILE, "birthday"));
		bean.setGender(mPrefs.getString(USER_FILE, "gender"));
		bean.setFace(mPrefs.getString(USER_FILE, "face"));
		bean.setLoginType(LoginType.getType(mPrefs.getInt(USER_FILE, "loginType")));
		return bean;
	}

	/**
	 * Stores every field of the user and how it signed in. A null user stores the type only.
	 */
	public void saveUserInfo(UserInfoBean bean, LoginType type) {
		if (bean != null) {
			mPrefs.setString(USER_FILE, "sign", bean.getSign());
			mPrefs.setString(USER_FILE, "account", bean.getAccount());
			mPrefs.setInt(USER_FILE, "level", bean.getLevel());
			mPrefs.setFloat(USER_FILE, "score", bean.getScore());
			mPrefs.setString(USER_FILE, "birthday", bean.getBirthday());
			mPrefs.setString(USER_FILE, "gender", bean.getGender());
			mPrefs.setString(USER_FILE, "face", bean.getFace());
		}
		mPrefs.setInt(USER_FILE, "loginType", type.getValue());
	}

	/**
	 * Sets how the user is signed in. NONE (logout) also clears the stored user.
	 */
	public void saveUserInfo(LoginType type) {
		if (type == LoginType.NONE) {
			mContext.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).edit().clear().commit();
		}
		mPrefs.setInt(USER_FILE, "loginType", type.getValue());
	}

	public String getUserSign() {
		return mPrefs.getString(USER_FILE, "sign");
	}

	public String getUserGender() {
		return mPrefs.getString(USER_FILE, "gender");
	}

	public void saveUserGender(String gender) {
		mPrefs.setString(USER_FILE, "gender", gender);
	}

	public void saveUserBirthday(String birthday) {
		mPrefs.setString(USER_FILE, "birthday", birthday);
	}

	public void saveUserName(String name) {
		mPrefs.setString(USER_FILE, "account", name);
	}

	public float getScore() {
		return mPrefs.getFloat(USER_FILE, "score");
	}

	public void saveScore(float score) {
		mPrefs.setFloat(USER_FILE, "score", score);
	}

	// ---------------- timing ----------------

	/** Whether a mask countdown is running. */
	public synchronized boolean getTimingState() {
		return mPrefs.getBoolean(APP_FILE, "timingState");
	}

	public synchronized void setTimingState(boolean timing) {
		mPrefs.setBoolean(APP_FILE, "timingState", timing);
	}

	/** Slot of the selected mask on the clock, -1 for none. */
	public synchronized int getCurrentIndex() {
		return mPrefs.getInt(APP_FILE, "currentIndex");
	}

	public synchronized void setCurrentIndex(int index) {
		mPrefs.setInt(APP_FILE, "currentIndex", index);
	}

	/** Server id of the mask being timed: 0 the general mask, -1 none. */
	public synchronized int getCurrentMaskId() {
		return mPrefs.getInt(APP_FILE, "currentMaskId");
	}

	public synchronized void saveCurrentMaskId(int id) {
		mPrefs.setInt(APP_FILE, "currentMaskId", id);
	}

	public void saveTimingStartTime() {
		mPrefs.setString(APP_FILE, "timingStartTime", getCurrentTime(true));
	}

	public String getTimingStartTime() {
		return mPrefs.getString(APP_FILE, "timingStartTime");
	}

	/**
	 * Stores the general mask's time addition and gives it to the general mask's row.
	 */
	public void saveTimeAdditionCommon(int seconds) {
		mPrefs.setInt(APP_FILE, "timeAdditionCommon", seconds);
		dbHelper.updateMaskInfoUserTime(0, seconds);
	}

	/**
	 * Empties the mask library, then seeds the general mask again as the database does on
	 * creation, since the clock always reads it.
	 */
	public void clearMaskInfoDB() {
		dbHelper.clearMaskInfo();
		MaskInfo info = new MaskInfo();
		info.setServerId(0);
		info.setImgUrl("EFFECT_COMMON_IMG_URL");
		info.setMaskName("通用功效");
		info.setBaseTime(15 * 60);
		info.setTimeUser(Math.max(0, mPrefs.getInt(APP_FILE, "timeAdditionCommon")));
		dbHelper.addMaskInfo(info);
	}

	/** True once skin test scores are stored. */
	public boolean getIsAlreadyTest() {
		return !dbHelper.getAllSkinTestResultScore().isEmpty();
	}

	// ---------------- app state ----------------

	/** -1 until the first start has been counted. */
	public int getStartCnt() {
		return mPrefs.getInt(APP_FILE, "startCnt");
	}

	public void saveStartCnt(int cnt) {
		mPrefs.setInt(APP_FILE, "startCnt", cnt);
	}

	public void saveDeviceToken(String token) {
		mPrefs.setString(APP_FILE, "deviceToken", token);
	}

	public String getDeviceToken() {
		return mPrefs.getString(APP_FILE, "deviceToken");
	}

	/** Whether unread messages wait. */
	public void saveMsgReadState(boolean unread) {
		mPrefs.setBoolean(APP_FILE, "msgReadState", unread);
	}

	public boolean getMsgReadState() {
		return mPrefs.getBoolean(APP_FILE, "msgReadState");
	}

	/** Whether a scanned mask waits for its upload. */
	public void saveUploadMaskInfoState(boolean pending) {
		mPrefs.setBoolean(APP_FILE, "uploadMaskInfoState", pending);
	}

	public boolean getUploadMaskInfoState() {
		return mPrefs.getBoolean(APP_FILE, "uploadMaskInfoState");
	}

	public void saveUpdateForced(boolean forced) {
		mPrefs.setBoolean(APP_FILE, "updateForced", forced);
	}

	public void saveUpdateAPPDate(String date) {
		mPrefs.setString(APP_FILE, "updateAPPDate", date);
	}

	public String getUpdateAPPDate() {
		return mPrefs.getString(APP_FILE, "updateAPPDate");
	}

	// ---------------- time ----------------

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss", or as "yyyy-MM-dd" without the time.
	 */
	public String getCurrentTime(boolean withTime) {
		return new SimpleDateFormat(withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.US)
				.format(new Date());
	}

	/**
	 * Seconds from start to end, both in getCurrentTime(true) format; 0 when one can't be read.
	 */
	public long secondsBetween(String start, String end) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		try {
			return (format.parse(end).getTime() - format.parse(start).getTime()) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	// ---------------- device ----------------

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Registers the receiver for connectivity changes. */
	public void initNetReceiver(BroadcastReceiver receiver) {
		mContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Whether the main screen is alive (it sets MainApp.mCurrentActivity). */
	public boolean judgeAppIsRunning() {
		Activity activity = MainApp.mCurrentActivity;
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}

	/** Whether an activity of that class exists now. */
	public boolean judgeActivityIsRunning(String className) {
		return MainApp.isActivityRunning(className);
	}

	public boolean checkApkExist(String packageName) {
		try {
			mContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public String getLocalVersion() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The headers NetHandler sends, for pages loaded in a WebView. */
	public Map<String, String> getHttpHeader() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put(NetHandler.HEADER_CLIENT_PLATFORM, "android");
		headers.put(NetHandler.HEADER_CLIENT_LANGUAGE, Locale.getDefault().toString());
		headers.put(NetHandler.HEADER_CLIENT_VERSION, getLocalVersion());
		return headers;
	}

	public int getScreenHeight() {
		return mContext.getResources().getDisplayMetrics().heightPixels;
	}

	public int dp2Pixels(float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics()));
	}

	// ---------------- views ----------------

	/**
	 * A full URL for an image path of the back end; null (the placeholder) when there is none.
	 */
	public String formatImgUrl(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		return url.startsWith("http") ? url : IMG_HOST + (url.startsWith("/") ? "" : "/") + url;
	}

	/**
	 * Fills five stars for a score of 0 to 5: full, half or empty; type STAR_LARGE or STAR_SMALL.
	 */
	public void setStar(ImageView[] stars, float score, int type) {
		boolean large = type == STAR_LARGE;
		for (int i = 0; i < stars.length; i++) {
			int res;
			if (score >= i + 1) {
				res = large ? R.drawable.icon_rating_large_pre : R.drawable.icon_rating_small_pre;
			} else if (score >= i + 0.5f) {
				res = large ? R.drawable.icon_rating_large_half : R.drawable.icon_rating_small_half;
			} else {
				res = large ? R.drawable.icon_rating_large : R.drawable.icon_rating_small;
			}
			stars[i].setImageResource(res);
		}
	}

	public void setBtnClickable(Button button) {
		button.setEnabled(true);
		button.setBackgroundResource(R.drawable.btn_clickable);
		button.setTextColor(mContext.getResources().getColor(R.color.btn_clickable_text_color));
	}

	public void setBtnDisable(Button button) {
		button.setEnabled(false);
		button.setBackgroundResource(R.drawable.btn_disable);
		button.setTextColor(mContext.getResources().getColor(R.color.btn_disable_text_color));
	}

	/** Makes a list inside a ScrollView as tall as all its rows. */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	// ---------------- files ----------------

	public String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** Creates the folder when missing and returns its path. */
	public String newDir(String path) {
		new File(path).mkdirs();
		return path;
	}

	/** A new file on external storage for the camera and the crop to write. */
	public Uri getCatchFileUri() {
		File dir = new File(newDir(getSDPath() + "/masktime/cache/"));
		return Uri.fromFile(new File(dir, UUID.randomUUID().toString() + ".jpg"));
	}
}
