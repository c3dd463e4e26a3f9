package cn.com.tx.aus.runnable;

import android.os.Bundle;
import android.os.Message;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.SellUpdateDo;
import cn.com.tx.aus.handler.SendMsgHandler;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.ChatService;
import cn.com.tx.aus.service.PayService;
import cn.com.tx.aus.util.JsonUtil;

/**
 * 首次对话：建立联系(扣1金豆)，被拒时取升级服务
 */
public class SendMsgRunnable implements Runnable {

	private Integer tuid;
	private int type;
	private SendMsgHandler handler;

	public SendMsgRunnable(Integer tuid, int type, SendMsgHandler handler) {
		this.tuid = tuid;
		this.type = type;
		this.handler = handler;
	}

	@Override
	public void run() {
		AusResultDo result = ChatService.getInstance().link(tuid);
		if (result == null) {
			return;
		}
		Message msg = handler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putInt("type", type);
		if (result.isError()) {
			int jumpId = Integer.parseInt(String.valueOf(result.getResut()));
			AusResultDo sell = PayService.getInstance().sellUpdate(F.user.getUid(), F.user.getSkey(), jumpId);
			if (sell == null) {
				return;
			}
			msg.what = 2;
			data.putInt("jumpId", jumpId);
			data.putSerializable("sell", JsonUtil.Json2T(String.valueOf(sell.getResut()), SellUpdateDo.class));
		}
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
