/*
 * Reads and writes the chat table through BaseDao's shared connection. An insert returns the new
 * _id, which updateChatState later uses to change that message's state and time. list() maps each
 * row back to a ChatDo by column position, turning integer flags into booleans where 1 means true.
 */
package cn.com.tx.aus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.com.tx.aus.dao.domain.ChatDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录
 */
public class ChatDao extends BaseDao {
	/**
	 * This order must match the column indexes read in list().
	 */
	private static final String COLS = "_id, uid, fuid, content, ctime, receive, state, read";

	public ChatDao(Context context) {
		super(context);
	}

	public long addChat(ChatDo chat) {
		ContentValues cv = new ContentValues();
		cv.put("uid", chat.getUid());
		cv.put("fuid", chat.getFuid());
		cv.put("content", chat.getContent());
		cv.put("ctime", chat.getCtime());
		cv.put("receive", chat.getReceive());
		cv.put("state", chat.getState());
		cv.put("read", chat.getRead());
		return getWritableDatabase().insert("chat", null, cv);
	}

	/** 与某好友的全部记录，按时间 */
	public List<ChatDo> getAllChats(Integer uid, Integer fuid) {
		// _id breaks ties between messages with equal ctime, keeping insertion order.
		return list("SELECT " + COLS + " FROM chat WHERE uid = ? AND fuid = ? ORDER BY ctime, _id",
				String.valueOf(uid), String.valueOf(fuid));
	}

	/** 每个好友的最后一条，新的在前 */
	public List<ChatDo> getLastChats(Integer uid) {
		// With a single MAX aggregate, SQLite takes the bare columns from the row holding the
		// largest ctime, so each fuid yields its newest message. The extra MAX column sits at
		// index 8 and is not read.
		return list("SELECT " + COLS + ", MAX(ctime) FROM chat WHERE uid = ? GROUP BY fuid ORDER BY ctime DESC",
				String.valueOf(uid));
	}

	public int getUnreadMessages() {
		return count("SELECT COUNT(*) FROM chat WHERE read = 0");
	}

	public int getUnreadMessagesByUid(Integer fuid) {
		return count("SELECT COUNT(*) FROM chat WHERE read = 0 AND fuid = ?", String.valueOf(fuid));
	}

	/** 标记与某好友的记录为已读 */
	public void readMessages(Integer fuid) {
		ContentValues cv = new ContentValues();
		// Stored as 1, so these rows drop out of the read = 0 unread counts.
		cv.put("read", true);
		getWritableDatabase().update("chat", cv, "fuid = ?", new String[] { String.valueOf(fuid) });
	}

	/** 更新发送状态与时间 */
	public void updateChatState(long id, ChatDo chat) {
		ContentValues cv = new ContentValues();
		cv.put("state", chat.getState());
		cv.put("ctime", chat.getCtime());
		getWritableDatabase().update("chat", cv, "_id = ?", new String[] { String.valueOf(id) });
	}

	private int count(String sql, String... args) {
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			// An empty result gives 0.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private List<ChatDo> list(String sql, String... args) {
		List<ChatDo> list = new ArrayList<ChatDo>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		while (c.moveToNext()) {
			ChatDo chat = new ChatDo();
			chat.set_id(c.getLong(0));
			chat.setUid(c.getInt(1));
			chat.setFuid(c.getInt(2));
			chat.setContent(c.getString(3));
			chat.setCtime(c.getLong(4));
			chat.setReceive(c.getInt(5) == 1);
			chat.setState(c.getInt(6) == 1);
			chat.setRead(c.getInt(7) == 1);
			list.add(chat);
		}
		c.close();
		return list;
	}
}
