/*
 * Each showDialog call builds a new AlertDialog. 以后再说 has no listener and just closes it, while
 * 去完善 closes it and starts PerfectFaceActivity from the held MainActivity.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.content.Intent;
import android.view.View;

import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.PerfectFaceActivity;
import cn.com.tx.aus.activity.widget.AlertDialog;

/**
 * 完善资料提示
 */
public class PerfectDataDialog {
	private MainActivity activity;

	public PerfectDataDialog(MainActivity activity) {
		this.activity = activity;
	}

	public void showDialog() {
		new AlertDialog(activity).builder().setTitle("完善资料").setMsg("资料越完整，越容易遇到有缘人哦~")
				.setNegativeButton("以后再说", null).setPositiveButton("去完善", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startActivity(new Intent(activity, PerfectFaceActivity.class));
					}
				}).show();
	}
}
