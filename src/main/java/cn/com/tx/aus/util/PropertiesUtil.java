/*
 * Singleton wrapper over the private preferences file named aus. Every accessor fetches the file
 * afresh from AusApplication, so the application instance must exist before any call. Setters
 * write synchronously with commit. SpKey lists key names that callers pass to the generic
 * accessors, while a few flags get their own methods with fixed defaults.
 */
package cn.com.tx.aus.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.tx.aus.activity.AusApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * SharedPreferences 存取，每次通过 AusApplication 取得
 */
public class PropertiesUtil {
	private static final String NAME = "aus";
	private static final String ASK_PHONE = "askPhone";
	private static final String REGISTER = "register";
	private static final String HELLO_REPLYED = "helloReplyed";
	/**
	 * Created eagerly and holds no state; every value lives in the preferences file.
	 */
	private static PropertiesUtil instance = new PropertiesUtil();

	public static class SpKey {
		public static final String push = "push";
		public static final String isFirst = "isFirst";
		public static final String isGrabPhone = "isGrabPhone";
		public static final String searchOption = "searchOption";
		public static final String recommendCacheTime = "recommendCacheTime";
		public static final String CheckFangPian = "CheckFangPian";
		public static final String phone = "phone";
		public static final String PerfectDataDialog = "PerfectDataDialog";
		public static final String CheckIDcard = "CheckIDcard";
		public static final String vibrator = "vibrator";
		public static final String NewPriceTime = "NewPriceTime";
		public static final String CheckUpdate = "CheckUpdate";
		public static final String sells = "sells";
	}

	public static PropertiesUtil getInstance() {
		return instance;
	}

	private SharedPreferences sp() {
		// MODE_PRIVATE keeps the file readable only by this app.
		return AusApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean def) {
		return sp().getBoolean(key, def);
	}

	public void setBoolean(String key, boolean value) {
		// commit blocks until the value is written; its boolean result is ignored here.
		sp().edit().putBoolean(key, value).commit();
	}

	public long getLong(String key, long def) {
		return sp().getLong(key, def);
	}

	public void setLong(String key, long value) {
		sp().edit().putLong(key, value).commit();
	}

	public String getString(String key, String def) {
		return sp().getString(key, def);
	}

	public void setString(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	public boolean isAskPhone() {
		// Reads true when the key was never stored.
		return getBoolean(ASK_PHONE, true);
	}

	public boolean isRegister() {
		return getBoolean(REGISTER, false);
	}

	public void setRegister(boolean register) {
		setBoolean(REGISTER, register);
	}

	public boolean isHelloReplyed(Integer uid) {
		// Uids are stored as strings, so a null uid is looked up as the string null.
		return sp().getStringSet(HELLO_REPLYED, new HashSet<String>()).contains(String.valueOf(uid));
	}

	public void addHelloReplyed(Integer uid) {
		// The set is copied first, because the set returned by getStringSet must not be modified,
		// and saving that same instance may not persist the change.
		Set<String> set = new HashSet<String>(sp().getStringSet(HELLO_REPLYED, new HashSet<String>()));
		set.add(String.valueOf(uid));
		sp().edit().putStringSet(HELLO_REPLYED, set).commit();
	}
}
