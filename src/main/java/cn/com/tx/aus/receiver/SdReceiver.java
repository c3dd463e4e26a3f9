package cn.com.tx.aus.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import cn.com.la.aus.R;

/**
 * SD 卡拔出或卸载时提示
 */
public class SdReceiver extends BroadcastReceiver {
	// 注册所在的 Application
	private Context registered;

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, R.string.sd_card_not_available, Toast.LENGTH_SHORT).show();
	}

	public void registerWatchingExternalStorage(Activity activity) {
		if (registered != activity.getApplicationContext()) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_REMOVED);
			filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			filter.addDataScheme("file");
			registered = activity.getApplicationContext();
			registered.registerReceiver(this, filter);
		}
	}

	public void unregisterWatchingExternalStorage(Activity activity) {
		if (registered != null) {
			registered.unregisterReceiver(this);
			registered = null;
		}
	}
}
