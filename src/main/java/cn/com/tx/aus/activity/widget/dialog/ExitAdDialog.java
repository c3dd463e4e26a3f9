/*
 * Shows an exit-time advert dialog on a MainActivity. showTips inflates dialog_exit_ad, wires its
 * three clickable views, fills in the advert's name, picture and download URL, and displays the
 * result in a TxDialog. Tapping the confirm button or the picture passes the APK URL to
 * MainActivity.downLoadFile and hides the dialog. The exit button stops the SocketManager and ends
 * the process. The constructors cast the context, so it must be a MainActivity, and showTips reads
 * the advert, which only the two-argument constructor sets.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.la.aus.R;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.dao.domain.AppAdvertDo;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.ImageUtil;
import cn.com.tx.aus.util.ScreenUtil;

import com.bumptech.glide.RequestManager;

public class ExitAdDialog implements View.OnClickListener {
	private MainActivity activity;

	private TxDialog txDialog;

	private Button buttonOk;

	private ImageView exit;

	private int size;

	private RequestManager glideRequest;

	private ImageView image;

	private AppAdvertDo advert;

	String apkUrl;

	public ExitAdDialog(Activity context, AppAdvertDo advert) {
		this.activity = (MainActivity) context;
		this.size = ScreenUtil.getScreenWidth(context);
		this.advert = advert;
	}

	public ExitAdDialog(Activity context) {
		this.activity = (MainActivity) context;
		this.size = ScreenUtil.getScreenWidth(context);
	}

	public void showTips() {
		// An earlier dialog is cancelled first, so repeated calls never stack two dialogs.
		if (txDialog != null) {
			txDialog.cancel();
			txDialog = null;
		}
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_exit_ad, null);
		// initView must come before initData, because initData writes into the views it finds.
		initView(layout);
		initData();
		txDialog = new TxDialog(activity);
		txDialog.setMyContentView(layout);
		txDialog.show();
	}

	private void initView(LinearLayout layout) {
		buttonOk = (Button) layout.findViewById(R.id.btn_yes);
		exit = (ImageView) layout.findViewById(R.id.btn_exit);
		image = (ImageView) layout.findViewById(R.id.img_exit_ad);
		exit.setOnClickListener(this);
		buttonOk.setOnClickListener(this);
		image.setOnClickListener(this);
	}

	private void initData() {
		this.buttonOk.setText("体验【" + advert.getName() + "】");
		this.buttonOk.setTextColor(activity.getResources().getColorStateList(R.drawable.edit_ad_text_color));
		ImageUtil.setImageFast(advert.getPic(), image, ImageUtil.PhotoType.BIG);
		this.apkUrl=advert.getDownloadUrl();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes: {
			activity.downLoadFile(apkUrl);
			// hide keeps the TxDialog object, so the next showTips call can still cancel it.
			txDialog.hide();
			break;
		}
		case R.id.btn_exit: {
			// The socket is stopped before System.exit(0) so that it is shut down before the
			// process ends.
			SocketManager.getInstance().stop();
			System.exit(0);
			break;
		}
		case R.id.img_exit_ad: {
			activity.downLoadFile(apkUrl);
			txDialog.hide();
			break;
		}

		}
	}
}
