// Stands in for the XG push SDK (not served here): there is no push service, so registerPush fails.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		callback.onFail(null, -1, "no push service");
	}

	/**
	 * Empty here, so the builder is dropped, whereas the SDK keeps it under this id.
	 */
	public static void setPushNotificationBuilder(Context context, int id, XGCustomPushNotificationBuilder builder) {
	}
}
