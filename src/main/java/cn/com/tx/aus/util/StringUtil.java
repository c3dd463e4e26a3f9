/*
 * String helpers for blank checks, byte parsing, HTML stripping and emoticon-aware deletion in an
 * edit box.
 */
package cn.com.tx.aus.util;

public class StringUtil {

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	/** 缺失或无法解析时返回 null */
	public static Byte getByteValue(String s) {
		try {
			return Byte.valueOf(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** 去掉 html 标签与实体 */
	public static String deHtml(String s) {
		if (s == null) {
			return null;
		}
		// Tags are removed first, then named and numeric entities.
		return s.replaceAll("<[^>]*>", "").replaceAll("&[a-zA-Z]+;|&#\\d+;", "");
	}

	/**
	 * 删除选中内容；无选中时删除光标前一个字符，光标前是表情标记 [..] 时整体删除
	 */
	public static String delBiaoqingEdit(String text, int start, int end) {
		if (start != end) {
			return text.substring(0, start) + text.substring(end);
		}
		if (end == 0) {
			return text;
		}
		int from = end - 1;
		// Example: in ab[smile] with the cursor at 9, the char at 8 is ']' and the '[' is at 2, so
		// the result is ab.
		if (text.charAt(from) == ']') {
			int open = text.lastIndexOf('[', from);
			// The indexOf check rejects a ']' whose nearest '[' closes earlier: [a]] with the
			// cursor at 4 deletes only one char.
			if (open >= 0 && text.indexOf(']', open) == from) {
				from = open;
			}
		}
		return text.substring(0, from) + text.substring(end);
	}
}
