/*
 * Bound to the activity's main looper, so messages sent from worker threads, such as the
 * phone-exchange request, are handled on the UI thread. There it toasts the AusResultDo stored
 * under rst: its error message, or otherwise its result.
 */
package cn.com.tx.aus.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.tx.aus.service.AusResultDo;

public class AskPhoneHandler extends Handler {
	private Activity activity;

	public AskPhoneHandler(Activity activity) {
		super(activity.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		AusResultDo rst = (AusResultDo) msg.getData().getSerializable("rst");
		Toast.makeText(activity, rst.isError() ? rst.getErrorMessage() : String.valueOf(rst.getResut()),
				Toast.LENGTH_SHORT).show();
	}
}
