/*
 * Parses integers leniently: input is trimmed, so " 42 " gives 42, while null, "4.2" or an
 * out-of-range value gives 0.
 */
package com.zalvolia.app.common;

/**
 * 字符串操作工具
 */
public class StringUtils {

	/**
	 * 转为整数，null 或不是整数时为 0
	 */
	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		try {
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
