/*
 * Exercises the search tab and the find tab's entries under Robolectric with the local backend.
 * user() registers an account and pushes its sex and province to the server through amUser. open()
 * seeds a province with women and one other man, logs in a man there, opens MainActivity's first
 * tab and waits for its loading dialog to close. rows() reads only UserDo items from the list, and
 * drag() performs two slow drags separated by pauses. The tests cover results and paging, the
 * filter screen, opening a chat, the offline and back-key behaviour, and the find entries with
 * their server-backed lists.
 */
package cn.com.tx.aus.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.*;
import android.view.*;
import android.widget.*;
import cn.com.la.aus.R;
import cn.com.tx.aus.AppTest;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.*;
import cn.com.tx.aus.dao.*;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.*;
import java.net.Socket;
import java.time.Duration;
import java.util.*;
import java.util.stream.*;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class SearchTest extends AppTest {
	static UserService us = UserService.getInstance();

	static UserDo user(int sex, int province) {
		UserDo u = JsonUtil.Json2T(String.valueOf(us.register().getResut()), UserDo.class);
		u.setSex(sex);
		u.setProvince(province);
		// Sex and province are set on the object and saved on the server, so searches see them.
		us.amUser(u.getUid(), u.getSkey(), u, null, null);
		return u;
	}

	static List<UserDo> rows(Activity a) {
		ListView l = a.findViewById(R.id.list);
		// Filtering by type keeps footers and any other non-user items out of the count.
		return IntStream.range(0, l.getCount()).mapToObj(l::getItemAtPosition).filter(UserDo.class::isInstance)
				.map(UserDo.class::cast).collect(Collectors.toList());
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** the tab as MainActivity opens it */
	static Activity tab(int n) {
		// F.user is saved locally first so MainActivity finds a stored account.
		new UserDao(RuntimeEnvironment.getApplication()).addUser(F.user);
		MainActivity m = start(MainActivity.class, null);
		// Without the onTab3(null) switch for n 3, the current activity is the first tab, the
		// search list.
		if (n == 3) {
			m.onTab3(null);
		}
		return m.getLocalActivityManager().getCurrentActivity();
	}

	/** me: a man of the province, with that many women and one man there */
	static Activity open(int province, int women) throws Exception {
		for (int i = 0; i < women; i++) {
			user(2, province);
		}
		// One man shares the province, so a result holding only women shows that the search lists
		// the opposite sex.
		user(1, province);
		F.user = user(1, province);
		Activity a = tab(1);
		// The loading dialog is captured right after opening, so the wait tracks that dialog and
		// not a later one.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		return a;
	}

	/** the same slow drag twice, inside the list */
	static void drag(View v, float from, float to) {
		for (int n = 0; n < 14; n++) {
			// In each 7-event drag, i 0 is ACTION_DOWN, i 6 is ACTION_UP and i 1–5 are
			// ACTION_MOVE. y moves from from to to in fifths and holds for the up, so 300 to 10
			// gives 300, 242, 184, 126, 68, 10, 10.
			int i = n % 7, action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			if (i == 0) {
				// Two seconds of idling before each down let the previous gesture's work settle.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			}
			long t = SystemClock.uptimeMillis();
			// Event times step 50 ms from downTime t, which makes the motion slow.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 50, from + (to - from) * Math.min(i, 5) / 5, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static String footer(ListView l) {
		// The last adapter position is the footer, a TextView whose text shows the paging state.
		return ((TextView) l.getAdapter().getView(l.getCount() - 1, null, l)).getText().toString();
	}

	@Test
	public void firstSearchListsOppositeSexOfProvince() throws Exception {
		Activity a = open(30, 11);
		// Eleven women exist, but the first page holds 10.
		assertEquals(10, rows(a).size());
		assertTrue(rows(a).stream().allMatch(u -> u.getSex() == 2 && u.getProvince() == 30));
		assertEquals(View.GONE, a.findViewById(R.id.searchNone).getVisibility());
	}

	@Test
	public void fewOrNoResultsShowNone() throws Exception {
		// Rounds n 0 and 2 use provinces 31 and 32; with no women and with two, the none view
		// shows in both cases.
		for (int n = 0; n < 3; n += 2) {
			// The saved search option is cleared so the previous round's choice does not carry
			// over.
			PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.searchOption, null);
			Activity a = open(31 + n / 2, n);
			assertEquals(n, rows(a).size());
			assertEquals(View.VISIBLE, a.findViewById(R.id.searchNone).getVisibility());
		}
	}

	@Test
	public void pullRefreshesAndEndLoadsUntilNullPage() throws Exception {
		Activity a = open(40, 12);
		ListView list = a.findViewById(R.id.list);
		// Dragging up at the end loads the second page, for 12 women in all.
		drag(list, 300, 10);
		waitFor(() -> rows(a).size() == 12);
		list.setSelection(0);
		// Pulling down from the top refreshes back to the first 10.
		drag(list, 10, 300);
		// each pull of the drag may start a refresh: all their answers come first
		waitForBackground();
		waitFor(() -> rows(a).size() == 10);
		// a null page turns load-more off: the end starts no more loads
		((Tab2SearchActivity) a).nextPage(null);
		assertEquals("没有更多了", footer(list));
		drag(list, 300, 10);
		// After the null page, another drag at the end still leaves 10 rows.
		assertEquals(10, rows(a).size());
	}

	@Test
	public void filterChangesSexAndProvince() throws Exception {
		// Four men in province 34 are the people the filter must find.
		for (int i = 0; i < 4; i++) {
			user(1, 34);
		}
		Activity a = open(33, 4);
		// The provinces are seeded so the spinner has entries; the zero-based selection 33 yields
		// province 34.
		new LocationDao(a).initData(a);
		a.findViewById(R.id.iv_shuaixuan).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		Activity o = start(SearchOptionActivity.class, i);
		o.findViewById(R.id.male).performClick();
		((Spinner) o.findViewById(R.id.province)).setSelection(33);
		o.findViewById(R.id.ok).performClick();
		// The filter's result code is fed back to the search tab, which then searches again.
		shadowOf(a).receiveResult(i, shadowOf(o).getResultCode(), null);
		waitFor(() -> rows(a).size() == 4 && rows(a).stream().allMatch(u -> u.getSex() == 1 && u.getProvince() == 34));
	}

	@Test
	public void rowOpensChat() throws Exception {
		Activity a = open(36, 4);
		ListView l = a.findViewById(R.id.list);
		// Adapter position 2 maps to rows(a) index 1, so exactly one item before the user rows is
		// not a UserDo.
		l.getAdapter().getView(2, null, l).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(rows(a).get(1).getUid(), ((UserDo) i.getSerializableExtra(ChatActivity.KEY_FRIEND)).getUid());
	}

	@Test
	public void noNetworkWarns() {
		F.user = user(1, 37);
		// With no active network, opening the tab must show the warning alert.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tab(1);
		assertEquals("网络连接异常,请确认您已经连入互联网", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void secondBackWithin2sGoesHome() throws Exception {
		F.user = user(1, 38);
		Activity a = tab(1);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back shows a toast and starts nothing, and a second within 2 s starts the home
		// screen. After a 2 s wait the count starts over, so a third back again starts nothing,
		// and the activity never finishes.
		a.dispatchKeyEvent(back);
		assertEquals("再按一次返回键回到桌面", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		a.dispatchKeyEvent(back);
		assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		Thread.sleep(2000);
		a.dispatchKeyEvent(back);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	static Activity find(Activity from, int id, Class<? extends Activity> to) {
		// Clicks an entry, checks the class of the started activity and builds that activity from
		// the same intent.
		from.findViewById(id).performClick();
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), i.getComponent().getClassName());
		return start(to, i);
	}

	@Test
	public void findEntriesOpenTheirScreens() {
		F.user = user(1, 39);
		Activity a = tab(3);
		// phone_money stays hidden until isGrabPhone is true, and the tab is rebuilt to pick up
		// the flag.
		assertEquals(View.GONE, a.findViewById(R.id.phone_money).getVisibility());
		find(a, R.id.find_1, Tab5LoveActivity.class);
		find(a, R.id.find_2, ExchangePhoneActivity.class);
		find(a, R.id.find_3, OnlineActivity.class);
		find(a, R.id.find_4, LookmeActivity.class);
		backend.giveVip(F.user.getUid(), 1);
		// Logging in again refreshes F.user with the VIP flag, so find_4 now opens
		// LookmeVipActivity instead of LookmeActivity.
		F.user = JsonUtil.Json2T(us.login(F.user.getUid(), F.user.getPassword(), 0, 0, 0).getResut().toString(), UserDo.class);
		find(a, R.id.find_4, LookmeVipActivity.class);
		PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isGrabPhone, true);
		a = tab(3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.phone_money).getVisibility());
		find(a, R.id.phone_money, SendPhoneMoneyActivity.class);
	}

	@Test
	public void findListsShowServerData() throws Exception {
		UserDo other = user(2, 41);
		String phone = "13800000041";
		// other binds a phone using the SMS code the backend issued, and the current user then
		// asks to exchange phones with other, so the phone lists have data about other.
		us.requestVaild(other.getUid(), other.getSkey(), phone);
		us.bindPhone(other.getUid(), other.getSkey(), phone, backend.smsCode(phone));
		F.user = user(1, 41);
		us.changePhone(F.user.getUid(), F.user.getSkey(), other.getUid());
		try (Socket s = new Socket(F.SERVER_HOST, F.SOCKET_PORT)) {
			// Logging other in on the chat socket makes other online; the wait confirms the server
			// lists other's nick before any screen opens.
			s.getOutputStream().write(JsonUtil.Object2Json(other).concat("\n").getBytes());
			waitFor(() -> us.userOnline(0).getResut().toString().contains("\"" + other.getNick() + "\""));
			for (Class<? extends Activity> c : Arrays.asList(OnlineActivity.class, ExchangePhoneActivity.class,
					SendPhoneMoneyActivity.class)) {
				// Each screen is opened without an intent and must list other among its rows.
				Activity a = start(c, null);
				waitFor(() -> rows(a).stream().anyMatch(u -> u.getUid().equals(other.getUid())));
			}
		}
	}
}
