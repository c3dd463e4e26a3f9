/*
 * Membership checks on nullable vip and coin values; null always counts as false.
 */
package cn.com.tx.aus.util;

/**
 * vip: 0 普通, 1 包月, 2 SVIP
 */
public class VipUtil {

	public static boolean isVipUser(Integer vip) {
		// Any positive level, monthly or SVIP, counts.
		return vip != null && vip > 0;
	}

	public static boolean isMonthUser(Integer vip) {
		return vip != null && vip == 1;
	}

	public static boolean isSvipUser(Integer vip) {
		return vip != null && vip == 2;
	}

	public static boolean isCoinUser(Integer coin) {
		return coin != null && coin > 0;
	}
}
