/*
 * Collects the title, message, button label and listener through setters, then showTips() hands
 * them to ConfirmDialog with the cancel button hidden. A null label shows 确定, and the listener
 * receives the single button's click.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.view.View;

/**
 * 相亲树提示：一个按钮
 */
public class LoveTreeDialog extends ConfirmDialog {
	private String tip, content, button;
	private View.OnClickListener onclick;

	public LoveTreeDialog(Activity activity) {
		super(activity);
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setButtonName(String button) {
		this.button = button;
	}

	public void setOnclickListener(View.OnClickListener onclick) {
		this.onclick = onclick;
	}

	public void showTips() {
		showTips(tip, content, false, button, null, onclick);
	}
}
