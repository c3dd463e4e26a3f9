/*
 * Reuses the OnlineActivity list screen to show the users who exchanged phone numbers with the
 * signed-in user, queried with F.user's uid and skey.
 */
package cn.com.tx.aus.activity;

import cn.com.tx.aus.F;
import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * 与我交换手机号的人
 */
public class ExchangePhoneActivity extends OnlineActivity {

	@Override
	protected String title() {
		return "交换手机号";
	}

	@Override
	protected AusResultDo query() {
		return UserService.getInstance().getMyChangePhone(F.user.getUid(), F.user.getSkey());
	}
}
