package cn.com.tx.aus.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.com.tx.aus.F;
import cn.com.tx.aus.runnable.AutoLoginRunnable;
import cn.com.tx.aus.util.NetworkUtil;
import cn.com.tx.aus.util.ThreadUtil;

/**
 * 网络恢复后重新登录
 */
public class NetworkChangeReceive extends BroadcastReceiver {
	// 注册所在的 Application
	private Context registered;
	private boolean lost;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtil.CheckNetworkState(context) == NetworkUtil.NetState.NONE) {
			lost = true;
		} else if (lost) {
			lost = false;
			if (F.user != null) {
				ThreadUtil.execute(new AutoLoginRunnable(F.user, null, null));
			}
		}
	}

	public void registerReceiver(Activity activity) {
		if (registered != activity.getApplicationContext()) {
			registered = activity.getApplicationContext();
			registered.registerReceiver(this,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public void unregisterReceiver(Activity activity) {
		if (registered != null) {
			registered.unregisterReceiver(this);
			registered = null;
		}
	}
}
