// Stands in for the XG push SDK's notification builder (not served here): keeps nothing.
package com.tencent.android.tpush;

import android.net.Uri;

/**
 * Unlike the XG SDK's builder, which keeps these settings for its notifications, each setter here
 * ignores its argument.
 */
public class XGCustomPushNotificationBuilder {
	public XGCustomPushNotificationBuilder setSound(Uri sound) {
		return this;
	}

	public XGCustomPushNotificationBuilder setFlags(int flags) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutId(int id) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTextId(int id) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTitleId(int id) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutIconId(int id) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutIconDrawableId(int id) {
		return this;
	}

	public XGCustomPushNotificationBuilder setIcon(Integer id) {
		return this;
	}

	public XGCustomPushNotificationBuilder setLayoutTimeId(int id) {
		return this;
	}
}
