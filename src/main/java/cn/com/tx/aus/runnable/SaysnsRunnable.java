package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.handler.SaysnsHandler;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * 收到心动后询问回复概率
 */
public class SaysnsRunnable implements Runnable {
	private Integer fuid;
	private SaysnsHandler handler;

	public SaysnsRunnable(Integer fuid, SaysnsHandler handler) {
		this.fuid = fuid;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo rst = UserService.getInstance().saytohello(F.user.getUid(), fuid, F.user.getSkey());
		if (rst == null || rst.isError()) {
			return;
		}
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("fuid", fuid);
		bundle.putInt("percent", Integer.parseInt(rst.getResut().toString()));
		message.setData(bundle);
		handler.sendMessage(message);
	}
}
