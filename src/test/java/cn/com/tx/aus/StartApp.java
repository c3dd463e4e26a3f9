/*
 * Drives the app like a device launch, for watching rather than asserting. It starts
 * StartActivity, then every 100 ms advances the main looper by 250 ms and follows activity starts
 * and finishes by hand. stack mirrors the back stack of ActivityControllers, with the top last.
 * shown holds the signature of the last recorded screen, so an unchanged screen is not recorded
 * again. Each recorded screen is printed as its class, current tab and visible texts, and drawn to
 * a numbered PNG.
 */
package cn.com.tx.aus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.com.tx.aus.activity.StartActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, for a person to watch (not a test; surefire's default includes skip it):
 * mvn -q test -Dtest=StartApp [-Dapp.seconds=6] [-Dapp.register=true]
 * The backend replacement runs on 127.0.0.1 (AppTest), StartActivity is launched, every started activity
 * is followed, and each screen is printed with its visible texts and drawn to target/startapp/NN-Name.png.
 * With app.register the register button is tapped and the app is then started a second time.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp extends AppTest {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final File shots = new File("target/startapp");
	/**
	 * Numbers screenshots across both runs, so file names stay unique.
	 */
	private int shotNo;
	private String shown = "";

	@Test
	public void start() throws Exception {
		shots.mkdirs();
		// Boolean.getBoolean reads a system property, so only -Dapp.register=true enables the tap.
		boolean register = Boolean.getBoolean("app.register");
		run(register);
		if (register) {
			log("second start");
			// Tears the activities down top first, as Android would, before a fresh second start.
			for (int i = stack.size() - 1; i >= 0; i--) {
				stack.get(i).pause().stop().destroy();
			}
			stack.clear();
			run(false);
		}
	}

	private void run(boolean register) throws Exception {
		stack.add(Robolectric.buildActivity(StartActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)).setup());
		show();
		// app.seconds is wall-clock time per run, 6 by default.
		long end = System.currentTimeMillis() + Long.getLong("app.seconds", 6) * 1000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(100);
			// Each loop runs 250 ms of looper time for 100 ms of sleep, so delayed posts such as
			// timers fire faster than in real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			follow();
			if (!signature().equals(shown)) {
				show();
			}
			// register is cleared after the tap, so the tap happens at most once per run.
			if (register && top().getClass().getSimpleName().equals("CLRegisterActivity")) {
				View button = top().findViewById(top().getResources().getIdentifier("register", "id", top().getPackageName()));
				log("tap register");
				button.performClick();
				register = false;
			}
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	private void follow() throws Exception {
		Intent next;
		// Robolectric only records started intents; each one is built and set up here as a real
		// activity.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			ActivityController<? extends Activity> prev = stack.get(stack.size() - 1);
			log(prev.get().getClass().getSimpleName() + " started " + next.getComponent().getShortClassName());
			// Same order as Android: pause the old activity, create and resume the new one, then
			// stop the old one.
			prev.pause();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			stack.add(Robolectric.buildActivity(cls, next).setup());
			prev.stop();
			// An activity that finished while starting the next one is destroyed rather than kept
			// beneath it.
			if (prev.get().isFinishing()) {
				prev.destroy();
				stack.remove(prev);
			}
		}
		// Pops finished activities and restarts the one now on top; the root is never popped, so
		// top() always has an element.
		while (stack.size() > 1 && top().isFinishing()) {
			ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
			log(gone.get().getClass().getSimpleName() + " finished");
			gone.pause().stop().destroy();
			stack.get(stack.size() - 1).restart().resume();
		}
	}

	@SuppressWarnings("deprecation")
	private String signature() {
		Activity a = top();
		StringBuilder sb = new StringBuilder(a.getClass().getName());
		if (a instanceof ActivityGroup) {
			// For a tab host, the current child is added, because switching tabs leaves the host's
			// class unchanged.
			Activity child = ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity();
			sb.append("\n    current tab: ").append(child == null ? "none" : child.getClass().getName());
		}
		texts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private void show() throws Exception {
		shown = signature();
		log("Shown: " + shown);
		View root = top().getWindow().getDecorView();
		// Skipped before the first layout, when the decor view has no size yet.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			// Example: the third screenshot, taken while StartActivity is on top, is
			// 03-StartActivity.png.
			File f = new File(shots, String.format("%02d-%s.png", ++shotNo, top().getClass().getSimpleName()));
			Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			try (FileOutputStream out = new FileOutputStream(f)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			log("  -> " + f.getPath());
		}
	}

	private static void texts(View v, StringBuilder sb) {
		// Hidden subtrees are left out, so the signature changes only when visible text changes.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append("\n      ").append(v.getClass().getSimpleName()).append(": ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	private static void log(String msg) {
		System.out.println("[app] " + msg);
	}
}
