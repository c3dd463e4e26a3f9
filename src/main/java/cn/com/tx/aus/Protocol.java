/*
 * Converts a socket chat transfer object into a stored chat record, and recognises messages that
 * come from the system account.
 */
package cn.com.tx.aus;

import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.socket.domain.TransChatDo;

/**
 * 报文转换
 */
public class Protocol {
	// 系统账号
	public static final int SYS_UID = 1;

	public static boolean isSysMessage(Integer fuid) {
		// A null sender id is never treated as the system account.
		return fuid != null && fuid == SYS_UID;
	}

	public static ChatDo getChatFromTrans(TransChatDo trans) {
		if (trans == null) {
			return null;
		}
		ChatDo chat = new ChatDo();
		chat.setFuid(trans.getFuid());
		chat.setUid(trans.getTuid());
		chat.setContent(trans.getContent());
		chat.setCtime(trans.getCtime());
		// Converted chats are always marked as received with state true, and a null read flag
		// becomes false.
		chat.setReceive(true);
		chat.setState(true);
		chat.setRead(trans.getRead() != null && trans.getRead());
		return chat;
	}
}
