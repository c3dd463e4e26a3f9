package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.service.AusResultDo;

public class AutoLoginHandler extends Handler {
	private MainActivity activity;

	public AutoLoginHandler(Looper looper, MainActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AusResultDo rst = (AusResultDo) msg.getData().getSerializable("rst");
		if (rst.isError()) {
			activity.showToast(rst.getErrorMessage());
		} else if (msg.getData().getString("face") != null) {
			activity.RefreshFace();
		}
	}
}
