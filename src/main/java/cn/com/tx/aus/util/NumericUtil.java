/*
 * Null-or-zero test over any Number, compared as a double.
 */
package cn.com.tx.aus.util;

public class NumericUtil {

	public static boolean isNullOr0(Number n) {
		return n == null || n.doubleValue() == 0;
	}

	public static boolean isNotNullOr0(Number n) {
		return !isNullOr0(n);
	}
}
