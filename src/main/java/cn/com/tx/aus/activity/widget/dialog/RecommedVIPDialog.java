package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.la.aus.R;
import cn.com.tx.aus.activity.BuyMonthActivity;

/**
 * 会员俱乐部：开通会员的推荐框
 */
public class RecommedVIPDialog implements View.OnClickListener {

	private Activity activity;
	private Dialog dialog;

	public RecommedVIPDialog(Activity activity) {
		this.activity = activity;
	}

	public void showDialog() {
		if (dialog == null) {
			dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_common);
			((TextView) dialog.findViewById(R.id.title)).setText("加入会员俱乐部");
			((TextView) dialog.findViewById(R.id.text)).setText("开通包月会员，畅聊不限次，优先出现在会员俱乐部");
			((Button) dialog.findViewById(R.id.ok)).setText("立即开通");
			((Button) dialog.findViewById(R.id.cancle)).setText("以后再说");
			dialog.findViewById(R.id.ok).setOnClickListener(this);
			dialog.findViewById(R.id.cancle).setOnClickListener(this);
		}
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (v.getId() == R.id.ok) {
			Intent intent = new Intent(activity, BuyMonthActivity.class);
			intent.putExtra("buy_month", 1);
			activity.startActivity(intent);
		}
	}
}
