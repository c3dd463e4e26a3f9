package cn.com.tx.aus.socket;

import android.util.Log;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.BaseActivity;
import cn.com.tx.aus.dao.domain.ChatDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.socket.domain.TransChatDo;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.ThreadUtil;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 聊天长连接：每行一个JSON，首行用 uid+skey 登录，读到的每行交给 BaseActivity.sendBroadcast
 */
public class SocketManager {
	private static SocketManager instance = new SocketManager();

	private Socket socket;

	public static SocketManager getInstance() {
		return instance;
	}

	private SocketManager() {

	}

	/**
	 * 用 F.user 重新连接（自动登录成功后调用）
	 */
	public void connect() {
		final UserDo user = F.user;
		stop();
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				open(user);
			}
		});
	}

	/**
	 * 发送聊天，回执为 transType 5
	 */
	public void sendP2PChat(ChatDo chat) {
		TransChatDo trans = new TransChatDo();
		trans.setMid(chat.get_id());
		trans.setFuid(chat.getUid());
		trans.setTuid(chat.getFuid());
		trans.setContent(chat.getContent());
		trans.setCtime(chat.getCtime());
		trans.setTransType((byte) 3);
		final String line = JsonUtil.Object2Json(trans);
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				write(line);
			}
		});
	}

	/**
	 * 进入后台：断开，回到前台时自动登录会再连
	 */
	public void tryStop() {
		stop();
	}

	public synchronized void stop() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Log.d("socket", "close", e);
			}
			socket = null;
		}
	}

	private synchronized Socket open(UserDo user) {
		if (socket == null && user != null) {
			try {
				final Socket s = new Socket();
				s.connect(new InetSocketAddress(F.SERVER_HOST, F.SOCKET_PORT), 10000);
				socket = s;
				JSONObject login = new JSONObject();
				login.put("transType", 1);
				login.put("uid", user.getUid());
				login.put("skey", user.getSkey());
				send(s, login.toJSONString());
				new Thread() {
					@Override
					public void run() {
						read(s);
					}
				}.start();
			} catch (IOException e) {
				Log.d("socket", "connect", e);
				stop();
			}
		}
		return socket;
	}

	private synchronized void write(String line) {
		Socket s = open(F.user);
		try {
			send(s, line);
		} catch (Exception e) {
			Log.d("socket", "write", e);
			stop();
		}
	}

	private void read(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				BaseActivity.sendBroadcast(JSONObject.parseObject(line));
			}
		} catch (Exception e) {
			Log.d("socket", "read", e);
		}
		synchronized (this) {
			if (socket == s) {
				stop();
			}
		}
	}

	private static void send(Socket s, String line) throws IOException {
		OutputStream out = s.getOutputStream();
		out.write((line + "\n").getBytes("UTF-8"));
		out.flush();
	}
}
