/*
 * Checks that external storage is mounted, and creates a fresh timestamp-named .amr file under
 * aus/voice on it.
 */
package cn.com.tx.aus.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class VoiceUtil {

	public static boolean haveSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 新建录音文件，失败返回 null */
	public static File createVoiceFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "aus/voice");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".amr");
		try {
			// createNewFile returns false if the name already exists, so a second call in the same
			// millisecond gives null.
			return file.createNewFile() ? file : null;
		} catch (IOException e) {
			return null;
		}
	}
}
