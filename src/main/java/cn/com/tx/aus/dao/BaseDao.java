/*
 * SQLiteOpenHelper for aus.db, version 1, which every DAO subclass extends. All of them reach the
 * database through one static helper instance, so they share a single connection. onCreate creates
 * the four tables with IF NOT EXISTS, so init() can run any number of times.
 */
package cn.com.tx.aus.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库
 */
public class BaseDao extends SQLiteOpenHelper {
	private static final String[] TABLES = {
			"user(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER UNIQUE, skey TEXT, data TEXT)",
			"chat(_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, fuid INTEGER, content TEXT, ctime INTEGER,"
					+ " receive INTEGER, state INTEGER, read INTEGER)",
			"province(id INTEGER PRIMARY KEY, name TEXT)",
			"recommend(pg INTEGER PRIMARY KEY, data TEXT)" };

	// 所有 DAO 共用一个连接
	private static BaseDao shared;
	private final Context context;

	public BaseDao(Context context) {
		super(context.getApplicationContext(), "aus.db", null, 1);
		this.context = context.getApplicationContext();
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		synchronized (BaseDao.class) {
			// A DAO that is not the shared helper delegates to it; the shared helper then finds
			// itself and opens through super. A different application context replaces the shared
			// helper.
			if (shared == null || shared.context != context) {
				shared = new BaseDao(context);
			}
		}
		return shared == this ? super.getWritableDatabase() : shared.getWritableDatabase();
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return getWritableDatabase();
	}

	/** 建表 */
	public void init() {
		onCreate(getWritableDatabase());
		close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String t : TABLES) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + t);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
