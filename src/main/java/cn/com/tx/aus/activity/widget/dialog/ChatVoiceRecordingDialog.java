/*
 * Shows a recording hint as a plain TextView, white on semi-transparent black, inside a Dialog of
 * the given style.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/**
 * 录音中提示
 */
public class ChatVoiceRecordingDialog {

	private Activity activity;
	private Dialog dialog;

	public ChatVoiceRecordingDialog(Activity activity, long start) {
		this.activity = activity;
	}

	public void showTips(int styleRes) {
		dialog = new Dialog(activity, styleRes);
		TextView text = new TextView(activity);
		text.setText("正在录音，松开发送");
		text.setBackgroundColor(0xCC000000);
		text.setTextColor(0xFFFFFFFF);
		text.setPadding(40, 40, 40, 40);
		dialog.setContentView(text);
		dialog.show();
	}

	/**
	 * Only valid after showTips, which creates the dialog; before that, dialog is null.
	 */
	public void cancel() {
		dialog.cancel();
	}
}
