package me.renvimex.masktime.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import me.renvimex.masktime.bean.LoginType;
import me.renvimex.masktime.network.NetHandler_;
import me.renvimex.masktime.network.result.UserInfoBean;
import me.renvimex.masktime.utils.MaskTimeUtil_;

/**
 * What the tests of the find and detail screens do as the user or the host: sign in, type a
 * search, read a screen.
 */
public final class FindScreens {

	private FindScreens() {
	}

	/** An account at the back end, stored as a phone login; returns its sign. */
	public static String signIn(Context app) {
		UserInfoBean user = NetHandler_.getInstance_(app).UploadDeviceToken("test-device").getUserInfo();
		MaskTimeUtil_.getInstance_(app).saveUserInfo(user, LoginType.PHONE);
		return user.getSign();
	}

	/** Types the key into the box and presses the keyboard's search key. */
	public static void search(Activity activity, int boxId, String key) {
		EditText box = (EditText) activity.findViewById(boxId);
		box.requestFocus();
		// The host gives the focused view to the window, as a device does.
		shadowOf(activity).setCurrentFocus(box);
		box.setText(key);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	public static ListView list(Activity activity, int pullToRefreshId) {
		return ((PullToRefreshListView) activity.findViewById(pullToRefreshId)).getRefreshableView();
	}

	/** Taps the row at the list position. */
	public static void tapRow(ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}

	/** Drags a finger over the view by dy pixels (down when positive) and lifts it. */
	public static void drag(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = dy > 0 ? 100 : view.getHeight() - 100;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** The texts shown under the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
