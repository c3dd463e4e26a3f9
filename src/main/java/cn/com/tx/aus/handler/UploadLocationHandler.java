package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.service.AusResultDo;

public class UploadLocationHandler extends Handler {

	public UploadLocationHandler(Looper looper, MainActivity activity) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		AusResultDo rst = (AusResultDo) msg.getData().getSerializable("rst");
		Log.i("UploadLocation", rst.isError() ? rst.getErrorMessage() : "ok");
	}
}
