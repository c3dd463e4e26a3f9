// Part of the backend stand-in (see AusBackend): the chat socket, one JSON object per line.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ChatServer {
	final AusBackend b;
	final ServerSocket server;
	final Map<Integer, Writer> online = new HashMap<>();
	final Map<Integer, List<String>> queue = new HashMap<>();
	final List<JSONObject> chats = new ArrayList<>();

	ChatServer(AusBackend b, ServerSocket server) {
		this.b = b;
		this.server = server;
		daemon(() -> {
			try {
				while (true) {
					Socket s = server.accept();
					daemon(() -> serve(s));
				}
			} catch (IOException e) {
				// closed
			}
		});
	}

	static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	void close() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** 首行用uid+skey登录；transType 3 存储、转发（不在线则排队），回发送者 transType 5 */
	void serve(Socket s) {
		Integer uid = null;
		Writer out = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			JSONObject login = JSON.parseObject(in.readLine());
			synchronized (b) {
				JSONObject u = b.users.get(login.getInteger("uid"));
				if (u == null || !u.getString("skey").equals(login.getString("skey"))) {
					return;
				}
				uid = login.getInteger("uid");
				online.put(uid, out);
				List<String> waiting = queue.remove(uid);
				for (String line : waiting == null ? new ArrayList<String>() : waiting) {
					deliver(uid, line);
				}
			}
			for (String line; (line = in.readLine()) != null;) {
				JSONObject m = JSON.parseObject(line);
				if (m.getIntValue("transType") == 3) {
					m.put("fuid", uid);
					m.put("ctime", System.currentTimeMillis());
					synchronized (b) {
						chats.add(m);
						deliver(m.getInteger("tuid"), m.toJSONString());
						send(out, "{\"transType\":5,\"mid\":" + m.get("mid") + ",\"ctime\":" + m.get("ctime") + "}");
					}
				}
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			synchronized (b) {
				online.remove(uid, out);
			}
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	void deliver(Integer tuid, String line) {
		Writer w = online.get(tuid);
		if (w == null || !send(w, line)) {
			queue.computeIfAbsent(tuid, k -> new ArrayList<>()).add(line);
		}
	}

	static boolean send(Writer w, String line) {
		try {
			w.write(line + "\n");
			w.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
