package me.renvimex.masktime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.renvimex.masktime.utils.MaskTimeUtil_;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs a test against the app as Robolectric hosts it, with the back-end stand-in behind the
 * JVM's proxy. The app's singletons outlive one test in Robolectric's sandbox, so they are
 * dropped after each test, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static final String[] SINGLETONS = { "me.renvimex.masktime.utils.MaskTimeUtil_",
			"me.renvimex.masktime.utils.SharedPreferencesUtils_",
			"me.renvimex.masktime.utils.MyTimeUtils_", "me.renvimex.masktime.utils.DialogUtils_",
			"me.renvimex.masktime.utils.AnimUtils_", "me.renvimex.masktime.database.DBHelper_",
			"me.renvimex.masktime.network.NetHandler_" };

	protected BackendServer server;
	protected Application app;

	@Before
	public void startBackend() {
		server = BackendServer.start(0);
		app = RuntimeEnvironment.getApplication();
		// The optional update was offered today already, so its prompt keeps out of other screens' tests.
		MaskTimeUtil_ utils = MaskTimeUtil_.getInstance_(app);
		utils.saveUpdateAPPDate(utils.getCurrentTime(false));
	}

	@After
	public void dropProcessState() throws Exception {
		server.stop();
		for (String name : SINGLETONS) {
			setStatic(Class.forName(name), "instance_", null);
		}
		Class<?> helpers = Class.forName("com.j256.ormlite.android.apptools.OpenHelperManager");
		setStatic(helpers, "helper", null);
		setStatic(helpers, "instanceCount", 0);
		com.j256.ormlite.dao.DaoManager.clearCache();
		setStatic(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
		setStatic(com.squareup.picasso.Picasso.class, "singleton", null);
		MainApp.mCurrentActivity = null;
		// Background loops a test leaves running (the clock's rings) keep the old pool's threads.
		BackgroundExecutor.setExecutor(Executors.newScheduledThreadPool(2 * Runtime.getRuntime()
				.availableProcessors()));
	}

	private static void setStatic(Class<?> type, String field, Object value) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** The requests the stand-in has had on that path, oldest first. */
	protected List<BackendServer.Request> requests(String path) {
		List<BackendServer.Request> found = new ArrayList<BackendServer.Request>();
		for (BackendServer.Request r : server.requests()) {
			if (r.path.equals(path)) {
				found.add(r);
			}
		}
		return found;
	}

	/** The latest request on that path, or null. */
	protected BackendServer.Request last(String path) {
		List<BackendServer.Request> found = requests(path);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	/** The page at the URL as a web view gets it with these headers, through the stand-in. */
	protected static String fetch(String url, Map<String, String> headers) throws Exception {
		URLConnection c = new URL(url).openConnection();
		for (Map.Entry<String, String> h : headers.entrySet()) {
			c.setRequestProperty(h.getKey(), h.getValue());
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	/** Lets background work run again: first the work held so far, each task to its end. */
	protected static void releaseHeld(List<Runnable> held) throws Exception {
		ExecutorService pool = Executors.newScheduledThreadPool(2);
		BackgroundExecutor.setExecutor(pool);
		for (Runnable task : held) {
			pool.submit(task).get();
		}
	}

	/**
	 * Runs the main looper until the condition holds, while background work goes on; fails after
	 * ten seconds.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("condition not met in 10 s");
			}
			Thread.sleep(20);
		}
	}
}
