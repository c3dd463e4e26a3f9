/*
 * Parses a seconds-precision date-time string to epoch milliseconds.
 */
package cn.com.tx.aus.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {

	/** "yyyy-MM-dd HH:mm:ss" 转毫秒，无法解析时返回 0 */
	public static long getLong(String date) {
		try {
			// A fresh formatter each call means no formatter is shared between callers; only
			// ParseException is mapped to 0.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
