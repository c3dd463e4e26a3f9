/*
 * Checks the app's SQLite DAOs on the Robolectric application context. UserDao must save, update
 * and find accounts; ChatDao must count unread messages, mark them read, apply receipts and list
 * conversations. LocationDao must be seeded by StartActivity on the first start only.
 */
package cn.com.tx.aus.core;

import static org.junit.Assert.*;

import android.content.Context;
import cn.com.tx.aus.AppTest;
import cn.com.tx.aus.activity.StartActivity;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.LocationDao;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.PropertiesUtil;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DaoTest extends AppTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static UserDo user(int uid, String skey, String nick) {
		UserDo u = new UserDo();
		u.setUid(uid);
		u.setSkey(skey);
		u.setNick(nick);
		return u;
	}

	/**
	 * Every chat belongs to uid 9, and an incoming chat is created already delivered (state equals
	 * receive). Content c<ctime> tells rows apart; c30, for example, is the chat made at ctime 30.
	 */
	private static ChatDo chat(int fuid, boolean receive, boolean read, long ctime) {
		ChatDo c = new ChatDo();
		c.setUid(9);
		c.setFuid(fuid);
		c.setContent("c" + ctime);
		c.setCtime(ctime);
		c.setReceive(receive);
		c.setState(receive);
		c.setRead(read);
		return c;
	}

	@Test
	public void savedAccountIsFoundAgain() {
		UserDao dao = new UserDao(ctx);
		assertNull(dao.getUser());
		assertTrue(dao.addUser(user(9, "k9", "me")) >= 0);
		// A second user saved with a null skey must not be the one getUser() returns.
		dao.addUser(user(7, null, "friend"));
		UserDo sync = new UserDo();
		sync.setUid(9);
		sync.setMessageSync(123L);
		// The update carries only uid and messageSync, and the other fields of user 9 must survive
		// it.
		dao.updateUser(sync);
		UserDo me = new UserDao(ctx).getUser();
		assertEquals("k9", me.getSkey());
		assertEquals("me", me.getNick());
		assertEquals(123L, (long) me.getMessageSync());
		assertEquals("friend", dao.getUserSo(7).getNick());
		assertNull(dao.getUserSo(8));
	}

	@Test
	public void chatsAreCountedListedAndUpdated() {
		ChatDao dao = new ChatDao(ctx);
		dao.addChat(chat(7, true, false, 10));
		dao.addChat(chat(8, true, false, 20));
		long sent = dao.addChat(chat(7, false, true, 30));
		// Two unread incoming chats exist, from friends 7 and 8; the sent chat is already read and
		// is not counted.
		assertEquals(2, dao.getUnreadMessages());
		assertEquals(1, dao.getUnreadMessagesByUid(7));
		dao.readMessages(7);
		assertEquals(0, dao.getUnreadMessagesByUid(7));
		assertEquals(1, dao.getUnreadMessages());

		ChatDo receipt = new ChatDo();
		receipt.setState(true);
		receipt.setCtime(40L);
		// A receipt with state true and ctime 40 updates the sent row in place, replacing its
		// ctime of 30.
		dao.updateChatState(sent, receipt);
		List<ChatDo> chats = dao.getAllChats(9, 7);
		assertEquals(2, chats.size());
		// Chats come out oldest first: the incoming chat at ctime 10, then the sent one.
		assertEquals(sent, (long) chats.get(1).get_id());
		assertTrue(chats.get(1).getState());
		assertEquals(40L, (long) chats.get(1).getCtime());

		// One entry per friend, newest first: friend 7's latest chat c30 comes ahead of friend 8's
		// c20.
		List<ChatDo> last = dao.getLastChats(9);
		assertEquals(2, last.size());
		assertEquals("c30", last.get(0).getContent());
		assertEquals(8, (int) last.get(1).getFuid());
	}

	@Test
	public void firstStartSeedsProvincesOnce() throws Exception {
		final PropertiesUtil prop = PropertiesUtil.getInstance();
		Robolectric.buildActivity(StartActivity.class).setup();
		// Seeding runs in the background, and isFirst turning false marks its end.
		waitFor(() -> !prop.getBoolean(PropertiesUtil.SpKey.isFirst, true));
		LocationDao dao = new LocationDao(ctx);
		assertEquals(34, dao.getProvinces().size());
		assertEquals("北京", dao.getProvinces().get(0));

		// The table is emptied and StartActivity started again; because isFirst is already false,
		// no reseeding may happen.
		dao.getWritableDatabase().delete("province", null, null);
		Robolectric.buildActivity(StartActivity.class).setup();
		// The pause gives any background seeding time to run before the test checks that none did.
		Thread.sleep(300);
		assertEquals(0, dao.getProvinces().size());
	}
}
