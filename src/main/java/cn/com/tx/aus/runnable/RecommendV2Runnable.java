package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * 会员俱乐部：随机VIP用户，按页取（异性）
 */
public class RecommendV2Runnable implements Runnable {
	public static final String KEY = "rv";
	public static final int SIZE = 21;

	private Handler handler;
	private int page;

	public RecommendV2Runnable(Handler handler, int page) {
		this.handler = handler;
		this.page = page;
	}

	@Override
	public void run() {
		AusResultDo result = UserService.getInstance().searchRandomVipV2(F.user.getSex() == 1 ? 2 : 1, page, SIZE);
		if (result == null) {
			return;
		}
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY, result);
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
