package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * 随机异性VIP用户 (互换手机号码推荐)
 */
public class RecommendLoadRunnable implements Runnable {
	private int pg;
	private Handler handler;

	public RecommendLoadRunnable(int pg, Handler handler) {
		this.pg = pg;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().searchRandomVipV2(F.user.getSex() == 1 ? 2 : 1, pg, 10);
		if (rst == null) {
			return;
		}
		Message message = new Message();
		message.what = 2;
		Bundle bundle = new Bundle();
		bundle.putSerializable("KR", rst);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
