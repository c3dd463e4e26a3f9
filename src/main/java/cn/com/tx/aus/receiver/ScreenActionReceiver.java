package cn.com.tx.aus.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.com.tx.aus.F;

/**
 * 锁屏后标记 LOCK，回到前台时重新登录
 */
public class ScreenActionReceiver extends BroadcastReceiver {
	// 注册所在的 Application
	private Context registered;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			F.PRE_SYSTEM_STATE = F.SystemState.LOCK;
		}
	}

	public void registerScreenActionReceiver(Activity activity) {
		if (registered != activity.getApplicationContext()) {
			registered = activity.getApplicationContext();
			registered.registerReceiver(this, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		}
	}

	public void unRegisterScreenActionReceiver(Activity activity) {
		if (registered != null) {
			registered.unregisterReceiver(this);
			registered = null;
		}
	}
}
