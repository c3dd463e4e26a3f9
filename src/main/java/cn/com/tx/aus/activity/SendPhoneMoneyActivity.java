/*
 * OnlineActivity variant that lists the users returned by sendphonelist under its own title and
 * passes no user parameters.
 */
package cn.com.tx.aus.activity;

import cn.com.tx.aus.service.AusResultDo;
import cn.com.tx.aus.service.UserService;

/**
 * 充话费名单
 */
public class SendPhoneMoneyActivity extends OnlineActivity {

	@Override
	protected String title() {
		return "充话费名单";
	}

	@Override
	protected AusResultDo query() {
		return UserService.getInstance().sendphonelist();
	}
}
