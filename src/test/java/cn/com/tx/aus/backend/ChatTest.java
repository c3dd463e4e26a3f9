/*
 * Tests chat and billing against the backend replacement. The first test plays user b over a raw
 * socket speaking line-delimited JSON, while the app connects as a; it checks delivery to a
 * registered receiver, the relay of a sent chat, and the send receipt. The other tests check coin
 * or membership gating of first contact, unpaid payment answers, price tables, ads and update
 * checks.
 */
package cn.com.tx.aus.backend;

import static org.junit.Assert.*;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.IBroadCast;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.service.PayService;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.socket.domain.TransMessageReceive;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChatTest extends BackendCase {

	@Test
	public void chatIsQueuedRelayedAndAcked() throws Exception {
		UserDo a = register(), b = register();
		// CopyOnWriteArrayList lets the receiver append entries while waitFor reads the list.
		List<Object> got = new CopyOnWriteArrayList<>();
		IBroadCast receiver = got::add;
		BaseActivity.registerReceiver(receiver);
		try (Socket bs = new Socket("127.0.0.1", backend.getSocketPort())) {
			bs.setSoTimeout(10000);
			BufferedReader bin = new BufferedReader(new InputStreamReader(bs.getInputStream(), "UTF-8"));
			OutputStream bout = bs.getOutputStream();
			// The first line authenticates b; the second queues a transType 3 chat with mid 7 for
			// a before a is online.
			bout.write(("{\"uid\":" + b.getUid() + ",\"skey\":\"" + b.getSkey() + "\"}\n"
					+ "{\"transType\":3,\"mid\":7,\"tuid\":" + a.getUid() + ",\"content\":\"{}\"}\n").getBytes("UTF-8"));
			// The backend acknowledges with the same mid.
			assertEquals(7, JSONObject.parseObject(bin.readLine()).getIntValue("mid"));
			F.user = a;
			SocketManager.getInstance().connect();
			// Once a connects, the queued chat is delivered and broadcast as a ChatDo from b.
			waitFor(() -> got.size() == 1);
			assertEquals(b.getUid(), ((ChatDo) got.get(0)).getFuid());

			ChatDo chat = new ChatDo();
			chat.setUid(a.getUid());
			chat.setFuid(b.getUid());
			chat.setContent("{\"chatType\":1,\"content\":\"你好\"}");
			chat.setCtime(1L);
			// send gives the chat its local _id, which the receipt checked below must carry.
			ChatService.getInstance().send(new ChatDao(RuntimeEnvironment.getApplication()), chat);
			// b's socket receives the chat relayed with a as the sender.
			JSONObject relayed = JSONObject.parseObject(bin.readLine());
			assertEquals(a.getUid(), relayed.getInteger("fuid"));
			assertEquals(chat.getContent(), relayed.getString("content"));
			waitFor(() -> got.size() == 2);
			// The receipt arrives as a TransMessageReceive whose mid equals the chat's local id.
			assertEquals(chat.get_id().longValue(), ((TransMessageReceive) got.get(1)).getMid());
		} finally {
			BaseActivity.unregisterReceiver(receiver);
		}
	}

	@Test
	public void firstMessageCostsACoinUnlessLinkedOrMember() {
		UserDo a = register(), b = register(), c = register();
		F.user = a;
		AusResultDo refused = ChatService.getInstance().link(b.getUid());
		assertTrue(refused.isError());
		// A refusal carries a sell item id as its result, which sellUpdate resolves to the item
		// named 包月会员.
		int jumpId = (Integer) refused.getResut();
		assertEquals("包月会员", ((JSONObject) PayService.getInstance().sellUpdate(0, null, jumpId).getResut()).getString("name"));
		backend.giveCoins(a.getUid(), 1);
		// One coin pays for the first message to b and is spent, leaving 0 in F.user.
		assertFalse(ChatService.getInstance().link(b.getUid()).isError());
		assertEquals(Integer.valueOf(0), F.user.getCoin());
		// A repeated link to b is free once the two are linked.
		assertFalse(ChatService.getInstance().link(b.getUid()).isError());
		assertTrue(ChatService.getInstance().link(c.getUid()).isError());
		F.user = b;
		// b can reply to a without coins, since a opened the link.
		assertFalse(ChatService.getInstance().link(a.getUid()).isError());
		backend.giveVip(a.getUid(), 1);
		F.user = a;
		// With vip 1, a reaches c without coins.
		assertFalse(ChatService.getInstance().link(c.getUid()).isError());
	}

	@Test
	public void billingAnswersUnpaidAndServesItsTables() {
		F.user = register();
		PayService pay = PayService.getInstance();
		// Every payment route answers with an error containing 未付款.
		for (AusResultDo r : new AusResultDo[] { pay.newOrder(1), pay.payByCredit(1), pay.payByDebit(1), pay.payByNonBank(1, "30", "c", "p", "f", null) }) {
			assertTrue(r.isError());
			assertTrue(r.getErrorMessage().contains("未付款"));
		}
		assertEquals(3, ((JSONArray) pay.price(0, null, 0).getResut()).size());
		// The unknown sell id 99 is an error.
		assertTrue(pay.sellUpdate(0, null, 99).isError());
	}

	@Test
	public void adsAndUpdateCheck() {
		UserService us = UserService.getInstance();
		JSONObject ad = ((JSONArray) us.getSilentAD().getResut()).getJSONObject(0);
		us.uploadSilentAD(ad.getIntValue("id"));
		assertEquals(ad.getIntValue("downloads") + 1, ((JSONArray) us.getADList().getResut()).getJSONObject(0).getIntValue("downloads"));
		// Version 1 gets no update; version 0 gets a url ending in .apk.
		assertNull(us.checkUpdate(1).getResut());
		assertTrue(((JSONObject) us.checkUpdate(0).getResut()).getString("url").endsWith(".apk"));
	}
}
