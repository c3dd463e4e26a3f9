/*
 * Robolectric base for the app tests. One backend replacement runs per JVM on free ports, and F's
 * host and ports are pointed at it before each test. After each test it waits for ThreadUtil's
 * pool to go idle, stops the socket manager and clears registered activities, so no work spills
 * into the next test. waitFor drives the main looper because background runnables post their
 * results there.
 */
package cn.com.tx.aus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import backend.AusBackend;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.ThreadUtil;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the backend replacement on free local ports, F pointed at it, a clean state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Static, so it lives on across test classes in one JVM; it is started lazily by the first
	 * test.
	 */
	protected static AusBackend backend;

	@Before
	public void startApp() throws Exception {
		if (backend == null) {
			// Port 0 asks for free ports; the ports actually chosen are read back below.
			backend = AusBackend.start(0, 0);
		}
		F.SERVER_HOST = "127.0.0.1";
		F.HTTP_PORT = backend.getHttpPort();
		F.SOCKET_PORT = backend.getSocketPort();
		// Every test begins logged out, with the system state reset to ORIGIN.
		F.user = null;
		F.PRE_SYSTEM_STATE = F.SystemState.ORIGIN;
		BaseActivity.clearAll();
		setTopPackage("cn.com.la.aus");
	}

	@After
	public void stopApp() throws Exception {
		// the app's background work ends inside its own test
		waitForBackground();
		SocketManager.getInstance().stop();
		BaseActivity.clearAll();
	}

	/** Waits until no runnable of the app's ThreadUtil is running. */
	protected static void waitForBackground() throws Exception {
		Field pool = ThreadUtil.class.getDeclaredField("pool");
		pool.setAccessible(true);
		ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(null);
		// Counts only running tasks; a cached pool hands work straight to threads, so nothing
		// waits unseen in a queue.
		waitFor(() -> executor.getActiveCount() == 0);
	}

	/** The host's part: which app's activity is on top of the running task. */
	protected static void setTopPackage(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Top");
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Robolectric's ActivityManager shadow answers running-task queries with this single task.
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** Runs the main looper until the condition holds (background runnables post to it), 10 s at most. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling first lets posted callbacks run before each check of the condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		// Checked once more after the deadline, so a failure carries this message.
		assertTrue("condition not reached in 10 s", condition.getAsBoolean());
	}
}
