/*
 * Drives ChatActivity under Robolectric against the local backend. The tests cover history
 * display, sending text, photos and voice, refusals when the user has no coins, resending a failed
 * message, incoming chats, reporting, the monthly-purchase banner, emoticon deletion and the
 * one-time fraud tip. Before each test, login() registers two fresh accounts, makes the first the
 * current user in F.user and connects the app's SocketManager; the second account plays the
 * friend. friendGets() opens a raw socket as the friend so a test can read what the server relays,
 * and close() shuts that socket afterwards. Rows are read straight from the chat ListView's
 * adapter, and stored() seeds ChatDao directly to build history.
 */
package cn.com.tx.aus.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.media.MediaRecorder;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;
import cn.com.la.aus.R;
import cn.com.tx.aus.*;
import cn.com.tx.aus.activity.*;
import cn.com.tx.aus.activity.widget.dialog.TxMainDialog;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.domain.*;
import cn.com.tx.aus.service.*;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.*;
import com.alibaba.fastjson.JSONObject;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.Socket;
import javax.imageio.ImageIO;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** ChatActivity opened as the app opens it (the friend under KEY_FRIEND), against the backend stub. */
public class ChatScreenTest extends AppTest {
	/**
	 * me is the logged-in user; f is the friend whose chat is opened and who is logged in on fs
	 * once friendGets() has run.
	 */
	UserDo me, f;
	/**
	 * Stays null until the first friendGets() call, so close() only shuts it in tests that opened
	 * it.
	 */
	Socket fs;
	ChatDao dao;

	static UserDo register() {
		return JsonUtil.Json2T(UserService.getInstance().register().getResut().toString(), UserDo.class);
	}

