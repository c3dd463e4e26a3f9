/*
 * Holds process-wide mutable state that many screens read and write: the signed-in user, the
 * channel id, the last system state, the storage directories, the image upload limits and the
 * server endpoints.
 */
package cn.com.tx.aus;

import cn.com.tx.aus.dao.domain.UserDo;

/**
 * 全局状态
 */
public class F {
	public static UserDo user;
	public static String CHANNEL_ID;

	public enum SystemState {
		ORIGIN, TOP, BACK, LOCK
	}

	public static SystemState PRE_SYSTEM_STATE = SystemState.ORIGIN;

	// 外部存储下的目录，由 AusApplication 设置 (F 在后台替身里也会加载，这里不碰 Android)
	public static String USER_APK_LOCAL;
	public static String USER_PIC_LOCAL;

	// 图片上传限制
	public static final int MAX_WIDTH = 480;
	public static final int MAX_HEIGHT = 800;
	public static final int MAX_SIZE_KB = 100;

	// 后台地址，运行或测试时可改
	public static String SERVER_HOST = System.getProperty("aus.host", "127.0.0.1");
	public static int HTTP_PORT = Integer.getInteger("aus.http.port", 8800);
	public static int SOCKET_PORT = Integer.getInteger("aus.socket.port", 8801);
}
