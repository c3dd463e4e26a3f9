/*
 * Runs the main app flow under Robolectric against the local backend: first start, register and
 * login, auto login of a saved account, tab switching, timed offers and checks, a heart delivered
 * over the socket, the Me menu's feedback and exit, and logging in again after screen off or going
 * to the background. main() waits until the auto login replaces F.user. started() pumps the main
 * looper until some activity has been started. shown() and has() search the view trees of showing
 * dialogs for a text, and later() moves the clock forward so delayed posts run.
 */
package cn.com.tx.aus.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.la.aus.R;
import cn.com.tx.aus.AppTest;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.*;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.PropertiesUtil.SpKey;
import com.alibaba.fastjson.JSONObject;
import java.net.Socket;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class MainScreensTest extends AppTest {
	final PropertiesUtil p = PropertiesUtil.getInstance();

	/**
	 * sex is 1 or 2, and the nick becomes n plus that number; n2 is the name the heart test
	 * expects in its notice.
	 */
	static UserDo user(int sex) {
		return JsonUtil.Json2T(UserService.getInstance().fastRegister(sex, "n" + sex, 1, 0, 0, 0, "").getResut().toString(), UserDo.class);
	}

	/**
	 * Stores the account locally, as an earlier login would, so the start and main screens find a
	 * remembered user.
	 */
	static UserDo saved() {
		UserDo u = user(1);
		new UserDao(RuntimeEnvironment.getApplication()).addUser(u);
		return u;
	}

	// MainActivity as the app opens it, after its auto login
	static ActivityController<MainActivity> main(UserDo u, Intent i) throws Exception {
		// F.user is set to u, and the wait ends when the auto login assigns a different object, so
		// callers then see the freshly logged-in user.
		F.user = u;
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i).setup();
		waitFor(() -> F.user != u);
		return c;
	}

	static MainActivity main(UserDo u) throws Exception {
		return main(u, new Intent().putExtra("intentIsAutoLogin", true)).get();
	}

	static Activity open(Class<? extends Activity> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	static Intent started() throws Exception {
		// A one-element array lets the lambda hand the found intent back out.
		Intent[] i = { null };
		waitFor(() -> {
			// Each poll idles the main looper for 500 ms of virtual time so delayed starts can
			// run; the application shadow sees starts made by any activity.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
		});
		return i[0];
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static long shown(String s) {
		// distinct() counts a dialog listed twice only once, and only dialogs still showing are
		// counted, so a dismissed dialog gives 0.
		return ShadowDialog.getShownDialogs().stream().distinct().filter(d -> d.isShowing() && has(d.getWindow().getDecorView(), s)).count();
	}

	/**
	 * Walks the tree recursively: a TextView matches when its text contains s, and a ViewGroup
	 * matches when any descendant does.
	 */
	static boolean has(View v, String s) {
		boolean r = v instanceof TextView && ((TextView) v).getText().toString().contains(s);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			r |= has(((ViewGroup) v).getChildAt(i), s);
		}
		return r;
	}

	static void later(int s) {
		// Advancing SystemClock and then idling runs the main-looper tasks that fall due within s
		// seconds.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(s));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The target must be a Dialog or an Activity; anything else fails with a ClassCastException.
	 */
	static void click(Object a, int id) {
		(a instanceof Dialog ? ((Dialog) a).findViewById(id) : ((Activity) a).findViewById(id)).performClick();
	}

	@Test
	public void firstStartSeedsShowsVersionAndOpensRegister() throws Exception {
		Activity s = open(StartActivity.class);
		assertTrue(has(s.findViewById(R.id.tv_banben), "版本：V1.0"));
		assertEquals(CLRegisterActivity.class.getName(), started().getComponent().getClassName());
		// Starting once is enough to clear isFirst.
		assertFalse(p.getBoolean(SpKey.isFirst, true));
	}

	@Test
	public void registerOpensMainWithWelcomeInMessages() throws Exception {
		// Registering on a fresh install creates an account and sets F.user; the started intent is
		// passed on so MainActivity opens as it does after registration.
		click(open(CLRegisterActivity.class), R.id.register);
		Intent i = started();
		UserDo u = F.user;
		MainActivity m = main(u, i).get();
		// The welcome text names the new uid and password, and it arrives as a chat from uid 1.
		String w = "您的账号为" + u.getUid() + "，密码为" + u.getPassword() + "，请妥善保管";
		waitFor(() -> new ChatDao(m).getAllChats(u.getUid(), 1).size() == 1);
		click(m, R.id.rl_2);
		Activity t = m.getLocalActivityManager().getCurrentActivity();
		// The messages tab must show the welcome and the sns_img_new marker; opening that chat
		// clears the marker.
		waitFor(() -> has(t.getWindow().getDecorView(), w) && m.findViewById(R.id.sns_img_new).isShown());
		((ListView) t.findViewById(R.id.list)).performItemClick(null, 0, 0);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started()).setup().get();
		waitFor(() -> !m.findViewById(R.id.sns_img_new).isShown());
		assertFalse(chat.findViewById(R.id.rl_layout2).isShown()); // the system account takes no replies
	}

	@Test
	public void loginRefusesWrongPasswordThenOpensMain() throws Exception {
		UserDo u = user(1);
		Activity r = open(CLRegisterActivity.class);
		((EditText) r.findViewById(R.id.uid)).setText("" + u.getUid());
		((EditText) r.findViewById(R.id.password)).setText("x");
		click(r, R.id.login);
		// A wrong password shows exactly one dialog with the error text; the right password then
		// starts MainActivity and sets F.user to that account.
		waitFor(() -> shown("账号或密码错误") == 1);
		((EditText) r.findViewById(R.id.password)).setText(u.getPassword());
		click(r, R.id.login);
		assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(u.getUid(), F.user.getUid());
	}

	@Test
	public void backClosesOnlyTheLoadingDialog() {
		Activity r = open(CLRegisterActivity.class);
		click(r, R.id.register);
		// Back dismisses the loading dialog raised by register without finishing the activity.
		dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog().isShowing());
		assertFalse(r.isFinishing());
	}

	@Test
	public void savedAccountAutoLogsIn() throws Exception {
		UserDo u = saved();
		// The coins are granted after registration, so a count of 5 in F.user shows that the auto
		// login fetched current data from the server.
		backend.giveCoins(u.getUid(), 5);
		open(StartActivity.class);
		Intent i = started();
		assertTrue(i.getBooleanExtra("intentIsAutoLogin", false));
		main(u, i);
		assertEquals(5, (int) F.user.getCoin());
	}

	@Test
	public void tabsSwitchAndMeAsksForDataOnce() throws Exception {
		MainActivity m = main(saved());
		Class<?>[] tabs = { Tab2SearchActivity.class, Tab3MessageActivity.class, TGFindActivity.class, Tab4MeActivity.class };
		// Indexes 1, 2, 3, 0, 3 visit messages, find, me, search and me again; the profile prompt
		// must still have appeared only once.
		for (int t : new int[] { 1, 2, 3, 0, 3 }) {
			click(m, new int[] { R.id.rl_1, R.id.rl_2, R.id.rl_3, R.id.rl_4 }[t]);
			assertSame(tabs[t], m.getLocalActivityManager().getCurrentActivity().getClass());
		}
		assertEquals(1, shown("完善资料"));
	}

	@Test
	public void pricesUpdateCheckOnceADayAndLocation() throws Exception {
		// A CheckUpdate value one hour old is within a day, so the first main() must leave it
		// alone while it stores the prices and sends the location (xy). A value 25 hours old must
		// be rewritten by the second main() to now or later.
		long now = System.currentTimeMillis(), hour = 3600000;
		p.setLong(SpKey.CheckUpdate, now - hour);
		UserDo u = saved();
		main(u);
		waitFor(() -> p.getString(SpKey.sells, "").contains("price")
				&& SnsService.getInstance().getSimpleFriendInfo(u.getUid(), u.getSkey(), u.getUid()).getResut().toString().contains("xy"));
		assertEquals(now - hour, p.getLong(SpKey.CheckUpdate, 0));
		p.setLong(SpKey.CheckUpdate, now - 25 * hour);
		main(u);
		waitFor(() -> p.getLong(SpKey.CheckUpdate, 0) >= now);
	}

	@Test
	public void heartOnSocketIsStoredShownAndAnswered() throws Exception {
		// AsyncTasks run on a real thread pool so socket and network work can proceed while the
		// test waits.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
		UserDo a = saved(), b = user(2);
		// b is a VIP woman who logs in on a raw socket and, in the same write, sends a chatType 4
		// message to a as a second line.
		backend.giveVip(b.getUid(), 1);
		MainActivity m = main(a);
		Socket s = new Socket("127.0.0.1", backend.getSocketPort());
		s.getOutputStream().write(("{\"uid\":" + b.getUid() + ",\"skey\":\"" + b.getSkey() + "\"}\n{\"transType\":3,\"tuid\":"
				+ a.getUid() + ",\"content\":\"{\\\"chatType\\\":4}\"}\n").getBytes("UTF-8"));
		ChatDao dao = new ChatDao(m);
		waitFor(() -> dao.getAllChats(a.getUid(), b.getUid()).size() == 1);
		// After 8 s the notice naming b's nick n2 and the sns_img_new marker must both show.
		later(8);
		waitFor(() -> m.findViewById(R.id.sns_img_new).isShown() && has(m.getWindow().getDecorView(), "砰~n2对你心动了"));
		// 10 s later a greeting goes to b, and the server's transType 5 marks it sent
		BooleanSupplier sent = () -> dao.getAllChats(a.getUid(), b.getUid()).stream().filter(ChatDo::getState).count() == 2;
		// Up to 400 polls of 50 ms each, about 20 s, idle the looper until two of a's chats with b
		// have state true.
		for (int k = 0; k < 400 && !sent.getAsBoolean(); k++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		s.close();
		assertTrue(sent.getAsBoolean());
	}

	@Test
	public void systemPictureMarksNewWithoutCrash() throws Exception {
		UserDo u = saved();
		MainActivity m = main(u);
		// A chatType 2 message from fuid 1, broadcast directly, must set the marker without a
		// crash.
		BaseActivity.sendBroadcast(JSONObject.parseObject("{transType:3,fuid:1,tuid:" + u.getUid() + ",content:'{chatType:2}'}"));
		later(8);
		assertTrue(m.findViewById(R.id.sns_img_new).isShown());
	}

	@Test
	public void nonPayingUserOfferedPhoneExchangeAfter50s() throws Exception {
		for (int k = 0; k < 11; k++) { // the offer asks for page 1 of 10 random VIPs
			backend.giveVip(user(2).getUid(), 1);
		}
		main(saved());
		// No offer appears at 49 s; one more second reaches 50 s, and exactly one offer shows.
		later(49);
		assertEquals(0, shown("互换手机号码"));
		later(1);
		waitFor(() -> shown("互换手机号码") == 1);
	}

	@Test
	public void meMenuSendsFeedbackAndExitsOnlyWhenConfirmed() throws Exception {
		UserDo u = saved();
		MainActivity m = main(u);
		click(m, R.id.rl_4);
		Activity me = m.getLocalActivityManager().getCurrentActivity();
		// ok on the Me tab opens a menu dialog, and its btn1 leads to ReportActivity.
		click(me, R.id.ok);
		click(dialog(), R.id.btn1);
		Activity r = Robolectric.buildActivity(ReportActivity.class, started()).setup().get();
		// Submitting empty shows a toast and keeps the screen open; with text, the screen finishes
		// and the backend records a report starting with the uid and a colon and ending with the
		// text.
		click(r, R.id.ok);
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.number)).setText("好用");
		click(r, R.id.ok);
		waitFor(() -> r.isFinishing() && backend.reports.stream().anyMatch(x -> x.startsWith(u.getUid() + ":") && x.endsWith("好用")));

		// This SecurityManager turns System.exit into a SecurityException carrying the status, so
		// the test survives to check it; all other permission checks pass.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The first pass cancels the exit dialog, which must close without exiting; the second
			// confirms it, which must call System.exit(0) before fail() is reached.
			for (int id : new int[] { R.id.cancle, R.id.ok }) {
				click(me, R.id.ok);
				click(dialog(), R.id.btn2);
				assertEquals(1, shown(m.getString(R.string.exit_app)));
				click(dialog(), id);
				assertEquals(0, shown(m.getString(R.string.exit_app)));
			}
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The default manager is restored even when the test fails.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void screenOffOrBackgroundLogsInAgain() throws Exception {
		UserDo u = saved();
		ActivityController<MainActivity> c = main(u, new Intent());
		backend.giveCoins(u.getUid(), 3);
		// Screen off followed by pause and resume must log in again and pick up the 3 coins
		// granted after the first login.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		c.pause().resume();
		waitFor(() -> F.user.getCoin() == 3);
		backend.giveCoins(u.getUid(), 1);
		// With another package on top while the activity stops, the restart must log in again and
		// see the total of 4 coins.
		setTopPackage("com.other");
		c.pause().stop();
		setTopPackage("cn.com.la.aus");
		c.restart().resume();
		waitFor(() -> F.user.getCoin() == 4);
	}
}
