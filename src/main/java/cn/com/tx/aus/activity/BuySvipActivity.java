/*
 * The same purchase screen, listing only tier 2 offers under the alternate title.
 */
package cn.com.tx.aus.activity;

/**
 * 购买超级会员：价格中 vip 2 的一项
 */
public class BuySvipActivity extends BuyMonthActivity {

	@Override
	protected int vip() {
		return 2;
	}
}
