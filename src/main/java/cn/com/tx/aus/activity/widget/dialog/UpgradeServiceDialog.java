package cn.com.tx.aus.activity.widget.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.la.aus.R;
import cn.com.tx.aus.activity.BuyMonthActivity;
import cn.com.tx.aus.activity.ChatActivity;
import cn.com.tx.aus.dao.domain.SellUpdateDo;

/**
 * 首次对话被拒：推荐升级服务
 */
public class UpgradeServiceDialog implements View.OnClickListener {

	private ChatActivity activity;
	private SellUpdateDo sell;
	private Dialog dialog;

	public UpgradeServiceDialog(ChatActivity activity, SellUpdateDo sell, int jumpId) {
		this.activity = activity;
		this.sell = sell;
	}

	public void showDialog() {
		dialog = new Dialog(activity, R.style.dialog_transparent);
		dialog.setContentView(R.layout.dialog_common);
		((TextView) dialog.findViewById(R.id.title)).setText(sell.getName());
		((TextView) dialog.findViewById(R.id.text)).setText(sell.getDesc() + "\n" + sell.getPrice() + "元");
		((Button) dialog.findViewById(R.id.ok)).setText("立即开通");
		dialog.findViewById(R.id.ok).setOnClickListener(this);
		dialog.findViewById(R.id.cancle).setOnClickListener(this);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (v.getId() == R.id.ok) {
			activity.goBuyLink();
		}
	}
}