	@Before
	public void login() {
		// me is the same object as F.user, which the activity and services read as the current
		// account, so a test that changes F.user also changes me.
		me = F.user = register();
		f = register();
		// The app's own chat socket is connected once per test, before open() builds any activity.
		SocketManager.getInstance().connect();
		// Tests seed and check chats through this DAO, built on the application context.
		dao = new ChatDao(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() throws Exception {
		if (fs != null) {
			fs.close();
		}
	}

	/** first call logs the friend in on the chat socket; later calls: the content it receives next */
	JSONObject friendGets() throws Exception {
		// The first call only logs in: it writes the friend's uid and skey as one
		// newline-terminated JSON line and returns null, so tests call it once before open() and
		// again later to read.
		if (fs == null) {
			fs = new Socket("127.0.0.1", backend.getSocketPort());
			// A 10 s read timeout makes a relay that never arrives fail the test with an exception
			// instead of hanging it.
			fs.setSoTimeout(10000);
			fs.getOutputStream().write(("{uid:" + f.getUid() + ",skey:'" + f.getSkey() + "'}\n").getBytes("UTF-8"));
			return null;
		}
		// Each later call reads one line and parses it twice, because the outer JSON's content
		// field is itself a JSON string; a text sent as 你好 comes back with content 你好.
		String line = new BufferedReader(new InputStreamReader(fs.getInputStream(), "UTF-8")).readLine();
		return JSONObject.parseObject(JSONObject.parseObject(line).getString("content"));
	}

	ChatActivity open() {
		// The friend travels as an extra under KEY_FRIEND; setup() runs create, start and resume,
		// so the views are ready when open() returns.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.KEY_FRIEND, f);
		return Robolectric.buildActivity(ChatActivity.class, i).setup().get();
	}

	static ShadowActivity sh(Activity a) {
		return Shadow.extract(a);
	}

	static ListView list(Activity a) {
		return a.findViewById(R.id.listview);
	}

	/**
	 * Footer views count as adapter items and are subtracted: one message plus one footer gives 2
	 * − 1 = 1.
	 */
	static int rows(Activity a) {
		return list(a).getAdapter().getCount() - list(a).getFooterViewsCount();
	}

	static ChatDo row(Activity a, int i) {
		return (ChatDo) list(a).getAdapter().getItem(i);
	}

	/**
	 * Builds a fresh view for position 0 with no recycled view, so it reflects the current ChatDo
	 * state.
	 */
	static View rowView(Activity a) {
		return list(a).getAdapter().getView(0, null, list(a));
	}

	/**
	 * Inserts one text chat between me and f directly in the database. With receive true it is an
	 * incoming, delivered message that is still unread; with receive false it is an outgoing, read
	 * message whose state is false, the unacknowledged row that failedResentOnlyOwnAckMarks
	 * resends.
	 */
	ChatDo stored(boolean receive) {
		ChatDo c = new ChatDo();
		c.setUid(me.getUid());
		c.setFuid(f.getUid());
		c.setContent("{chatType:1,content:'在吗'}");
		c.setReceive(receive);
		c.setState(receive);
		c.setRead(!receive);
		// The id from addChat is kept so a test can point at this row, or at another one, as with
		// mid id+1.
		c.set_id(dao.addChat(c));
		return c;
	}

	/**
	 * Types into the input box and clicks the send area, the same path a user takes; an empty text
	 * goes through this path as well.
	 */
	static void send(Activity a, String text) {
		((EditText) a.findViewById(R.id.chat_editmessage)).setText(text);
		a.findViewById(R.id.rl_chat_send_chat).performClick();
	}

	@Test
	public void historyShownAndRead() {
		// An unread incoming message exists before the screen opens; opening must render it
		// without a fail button and leave the friend's unread count at 0.
		stored(true);
		View v = rowView(open());
		assertEquals("在吗", ((TextView) v.findViewById(R.id.text)).getText().toString());
		assertEquals(View.GONE, v.findViewById(R.id.fail_btn).getVisibility());
		assertEquals(0, dao.getUnreadMessagesByUid(f.getUid()));
	}

	@Test
	public void noCoinsFirstTextShowsOfferSendsNothing() throws Exception {
		ChatActivity a = open();
		// Neither an empty text nor Enter may raise a dialog, so the first dialog seen afterwards
		// comes from the real text.
		send(a, "");
		a.findViewById(R.id.chat_editmessage).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertNull(ShadowDialog.getLatestDialog());
		send(a, "你好");
		// The user has no coins, so sending shows an offer dialog and stores nothing; the wait
		// ends once a dialog with an ok button appears.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("包月会员", ((TextView) offer.findViewById(R.id.title)).getText().toString());
		assertTrue(dao.getAllChats(me.getUid(), f.getUid()).isEmpty());
		offer.findViewById(R.id.ok).performClick();
		assertEquals(BuyMonthActivity.class.getName(), sh(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusalWithoutOfferShowsServerMessage() throws Exception {
		ChatActivity a = open();
		// An invalid skey makes the server refuse the send; with no offer involved, the server's
		// text is shown in a TxMainDialog.
		F.user.setSkey("expired");
		send(a, "你好");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TxMainDialog);
		assertEquals("登录已失效，请重新登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void textSentStoredRelayedAcked() throws Exception {
		// One coin covers one send. The friend logs in before the activity opens so the relayed
		// message has a receiver.
		backend.giveCoins(me.getUid(), 1);
		friendGets();
		ChatActivity a = open();
		send(a, "你好");
		// Order matters: the row appears first, then the friend reads the relayed content, then
		// the row's state turns true once the acknowledgement arrives.
		waitFor(() -> rows(a) == 1);
		assertEquals("你好", friendGets().getString("content"));
		waitFor(() -> row(a, 0).getState());
		// The acknowledgement updates the stored row instead of adding a second one.
		assertEquals(1, dao.getAllChats(me.getUid(), f.getUid()).size());
	}

	@Test
	public void galleryPhotoShrunkAndSent() throws Exception {
		backend.giveCoins(me.getUid(), 1);
		friendGets();
		ChatActivity a = open();
		ShadowActivity sa = sh(a);
		// ll_iv_phone starts a gallery pick; returning a content Uri leads to a crop intent whose
		// EXTRA_OUTPUT names the file the crop writes.
		a.findViewById(R.id.ll_iv_phone).performClick();
		sa.receiveResult(sa.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = sa.getNextStartedActivity();
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 1500×1500 JPEG is written at the crop output path before RESULT_OK, so the activity
		// receives an image wider than F.MAX_WIDTH and must shrink that file.
		ImageIO.write(new BufferedImage(1500, 1500, BufferedImage.TYPE_INT_RGB), "jpg", out);
		sa.receiveResult(crop, Activity.RESULT_OK, null);
		assertTrue(ImageIO.read(out).getWidth() <= F.MAX_WIDTH);
		waitFor(() -> rows(a) == 1);
		// The relayed message carries a url starting with http rather than a local file path.
		assertTrue(friendGets().getString("url").startsWith("http"));
	}

	@Test
	public void cancelledCameraSendsNothing() {
		ChatActivity a = open();
		ShadowActivity sa = sh(a);
		a.findViewById(R.id.ll_iv_take_phone).performClick();
		// A cancelled camera result must start neither a crop nor any other activity.
		sa.receiveResult(sa.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(sa.getNextStartedActivity());
	}

	/**
	 * A Robolectric shadow whose start() always throws IllegalStateException, so every recording
	 * start fails.
	 */
	@Implements(MediaRecorder.class)
	public static class BusyMic extends ShadowMediaRecorder {
		@Implementation
		protected void start() {
			throw new IllegalStateException("busy");
		}
	}

	@Test
	@Config(shadows = BusyMic.class)
	public void busyMicShowsErrorNotRecording() {
		ChatActivity a = open();
		// Storage is reported mounted, so the only failure left is the recorder's start().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		View mic = a.findViewById(R.id.iv_audio);
		// A press and release on the mic view drive the record gesture; with BusyMic an error
		// dialog must appear instead of a recording.
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(ShadowDialog.getLatestDialog() instanceof TxMainDialog);
	}

	@Test
	public void voiceSentWithDuration() throws Exception {
		backend.giveCoins(me.getUid(), 1);
		friendGets();
		ChatActivity a = open();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		View mic = a.findViewById(R.id.iv_audio);
		// No clock advance happens between the press and the release, yet the relayed duration
		// must be at least 2.
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitFor(() -> rows(a) == 1);
		assertTrue(friendGets().getIntValue("duration") >= 2);
	}

	@Test
	public void failedResentOnlyOwnAckMarks() throws Exception {
		ChatDo c = stored(false);
		friendGets();
		ChatActivity a = open();
		// A transType 5 receipt for mid id+1, a different message, must not mark this row sent;
		// only the row's own acknowledgement may do that.
		BaseActivity.sendBroadcast(JSONObject.parseObject("{transType:5,ctime:9,mid:" + (c.get_id() + 1) + "}"));
		// Idling the main looper delivers the broadcast before the state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(row(a, 0).getState());
		// The fail button asks for confirmation, and the positive button resends the stored text
		// to the friend.
		rowView(a).findViewById(R.id.fail_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("在吗", friendGets().getString("content"));
		waitFor(() -> row(a, 0).getState());
	}

	@Test
	public void incomingShownAtOnce() throws Exception {
		friendGets();
		ChatActivity a = open();
		// The friend writes a transType 3 chat addressed to me directly on its socket; the open
		// screen must show it without reopening, with the friend as fuid.
		fs.getOutputStream().write(("{transType:3,mid:1,tuid:" + me.getUid() + ",content:'嗨'}\n").getBytes("UTF-8"));
		waitFor(() -> rows(a) == 1);
		assertEquals(f.getUid(), row(a, 0).getFuid());
	}

	@Test
	public void reportSent() throws Exception {
		ChatActivity a = open();
		// The more button opens a dialog whose button with id cancle sends the report; success
		// shows a toast, and the backend records the report as me suspects f.
		a.findViewById(R.id.more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
		waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.reports.contains(me.getUid() + " suspects " + f.getUid()));
	}

	@Test
	public void bannerOpensBuyMonthUnpaid() throws Exception {
		// The sells preference is filled from the server's price list first, so BuyMonthActivity
		// has exactly one item to show.
		PropertiesUtil.getInstance().setString(PropertiesUtil.SpKey.sells, PayService.getInstance().price(0, null, 0).getResut().toString());
		ChatActivity a = open();
		a.findViewById(R.id.layout_chat_baoyue).performClick();
		// The banner starts BuyMonthActivity, which is then built from that started intent.
		Activity b = Robolectric.buildActivity(BuyMonthActivity.class, sh(a).getNextStartedActivity()).setup().get();
		ListView l = b.findViewById(R.id.list);
		assertEquals(1, l.getCount());
		// Clicking the single item when no payment has been made must end in a toast containing
		// 未付款.
		shadowOf(l).performItemClick(0);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("未付款"));
	}

	@Test
	public void deleteTakesEmoticonWhole() {
		EditText e = open().findViewById(R.id.chat_editmessage);
		// With the cursor at the end, just after a bracketed emoticon tag, one delete must remove
		// the whole tag and leave 好.
		e.setText("好[微笑]");
		e.setSelection(e.length());
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("好", e.getText().toString());
	}

	@Test
	public void fraudTipOnce() {
		// Each open() builds a new activity; the tip is shown in the first and hidden in the
		// second, so the shown state outlives a single activity.
		assertEquals(View.VISIBLE, open().findViewById(R.id.tip).getVisibility());
		assertEquals(View.GONE, open().findViewById(R.id.tip).getVisibility());
	}
}
