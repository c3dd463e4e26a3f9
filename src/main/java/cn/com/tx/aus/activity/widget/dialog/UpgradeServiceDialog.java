package cn.com.tx.aus.activity.widget.dialog;

import android.view.View;

import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.activity.widget.AlertDialog;
import cn.com.tx.aus.dao.domain.SellUpdateDo;

/**
 * 首次对话被拒：推荐升级服务
 */
public class UpgradeServiceDialog {

	private ChatActivity activity;
	private SellUpdateDo sell;

	public UpgradeServiceDialog(ChatActivity activity, SellUpdateDo sell, int jumpId) {
		this.activity = activity;
		this.sell = sell;
	}

	public void showDialog() {
		new AlertDialog(activity).builder().setTitle(sell.getName()).setMsg(sell.getDesc() + "\n" + sell.getPrice() + "元")
				.setNegativeButton("取消", null).setPositiveButton("立即开通", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.goBuyLink();
					}
				}).show();
	}
}
