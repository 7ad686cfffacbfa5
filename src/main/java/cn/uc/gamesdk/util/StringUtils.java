/*
 * Static string helpers that treat null as empty or pass it through instead of throwing, except
 * join, which needs a non-null list.
 */
package cn.uc.gamesdk.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(String str) {
		// Blank also covers whitespace-only text such as "  ", which isEmpty treats as having a
		// value.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 两个字符串相等(都为null也相等)
	 */
	public static boolean isEqual(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * 有值，如界面入口地址(业务不存在时为空串；地址是url，不是文件路径)
	 */
	public static boolean exists(String path) {
		return isNotEmpty(path);
	}

	/**
	 * 超过maxLength时截断并加上suffix，如 truncate("123456789", 7, "...") 为 "1234567..."
	 */
	public static String truncate(String str, int maxLength, String suffix) {
		if (str == null || str.length() <= maxLength) {
			return str;
		}
		// The suffix goes after the first maxLength characters, so the result is longer than
		// maxLength.
		return str.substring(0, maxLength) + suffix;
	}

	/**
	 * 按SimpleDateFormat的格式输出当前时间
	 */
	public static String formatNow(String pattern) {
		// Uses the default locale and time zone, with a new formatter on each call.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 金额去掉多余的小数位，如 10.0 为 "10"，10.5 为 "10.5"
	 */
	public static String formatAmount(float amount) {
		// Rounds to at most two decimals, e.g. 9.999 gives "10".
		return new DecimalFormat("0.##").format(amount);
	}

	public static String join(ArrayList<Long> values, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			// For example, [1, 2, 3] with "," gives "1,2,3", and an empty list gives "".
			sb.append(values.get(i));
		}
		return sb.toString();
	}
}
