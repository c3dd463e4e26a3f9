/*
 * Adds a phone-swap step to AlertDialog; builder and setMsg are overridden only to return this
 * type for chaining. setTuid shows the number field and sets the positive button. When that button
 * is tapped the dialog is already dismissed, and an empty entry stops there. Otherwise the phone
 * is stored on F.user, and a worker thread runs AmUserInfoRunnable with a uid-and-phone UserDo,
 * then AskPhoneRunnable with tuid and an AskPhoneHandler.
 */
package cn.com.tx.aus.activity.widget.dialog;

import android.text.TextUtils;
import android.view.View;

import cn.com.tx.aus.F;
import cn.com.tx.aus.activity.MainActivity;
import cn.com.tx.aus.activity.widget.AlertDialog;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.handler.AskPhoneHandler;
import cn.com.tx.aus.runnable.AmUserInfoRunnable;
import cn.com.tx.aus.runnable.AskPhoneRunnable;
import cn.com.tx.aus.util.ThreadUtil;

/**
 * 互换手机号码
 */
public class ExchangePhoneDialog extends AlertDialog {
	private MainActivity activity;

	public ExchangePhoneDialog(MainActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public ExchangePhoneDialog builder() {
		super.builder();
		return this;
	}

	public ExchangePhoneDialog setUser(UserDo user) {
		setTitle(user.getNick());
		return this;
	}

	@Override
	public ExchangePhoneDialog setMsg(String text) {
		super.setMsg(text);
		return this;
	}

	/** 先填写自己的号码，保存后向 tuid 请求互换 */
	public ExchangePhoneDialog setTuid(final Integer tuid) {
		number.setVisibility(View.VISIBLE);
		setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = number.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					return;
				}
				F.user.setPhone(phone);
				final UserDo user = new UserDo();
				user.setUid(F.user.getUid());
				user.setPhone(phone);
				final AskPhoneHandler handler = new AskPhoneHandler(activity);
				ThreadUtil.execute(new Runnable() {
					@Override
					public void run() {
						// Both run() calls execute one after the other on this worker thread, so
						// AskPhoneRunnable starts only after the profile runnable returns.
						new AmUserInfoRunnable(user, null, null, null).run();
						new AskPhoneRunnable(handler, tuid).run();
					}
				});
			}
		});
		return this;
	}
}
