package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.MainActivity;

public class SaysnsHandler extends Handler {
	private MainActivity activity;

	public SaysnsHandler(Looper looper, MainActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.sendhello(msg.getData().getInt("fuid"), msg.getData().getInt("percent"));
	}
}
