/*
 * Builds a dialog on the shared dialog_common layout with chained setters. builder() must run
 * first: it creates the Dialog, looks up the views and hides the title and both buttons, which
 * stay hidden until their setter runs. Every button click dismisses the dialog, then passes the
 * click to the given listener if there is one.
 */
package cn.com.tx.aus.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.la.aus.R;

/**
 * 链式提示框：按钮先关闭对话框再交给监听
 */
public class AlertDialog {
	protected Context context;
	protected Dialog dialog;
	protected TextView title, msg;
	protected EditText number;
	protected Button neg, pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		dialog.setContentView(R.layout.dialog_common);
		title = (TextView) dialog.findViewById(R.id.title);
		msg = (TextView) dialog.findViewById(R.id.text);
		number = (EditText) dialog.findViewById(R.id.number);
		neg = (Button) dialog.findViewById(R.id.cancle);
		pos = (Button) dialog.findViewById(R.id.ok);
		// Hidden by default, so a dialog without a title or with only one button shows no empty
		// parts.
		title.setVisibility(View.GONE);
		neg.setVisibility(View.GONE);
		pos.setVisibility(View.GONE);
		return this;
	}

	public AlertDialog setTitle(String text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setMsg(String text) {
		msg.setText(text);
		return this;
	}

	public AlertDialog setMsgCenter() {
		msg.setGravity(Gravity.CENTER);
		return this;
	}

	public AlertDialog setNegativeButton(String text, OnClickListener listener) {
		return setButton(neg, text, listener);
	}

	public AlertDialog setPositiveButton(String text, OnClickListener listener) {
		return setButton(pos, text, listener);
	}

	private AlertDialog setButton(Button button, String text, final OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so a listener that opens
				// another dialog or activity finds this one closed; with a null listener the
				// button only closes the dialog.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
