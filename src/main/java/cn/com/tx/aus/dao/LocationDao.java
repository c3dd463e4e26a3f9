/*
 * Fills the province table from res/raw/province, one name per line, and reads the names back in
 * id order.
 */
package cn.com.tx.aus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.la.aus.R;
import cn.com.tx.aus.util.PropertiesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省份 (id 为 res/raw/province 中的行号，从 1 开始)
 */
public class LocationDao extends BaseDao {

	public LocationDao(Context context) {
		super(context);
	}

	/** 载入省份数据，完成后清除 isFirst */
	public void initData(Context context) {
		SQLiteDatabase db = getWritableDatabase();
		// All lines go in one transaction. An IOException returns before setTransactionSuccessful,
		// so endTransaction rolls back every insert and isFirst stays set.
		db.beginTransaction();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.province), "UTF-8"));
			String line;
			int id = 0;
			while ((line = in.readLine()) != null) {
				ContentValues cv = new ContentValues();
				// Ids count lines from 1, so the third line gets id 3; CONFLICT_REPLACE lets a
				// rerun overwrite the same ids.
				cv.put("id", ++id);
				cv.put("name", line.trim());
				db.insertWithOnConflict("province", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			}
			in.close();
			db.setTransactionSuccessful();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			db.endTransaction();
		}
		PropertiesUtil.getInstance().setBoolean(PropertiesUtil.SpKey.isFirst, false);
	}

	/** 省份名称，第 i 个的 id 为 i + 1 */
	public List<String> getProvinces() {
		List<String> list = new ArrayList<String>();
		// The first name in the returned list has id 1.
		Cursor c = getReadableDatabase().rawQuery("SELECT name FROM province ORDER BY id", null);
		while (c.moveToNext()) {
			list.add(c.getString(0));
		}
		c.close();
		return list;
	}
}
