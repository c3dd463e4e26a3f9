package cn.com.tx.aus.manager;

import cn.com.tx.aus.activity.AusApplication;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.dao.ChatDao;

public class MessageManager {
	private static MessageManager instance = new MessageManager();

	public static MessageManager getInstance() {
		return instance;
	}

	private MessageManager() {

	}

	/**
	 * 标记与该好友的消息已读，全部已读时隐藏主界面红点
	 */
	public void readMessage(Integer fuid) {
		ChatDao chatDao = new ChatDao(AusApplication.getInstance());
		chatDao.readMessages(fuid);
		MainActivity main = BaseActivity.getActivity(MainActivity.class);
		if (main != null && chatDao.getUnreadMessages() == 0) {
			main.hiddenMessageNew();
		}
	}
}
