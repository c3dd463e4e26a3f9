/*
 * ConfirmDialog cut down to a message and one OK button that only closes it, because showTips
 * passes no title, labels or listener.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;

/**
 * 提示消息，autoOver 时 2 秒后自动关闭
 */
public class TxMainDialog extends ConfirmDialog {

	public TxMainDialog(Activity activity) {
		super(activity);
	}

	public TxMainDialog(Activity activity, boolean outsideCancel) {
		super(activity);
		setCanceledOnTouchOutside(outsideCancel);
	}

	public void showTips(String content, boolean autoOver) {
		showTips(null, content, false, null, null, null);
		if (autoOver) {
			// Posted on the text view's handler, so the dialog is dismissed 2000 ms later.
			text.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 2000);
		}
	}
}
