package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.AusApplication;
import cn.com.tx.aus.dao.UserDao;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.JsonUtil;

/**
 * 自动登录：成功后保存用户、刷新 F.user、连接聊天 socket
 */
public class AutoLoginRunnable implements Runnable {
	private UserDo user;
	private Handler handler;
	private String face;

	public AutoLoginRunnable(UserDo user, Handler handler, String face) {
		this.user = user;
		this.handler = handler;
		this.face = face;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().autoLogin(user.getUid(), user.getSkey(), 0, 0, 0);
		if (rst == null) {
			return;
		}
		if (!rst.isError()) {
			UserDao userDao = new UserDao(AusApplication.getInstance());
			userDao.updateUser(JsonUtil.Json2T(rst.getResut().toString(), UserDo.class));
			F.user = userDao.getUser();
			SocketManager.getInstance().connect();
		}
		if (handler != null) {
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("rst", rst);
			bundle.putString("face", face);
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}
}
