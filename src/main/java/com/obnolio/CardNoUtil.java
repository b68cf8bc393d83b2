/*
 * Normalises and checks numeric card numbers. getCorrectCardNo pads short numbers to ten digits
 * with leading zeros and, for corporation id 36062, prepends the "11" prefix to make twelve
 * digits. validCardNo accepts only twelve-digit numbers that start with that prefix. Both rely on
 * the all-zero strings zero10 and zero12, which the static block fills through repeatString when
 * the class loads.
 */
package com.obnolio;

import java.util.regex.Pattern;

/**
 * 卡号规整与校验工具
 */
public class CardNoUtil {
	/** private constructor */
	private CardNoUtil() {

	}

	/**
	 * The asserts only fire when the JVM runs with assertions enabled; otherwise the printed
	 * values are the only output.
	 */
	public static void main(String[] args) {
		assert zero10.length() == 10;
		System.out.println("zero10=" + zero10);
		String no1 = getCorrectCardNo("123456", "36061");
		assert no1.equals("0000123456");
		System.out.println("1   " + no1);
		String no2 = getCorrectCardNo("1234567890", "36061");
		assert no2.equals("1234567890");
		System.out.println("2   " + no2);
		String no3 = getCorrectCardNo("1234567", "36062");
		assert no3.equals("110001234567");
		System.out.println("3   " + no3);
		String no4 = getCorrectCardNo("1234567890", "36062");
		assert no4.equals("111234567890");
		System.out.println("4   " + no4);
		String no5 = getCorrectCardNo("111234567890", "36062");
		assert no5.equals("111234567890");
		System.out.println("5   " + no5);
		String no61 = getCorrectCardNo("221234567890", "36062");
		assert no61.equals("");
		System.out.println("6.1   " + no61);
		String no62 = getCorrectCardNo("22123abc", "36062");
		assert no62.equals("");
		System.out.println("6.2   " + no62);
		String no63 = getCorrectCardNo("111234567890", "36061");
		assert no63.equals("");
		System.out.println("6.3   " + no63);
		String no64 = getCorrectCardNo("12345678901", "36061");
		assert no64.equals("");
		System.out.println("6.4   " + no64);
	}

	/**
	 * Returns "" for any rejected input. For example, ("123456","36061") pads to "0000123456", and
	 * ("1234567","36062") pads to "0001234567" and then becomes "110001234567". An 11-digit
	 * number, or a 12-digit one under 36062 that does not start with "11", falls to the last
	 * branch and yields "".
	 */
	public static String getCorrectCardNo(String oriCardNo,
			String corporationId) {
		String result = "";
		if (oriCardNo == null || !isAllNumeric(oriCardNo)
				|| corporationId == null || oriCardNo.equals(zero10)) {
			result = "";
		} else {
			int cardNoLen = oriCardNo.length();
			// Already-normalised input passes through unchanged: twelve digits with the prefix
			// under 36062, or exactly ten digits under any other corporation. A ten-digit number
			// under 36062 goes on to the next branch and gets the prefix.
			if ((cardNoLen == NUM_TWELVE
					&& corporationId.equals(SHIJIWEIYE_CORPORATION_ID) && oriCardNo
						.startsWith(SHIJIWEIYE_PREFIX))
					|| (cardNoLen == NUM_TEN && !corporationId
							.equals(SHIJIWEIYE_CORPORATION_ID))) {
				result = oriCardNo;
			} else if (cardNoLen <= NUM_TEN) {
				// 不足10位的,前补0
				result = fillLeadingZero(oriCardNo);
				// 添加前置。
				if (corporationId.equals(SHIJIWEIYE_CORPORATION_ID)) {
					result = SHIJIWEIYE_PREFIX + result;
				}
			} else {
				// 其它情况设置用户编码为空。
				result = "";
			}
		}
		return result;
	}

	/**
	 * 卡号校验：12位数字、非全0、以SHIJIWEIYE_PREFIX开头
	 * @param cardNo 卡号
	 * @return 该卡号是否有效
	 */
	public static boolean validCardNo(String cardNo) {
		if (cardNo == null || cardNo.equals("") || cardNo.equals(zero10)
				|| cardNo.equals(zero12) || !CardNoUtil.isAllNumeric(cardNo)
				|| cardNo.length() != NUM_TWELVE) {
			return false;
		} else {
			return cardNo.startsWith(CardNoUtil.SHIJIWEIYE_PREFIX);
		}
	}

	private static boolean isAllNumeric(String str) {
		if (str == null) {
			return true;
		}
		Pattern pattern = Pattern.compile("[0-9]+");
		return pattern.matcher(str).matches();
	}

	/**
	 * Prepends ten minus the length in zeros, so "123456" gets four; input of ten or more
	 * characters is returned as is.
	 */
	private static String fillLeadingZero(String cardNo) {
		int len = cardNo.length();
		if (len >= NUM_TEN) {
			return cardNo;
		}
		StringBuffer sb = new StringBuffer();
		while (NUM_TEN - len > 0) {
			len++;
			sb.append("0");
		}
		sb.append(cardNo);
		return sb.toString();
	}

	private static String repeatString(String schar, int times) {
		int len = 0;
		StringBuffer sb = new StringBuffer();
		while (times - len > 0) {
			len++;
			sb.append(schar);
		}
		return sb.toString();
	}

	private static String zero10 = "";

	private static String zero12 = "";

	private static final int NUM_TWELVE = 12;

	private static final int NUM_TEN = 10;

	private static final String SHIJIWEIYE_CORPORATION_ID = "36062";

	/** 卡号前缀 */
	public static final String SHIJIWEIYE_PREFIX = "11";

	static {
		// The field initialisers for zero10 and zero12 come earlier in the class, so they run
		// before this block and these values are the ones kept.
		zero10 = repeatString("0", NUM_TEN);
		zero12 = repeatString("0", NUM_TWELVE);
	}
}
