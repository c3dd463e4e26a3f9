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
			// 拒绝时带 jumpId 才有升级推荐，否则显示服务器的提示
			AusResultDo sell = result.getResut() instanceof Integer ? PayService.getInstance().sellUpdate(
					F.user.getUid(), F.user.getSkey(), (Integer) result.getResut()) : result;
			if (sell == null) {
				return;
			}
			if (sell.isError()) {
				msg.what = 3;
				data.putString("msg", sell.getErrorMessage());
			} else {
				msg.what = 2;
				data.putInt("jumpId", (Integer) result.getResut());
				data.putSerializable("sell", JsonUtil.Json2T(String.valueOf(sell.getResut()), SellUpdateDo.class));
			}
		}
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
