/*
 * Reads the channel id from the app's manifest meta-data. It returns null when the bundle, the key
 * or the package lookup is missing.
 */
package cn.com.tx.aus.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SystemUtil {

	/** 渠道号 (meta-data TD_CHANNEL_ID) */
	public static String getAppMetaData(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString("TD_CHANNEL_ID");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
