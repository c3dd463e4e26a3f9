package cn.com.tx.aus.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.dao.domain.SellUpdateDo;

/**
 * what 1: 已建立联系，按类型发送；what 2: 被拒，显示升级服务
 */
public class SendMsgHandler extends Handler {

	private ChatActivity activity;

	public SendMsgHandler(Looper looper, ChatActivity activity) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissLoadingDialog();
		Bundle data = msg.getData();
		if (msg.what == 3) {
			activity.showToast(data.getString("msg"));
			return;
		}
		if (msg.what == 2) {
			activity.showSellUpdateDialog(data.getInt("jumpId"), (SellUpdateDo) data.getSerializable("sell"));
			return;
		}
		switch (data.getInt("type")) {
		case 1:
			activity.goSendText();
			break;
		case 2:
			activity.goSendPhoto();
			break;
		case 3:
			activity.goSendVoice();
			break;
		}
	}
}
