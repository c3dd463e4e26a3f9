package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.handler.AskPhoneHandler;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * 请求互换手机号码
 */
public class AskPhoneRunnable implements Runnable {
	private AskPhoneHandler handler;
	private Integer tuid;

	public AskPhoneRunnable(AskPhoneHandler handler, Integer tuid) {
		this.handler = handler;
		this.tuid = tuid;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().changePhone(F.user.getUid(), F.user.getSkey(), tuid);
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
