package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.PayService;

/**
 * 取全部价格
 */
public class GetAllPriceRunnable implements Runnable {
	private long ctime;
	private Handler handler;

	public GetAllPriceRunnable(long ctime, Handler handler) {
		this.ctime = ctime;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = PayService.getInstance().price(F.user.getUid(), F.user.getSkey(), ctime);
		if (rst == null) {
			return;
		}
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("rst", rst);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
