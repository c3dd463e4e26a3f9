package cn.com.tx.aus.service;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.AusApplication;
import cn.com.tx.aus.dao.ChatDao;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.ChatPhotoDo;
import cn.com.tx.aus.dao.domain.ChatTextDo;
import cn.com.tx.aus.dao.domain.ChatVoiceDo;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.ThreadUtil;

import java.util.HashMap;
import java.util.Map;

public class ChatService extends BaseService {
	private static ChatService instance = new ChatService();

	public static ChatService getInstance() {
		return instance;
	}

	private ChatService() {

	}

	/**
	 * 存储后发送
	 */
	public void send(ChatDao chatDao, ChatDo chat) {
		chat.set_id(chatDao.addChat(chat));
		SocketManager.getInstance().sendP2PChat(chat);
	}

	/**
	 * 存储，上传图片，带上URL发送
	 */
	public void sendPhoto(ChatDao chatDao, final ChatDo chat, final ChatPhotoDo photo) {
		chat.set_id(chatDao.addChat(chat));
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				photo.setUrl(upload(photo.getLocalUrl()));
				sendUploaded(chat, photo, photo.getUrl());
			}
		});
	}

	/**
	 * 存储，上传语音，带上URL发送
	 */
	public void sendVoice(ChatDao chatDao, final ChatDo chat, final ChatVoiceDo voice) {
		chat.set_id(chatDao.addChat(chat));
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				voice.setUrl(upload(voice.getLocalUrl()));
				sendUploaded(chat, voice, voice.getUrl());
			}
		});
	}

	// 上传失败则不发，留待重发
	private void sendUploaded(ChatDo chat, Object content, String url) {
		if (url != null) {
			chat.setContent(JsonUtil.Object2Json(content));
			SocketManager.getInstance().sendP2PChat(chat);
		}
	}

	/**
	 * 回复打招呼
	 */
	public void sayHello2(int fuid, String text) {
		ChatTextDo hello = new ChatTextDo();
		hello.setContent(text);
		ChatDo chat = new ChatDo();
		chat.setContent(JsonUtil.Object2Json(hello));
		chat.setCtime(System.currentTimeMillis());
		chat.setFuid(fuid);
		chat.setUid(F.user.getUid());
		chat.setReceive(false);
		chat.setState(false);
		chat.setRead(true);
		send(new ChatDao(AusApplication.getInstance()), chat);
	}

	/**
	 * 建立联系：首次对话扣1金豆(会员免费)；被拒时 resut 为 jumpId
	 */
	public AusResultDo link(Integer tuid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", F.user.getUid().toString());
		map.put("skey", F.user.getSkey());
		map.put("tuid", tuid.toString());
		AusResultDo rst = execute("/chat/link", map);
		if (rst != null && !rst.isError()) {
			F.user.setCoin(Integer.valueOf(rst.getResut().toString()));
		}
		return rst;
	}
}
