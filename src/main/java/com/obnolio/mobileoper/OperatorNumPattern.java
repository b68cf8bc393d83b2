/*
 * Checks whether a number belongs to the mobile segments using one precompiled regular expression;
 * the class cannot be instantiated.
 */
package com.obnolio.mobileoper;

import java.util.regex.Pattern;

/**
 * 按号段判断运营商
 */
public class OperatorNumPattern {
	/** private constructor */
	private OperatorNumPattern() {

	}

	/**
	 * 判断号码是否属于移动号段
	 * 
	 * @param number 11位手机号码
	 * @return true-移动号段；false-其它
	 */
	public static boolean isMobile(String number) {
		// Null gives false, and matches() needs the whole string: 13912345678 matches (1, then 39,
		// then eight more digits), while a twelve-digit number does not.
		return number != null && MOBILE_PATTERN.matcher(number).matches();
	}

	/** 移动号段：134(0-8)、135-139、147、150-152、157-159、172、178、182-184、187、188、195、197、198 */
	private static final Pattern MOBILE_PATTERN = Pattern
			.compile("1(34[0-8]|3[5-9]\\d|47\\d|5[0-27-9]\\d|7[28]\\d|8[2-478]\\d|9[578]\\d)\\d{7}");
}
