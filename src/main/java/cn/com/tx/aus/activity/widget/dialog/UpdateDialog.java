/*
 * The constructor builds the whole dialog, so callers only need show(). 下载 opens url with
 * ACTION_VIEW for another app to handle.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.com.tx.aus.activity.widget.AlertDialog;

/**
 * 新版本提示，下载交给浏览器
 */
public class UpdateDialog extends AlertDialog {

	public UpdateDialog(final Activity activity, final String url, String desc) {
		super(activity);
		builder().setTitle("发现新版本").setMsg(desc).setNegativeButton("以后再说", null)
				.setPositiveButton("下载", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				});
	}

	/** url 末尾的文件名 */
	public static String getApkName(String url) {
		// Takes everything after the last slash: dir/app.apk gives app.apk, and a string with no
		// slash comes back whole because lastIndexOf returns -1.
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
