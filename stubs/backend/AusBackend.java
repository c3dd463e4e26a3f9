// Stands in for the app's backend (HTTP API + chat socket), a server that can't be had here:
// in-memory, on 127.0.0.1; /pay/* answers unpaid, /ad/* serves the ads it holds.
package backend;

import cn.com.tx.aus.F;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class AusBackend implements HttpHandler {
	static final String UNPAID = "支付暂不可用，未付款";
	static final JSONArray SELLS = JSON.parseArray("[{id:1,name:'包月会员',price:30,vip:1},{id:2,name:'钻石会员',price:50,vip:2},{id:3,name:'100金豆',price:10,vip:0}]");
	static final JSONArray JUMPS = JSON.parseArray("[{id:1,name:'包月会员',price:30,desc:'开通包月，和所有人免费畅聊'}]");
	static final String[] PRIZES = { "10元话费", "30元话费", "谢谢参与" };
	static final int VERSION = 1;

	final HttpServer http;
	final ChatServer chat;
	final String base;
	final Random rnd = new Random();
	final Map<Integer, JSONObject> users = new LinkedHashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	final Set<String> links = new HashSet<>(), asks = new HashSet<>();
	/** 举报与意见 */
	public final List<String> reports = new ArrayList<>();
	final JSONArray ads;
	int nextUid = 10000;

	AusBackend(int httpPort, int socketPort) throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
		http.createContext("/", this);
		http.start();
		chat = new ChatServer(this, new ServerSocket(socketPort, 50, lo));
		base = "http://127.0.0.1:" + getHttpPort() + "/f/";
		files.put("face.png", Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
		ads = JSON.parseArray(("[{id:1,name:'连连看',desc:'休闲小游戏',pic:'@face.png',downloads:0,downloadUrl:'@llk.apk',packageName:'cn.demo.llk'},"
				+ "{id:2,name:'天气',desc:'每日天气',pic:'@face.png',downloads:0,downloadUrl:'@tq.apk',packageName:'cn.demo.tq'}]").replace("@", base));
		for (String apk : new String[] { "llk.apk", "tq.apk" }) files.put(apk, apk.getBytes(StandardCharsets.UTF_8));
	}

	public static AusBackend start(int httpPort, int socketPort) throws IOException {
		return new AusBackend(httpPort, socketPort);
	}

	public static void main(String[] args) throws IOException {
		AusBackend b = start(F.HTTP_PORT, F.SOCKET_PORT);
		System.out.println("backend on 127.0.0.1:" + b.getHttpPort() + " chat " + b.getSocketPort());
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getSocketPort() {
		return chat.server.getLocalPort();
	}

	public void stop() {
		http.stop(0);
		chat.close();
	}

	/** test only */
	public synchronized void giveCoins(int uid, int coins) {
		users.get(uid).put("coin", users.get(uid).getIntValue("coin") + coins);
	}

	/** test only */
	public synchronized void giveVip(int uid, int vip) {
		users.get(uid).put("vip", vip);
	}

	/** test only: the code /user/phone/req would have sent by text message */
	public synchronized String smsCode(String phone) {
		return codes.get(phone);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = read(ex.getRequestBody()), out;
		int status = 200;
		if (path.startsWith("/f/")) {
			out = files.get(path.substring(3));
			status = out == null ? 404 : 200;
		} else {
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				p.putAll(form(new String(body, StandardCharsets.UTF_8)));
			}
			JSONObject r = new JSONObject();
			try {
				JSONObject me = null;
				if (p.containsKey("uid") && !path.equals("/user/login")) {
					me = users.get(Api.num(p.get("uid")));
					if (me == null || !me.getString("skey").equals(p.get("skey"))) {
						throw new Api.Err("登录已失效，请重新登录", null);
					}
				}
				r.put("resut", Api.call(this, path, p, me, body));
				r.put("error", false);
			} catch (Api.Err e) {
				r.put("error", true);
				r.put("errorMessage", e.getMessage());
				r.put("resut", e.resut);
			}
			out = r.toJSONString().getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(status, out == null ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (out != null) {
				os.write(out);
			}
		}
	}

	JSONObject newUser(Map<String, String> p) {
		JSONObject u = new JSONObject();
		u.putAll(p);
		u.putIfAbsent("sex", 1);
		int uid = ++nextUid;
		u.put("uid", uid);
		u.put("password", key(6));
		u.put("skey", key(16));
		u.put("nick", p.containsKey("nick") ? p.get("nick") : "用户" + uid);
		u.put("face", base + "face.png");
		u.put("vip", 0);
		u.put("coin", 0);
		users.put(uid, u);
		return u;
	}

	String key(int n) {
		StringBuilder s = new StringBuilder();
		while (s.length() < n) {
			s.append(rnd.nextInt(10));
		}
		return s.toString();
	}

	static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new HashMap<>();
		for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}
}
