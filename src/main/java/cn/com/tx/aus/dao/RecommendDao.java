/*
 * Caches one serialized user list per page number in the recommend table.
 */
package cn.com.tx.aus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.util.JsonUtil;

import java.util.List;

/**
 * 推荐列表缓存，每页一条 JSON
 */
public class RecommendDao extends BaseDao {

	public RecommendDao(Context context) {
		super(context);
	}

	public List<UserDo> getRecommendCache(int pg) {
		Cursor c = getReadableDatabase().rawQuery("SELECT data FROM recommend WHERE pg = ?",
				new String[] { String.valueOf(pg) });
		try {
			// null means the page was never cached, which differs from a cached empty list.
			return c.moveToFirst() ? JsonUtil.Json2List(c.getString(0), UserDo.class) : null;
		} finally {
			c.close();
		}
	}

	public void saveRecommendCache(int pg, List<UserDo> list) {
		ContentValues cv = new ContentValues();
		cv.put("pg", pg);
		cv.put("data", JsonUtil.Object2Json(list));
		// pg is the primary key, so saving a page again replaces its earlier JSON.
		getWritableDatabase().insertWithOnConflict("recommend", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
