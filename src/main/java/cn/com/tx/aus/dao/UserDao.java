/*
 * Keeps each user as one JSON row keyed by a unique uid, with skey copied into its own column. All
 * writes go through save, which replaces any row with the same uid. All reads go through query,
 * which returns the first matching JSON string or null.
 */
package cn.com.tx.aus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.dao.domain.UserSo;
import cn.com.tx.aus.util.JsonUtil;

import com.alibaba.fastjson.JSONObject;

/**
 * 用户：自己的账号 (有 skey) 与好友，整条以 JSON 保存
 */
public class UserDao extends BaseDao {

	public UserDao(Context context) {
		super(context);
	}

	/** 最近保存的自己的账号 */
	public UserDo getUser() {
		// REPLACE deletes and reinserts the row, which gives it a new AUTOINCREMENT _id, so the
		// highest _id that has a skey is the account saved most recently.
		return JsonUtil.Json2T(query("skey IS NOT NULL ORDER BY _id DESC", null), UserDo.class);
	}

	public UserSo getUserSo(Integer uid) {
		return JsonUtil.Json2T(query("uid = ?", new String[] { String.valueOf(uid) }), UserSo.class);
	}

	/** 新增或覆盖，返回行号，失败 < 0 */
	public long addUser(UserDo user) {
		return save(getWritableDatabase(), user.getUid(), JsonUtil.Object2JsonObject(user));
	}

	/** 按 uid 更新非空字段 */
	public void updateUser(UserDo user) {
		String uid = String.valueOf(user.getUid());
		JSONObject data = JsonUtil.json2JsonObject(query("uid = ?", new String[] { uid }));
		if (data != null) {
			// Keys serialized from user overwrite the stored ones, and other keys keep their
			// stored values; if no row is stored, nothing is written.
			data.putAll(JsonUtil.json2JsonObject(JsonUtil.Object2Json(user)));
			save(getWritableDatabase(), user.getUid(), data);
		}
	}

	private long save(SQLiteDatabase db, Integer uid, JSONObject data) {
		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("skey", data.getString("skey"));
		cv.put("data", data.toJSONString());
		return db.insertWithOnConflict("user", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	private String query(String where, String[] args) {
		Cursor c = getReadableDatabase().rawQuery("SELECT data FROM user WHERE " + where + " LIMIT 1", args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
