/*
 * Dialog on the dialog_common layout whose ok and cancle buttons both report to its own onClick.
 * showTips fills the title, text and labels, stores the listener and shows the dialog. A null
 * title hides the title view, and null labels fall back to 确定 and 取消.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.la.aus.R;

/**
 * 确认框：确定总是交给监听；取消只在 IsCancle(true) 后交给监听，否则只关闭
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
	protected TextView title, text;
	protected Button ok, cancle;
	private View.OnClickListener listener;
	private boolean isCancle;

	public ConfirmDialog(Activity activity) {
		super(activity, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.dialog_common);
		title = (TextView) findViewById(R.id.title);
		text = (TextView) findViewById(R.id.text);
		ok = (Button) findViewById(R.id.ok);
		cancle = (Button) findViewById(R.id.cancle);
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	public void IsCancle(boolean isCancle) {
		this.isCancle = isCancle;
	}

	public void showTips(String tip, String content, boolean showCancel, String okText, String cancelText,
			View.OnClickListener onclick) {
		title.setText(tip);
		title.setVisibility(tip == null ? View.GONE : View.VISIBLE);
		text.setText(content);
		ok.setText(okText == null ? "确定" : okText);
		cancle.setText(cancelText == null ? "取消" : cancelText);
		cancle.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		listener = onclick;
		show();
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Every click closes the dialog first. The listener always gets OK clicks, but gets cancle
		// clicks only after IsCancle(true); with the default false, a cancel tap just closes.
		// Listeners tell the buttons apart by comparing v with ok.
		if (listener != null && (v == ok || isCancle)) {
			listener.onClick(v);
		}
	}
}
