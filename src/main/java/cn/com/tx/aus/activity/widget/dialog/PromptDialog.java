/*
 * Adds nothing to ConfirmDialog; showTips, IsCancle and click handling are all inherited.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;

/**
 * 提示框
 */
public class PromptDialog extends ConfirmDialog {

	public PromptDialog(Activity activity) {
		super(activity);
	}
}
