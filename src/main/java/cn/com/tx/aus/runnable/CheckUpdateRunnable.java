package cn.com.tx.aus.runnable;

import android.app.Activity;
import android.os.Handler;

import cn.com.tx.aus.activity.widget.dialog.UpdateDialog;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.PropertiesUtil.SpKey;

import com.alibaba.fastjson.JSONObject;

/**
 * 检查更新：记下检查时间，有新版本时弹出下载提示
 */
public class CheckUpdateRunnable implements Runnable {
	private int versionCode;
	private Handler handler;
	private Activity activity;

	public CheckUpdateRunnable(int versionCode, Handler handler, Activity activity) {
		this.versionCode = versionCode;
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().checkUpdate(versionCode);
		if (rst == null || rst.isError()) {
			return;
		}
		PropertiesUtil.getInstance().setLong(SpKey.CheckUpdate, System.currentTimeMillis());
		if (rst.getResut() != null) {
			final JSONObject version = JsonUtil.json2JsonObject(rst.getResut().toString());
			handler.post(new Runnable() {
				@Override
				public void run() {
					new UpdateDialog(activity, version.getString("url"), version.getString("desc")).show();
				}
			});
		}
	}
}
