/*
 * Builds the app's dialogs in code: a loading box made of a spinner and a text, plus two alert
 * variants. One alert is shown at once; the other is returned unshown for the caller to show. The
 * upload loading box simply reuses the plain loading box.
 */
package cn.com.tx.aus.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogUtil {

	/** 加载框 (未显示) */
	public static Dialog newLoadingDialog(Activity activity, String content) {
		Dialog dialog = new Dialog(activity);
		// The title must be removed before setContentView, because Android requires window
		// features to be requested before content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setPadding(30, 30, 30, 30);
		layout.setBackgroundColor(Color.WHITE);
		layout.addView(new ProgressBar(activity));
		TextView text = new TextView(activity);
		text.setTextColor(Color.BLACK);
		text.setPadding(20, 0, 0, 0);
		text.setText(content);
		layout.addView(text);
		dialog.setContentView(layout);
		// Taps outside the box do not dismiss it, but the back key still can, since setCancelable
		// is left at its default.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** 上传图片时的加载框 */
	public static Dialog newClipLoading(Activity activity, String content) {
		return newLoadingDialog(activity, content);
	}

	public static AlertDialog newAlertDialog(Context context, String msg) {
		// A null listener still lets the 确定 button close the dialog when tapped, because
		// AlertDialog buttons dismiss by default.
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).create();
		dialog.show();
		return dialog;
	}

	public static AlertDialog newAlertDialog(Context context, String title, String msg, String ok,
			DialogInterface.OnClickListener okListener, String cancel, DialogInterface.OnClickListener cancelListener) {
		// Not shown here; the caller decides when to call show(), unlike the two-argument variant.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(ok, okListener)
				.setNegativeButton(cancel, cancelListener).create();
	}
}
