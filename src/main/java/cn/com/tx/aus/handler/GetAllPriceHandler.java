package cn.com.tx.aus.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.util.PropertiesUtil;
import cn.com.tx.aus.util.PropertiesUtil.SpKey;

/**
 * 保存价格 (购买页读取)
 */
public class GetAllPriceHandler extends Handler {

	public GetAllPriceHandler(Looper looper, MainActivity activity) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		AusResultDo rst = (AusResultDo) msg.getData().getSerializable("rst");
		if (!rst.isError() && rst.getResut() != null) {
			PropertiesUtil.getInstance().setString(SpKey.sells, rst.getResut().toString());
			PropertiesUtil.getInstance().setLong(SpKey.NewPriceTime, System.currentTimeMillis());
		}
	}
}
