/*
 * Pins small app rules: emoticon-aware deletion in StringUtil.delBiaoqingEdit, null results for
 * unparsable input in StringUtil and JsonUtil, which broadcast messages BaseActivity passes to
 * registered receivers and in what form, and the screen-off change recorded in F.PRE_SYSTEM_STATE.
 */
package cn.com.tx.aus.core;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import cn.com.tx.aus.AppTest;
import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.IBroadCast;
import cn.com.tx.aus.activity.Tab5LoveActivity;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.socket.domain.TransMessageReceive;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.StringUtil;
import com.alibaba.fastjson.JSON;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTest {

	@Test
	public void deleteKeepsTagsWhole() {
		// The arguments are the text, the selection start and the selection end. Cursor 6 in
		// ab[微笑] sits after ], so the whole tag goes; in a[微笑]c it sits after c, and only c goes.
		// A lone ] with no [ goes as one character, the selection 1–3 removes just bc, and cursor
		// 0 removes nothing.
		assertEquals("ab", StringUtil.delBiaoqingEdit("ab[微笑]", 6, 6));
		assertEquals("a[微笑]", StringUtil.delBiaoqingEdit("a[微笑]c", 6, 6));
		assertEquals("ac", StringUtil.delBiaoqingEdit("a]c", 2, 2));
		assertEquals("a]", StringUtil.delBiaoqingEdit("abc]", 1, 3));
		assertEquals("abc", StringUtil.delBiaoqingEdit("abc", 0, 0));
	}

	@Test
	public void badValuesGiveNull() {
		assertNull(StringUtil.getByteValue("x3"));
		assertNull(StringUtil.getByteValue(null));
		assertEquals(Byte.valueOf((byte) 3), StringUtil.getByteValue("3"));
		// Plain text and a JSON array both give null; only a JSON object parses.
		assertNull(JsonUtil.json2JsonObject("你好"));
		assertNull(JsonUtil.json2JsonObject("[1]"));
		assertEquals(1, (int) JsonUtil.json2JsonObject("{\"chatType\":1}").getInteger("chatType"));
	}

	@Test
	public void broadcastDeliversChatsAndReceipts() {
		final List<Object> got = new ArrayList<Object>();
		IBroadCast r = new IBroadCast() {
			public void receiveMessage(Object msg) {
				got.add(msg);
			}
		};
		BaseActivity.registerReceiver(r);
		// The finally block unregisters the receiver so it cannot collect broadcasts from other
		// tests.
		try {
			// transType 3 reaches the receiver as a ChatDo: fuid 7 is the sender, uid 9 is the
			// tuid, and the chat is marked received and unread.
			BaseActivity.sendBroadcast(JSON.parseObject("{\"transType\":3,\"mid\":4,\"fuid\":7,\"tuid\":9,\"content\":\"hi\",\"ctime\":50}"));
			BaseActivity.sendBroadcast(JSON.parseObject("{\"transType\":5,\"mid\":4,\"ctime\":60}"));
			// Only transType 3 and transType 5 are delivered; transType 2 and a message without
			// transType are dropped, so got holds exactly 2 items.
			BaseActivity.sendBroadcast(JSON.parseObject("{\"transType\":2,\"mid\":4}"));
			BaseActivity.sendBroadcast(JSON.parseObject("{\"mid\":4}"));
		} finally {
			BaseActivity.unregisterReceiver(r);
		}
		assertEquals(2, got.size());
		ChatDo chat = (ChatDo) got.get(0);
		assertEquals(7, (int) chat.getFuid());
		assertEquals(9, (int) chat.getUid());
		assertEquals("hi", chat.getContent());
		assertTrue(chat.getReceive());
		assertFalse(chat.getRead());
		TransMessageReceive receipt = (TransMessageReceive) got.get(1);
		assertEquals(4, receipt.getMid());
		assertEquals(60, receipt.getCtime());
	}

	@Test
	public void screenOffMarksLock() {
		// Opening an activity sets the state to TOP; a screen-off broadcast, delivered once the
		// main looper is idled, turns it into LOCK.
		Robolectric.buildActivity(Tab5LoveActivity.class).setup();
		assertEquals(F.SystemState.TOP, F.PRE_SYSTEM_STATE);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(F.SystemState.LOCK, F.PRE_SYSTEM_STATE);
	}
}
