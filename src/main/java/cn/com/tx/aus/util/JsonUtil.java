/*
 * Thin fastjson wrappers. The parsing methods return null both for null input and for any parse
 * failure, so a caller cannot tell bad JSON from a missing value.
 */
package cn.com.tx.aus.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * fastjson 转换
 */
public class JsonUtil {

	public static <T> T Json2T(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> List<T> Json2List(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return JSON.parseArray(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	public static String Object2Json(Object obj) {
		return JSON.toJSONString(obj);
	}

	public static JSONObject Object2JsonObject(Object obj) {
		// The cast holds only when obj serialises to a JSON object; an array or plain value makes
		// the cast fail.
		return (JSONObject) JSON.toJSON(obj);
	}

	/** 不是 JSON 对象时返回 null */
	public static JSONObject json2JsonObject(String json) {
		if (json == null) {
			return null;
		}
		try {
			Object o = JSON.parse(json);
			// Valid JSON that is an array or a scalar parses without error but still yields null
			// here.
			return o instanceof JSONObject ? (JSONObject) o : null;
		} catch (Exception e) {
			return null;
		}
	}
}
