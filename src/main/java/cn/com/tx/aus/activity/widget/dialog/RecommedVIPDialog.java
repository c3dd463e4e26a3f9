/*
 * Each showDialog call builds a fresh AlertDialog offering a monthly membership. 以后再说 only closes
 * it. 立即开通 closes it and starts BuyMonthActivity with the int extra buy_month set to 1.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.com.tx.aus.activity.BuyMonthActivity;
import cn.com.tx.aus.activity.widget.AlertDialog;

/**
 * 会员俱乐部：开通会员的推荐框
 */
public class RecommedVIPDialog {

	private Activity activity;

	public RecommedVIPDialog(Activity activity) {
		this.activity = activity;
	}

	public void showDialog() {
		new AlertDialog(activity).builder().setTitle("加入会员俱乐部").setMsg("开通包月会员，畅聊不限次，优先出现在会员俱乐部")
				.setNegativeButton("以后再说", null).setPositiveButton("立即开通", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, BuyMonthActivity.class);
						intent.putExtra("buy_month", 1);
						activity.startActivity(intent);
					}
				}).show();
	}
}
