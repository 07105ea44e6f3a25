package com.veldavel.xsprite_pro.util;

public class StringUtil {
	// Substring
	// --------------------------------------------------------------------------
	/**
	 * <p>
	 * Gets the substring before the first occurrence of a separator. The
	 * separator is not returned.
	 * </p>
	 * 
	 * <pre>
	 * substringBefore(null, *)              = &quot;&quot;
	 * substringBefore(&quot;&quot;, *)                = &quot;&quot;
	 * substringBefore(&quot;abc.def&quot;, &quot;.&quot;)  = &quot;abc&quot;
	 * substringBefore(&quot;abcdef&quot;, &quot;.&quot;)   = &quot;abcdef&quot;
	 * substringBefore(&quot;abc.def&quot;, &quot;?&quot;)  = &quot;abc.def&quot;
	 * 
	 * </pre>
	 * 
	 * @param str
	 *            the String to get a substring from, may be null
	 * @param separator
	 *            the String to search for, may be null
	 * @return the substring before the first occurrence of the separator,
	 *         an empty String if the input is null or empty
	 */

	public static String substringBefore(String str, String separator) {
		String result = str;
		// Null or empty input returns "", never null.
		if (str == null || "".equals(str)) {
			result = "";
		} else {
			try{
				// A null separator makes indexOf throw. The exception is caught and printed, and
				// str is returned unchanged.
				int index = str.indexOf(separator);
				if (index < 0) {
					result = str;
				} else {
					// e.g. "abc.def" with "." gives "abc". A separator at index 0 gives "".
					result = str.substring(0, index);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 判断字符串是否为空；null、"" 和 "null" 均视为空
	 */
	public static boolean isEmpty(String str) {
		// The literal text "null" also counts as empty. Whitespace-only strings do not.
		if (str == null || "".equals(str) || "null".equals(str)) {
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * Gets the substring after the first occurrence of a separator. The
	 * separator is not returned.
	 * </p>
	 * 
	 * <pre>
	 * substringAfter(null, *)              = &quot;&quot;
	 * substringAfter(&quot;&quot;, *)                = &quot;&quot;
	 * substringAfter(&quot;abc.def&quot;, &quot;.&quot;)  = &quot;def&quot;
	 * substringAfter(&quot;abcdef&quot;, &quot;.&quot;)   = &quot;abcdef&quot;
	 * substringAfter(&quot;abc.def&quot;, &quot;?&quot;)  = &quot;abc.def&quot;
	 * 
	 * </pre>
	 * 
	 * @param str
	 *            the String to get a substring from, may be null
	 * @param separator
	 *            the String to search for, may be null
	 * @return the substring after the first occurrence of the separator,
	 *         an empty String if the input is null or empty
	 */

	public static String substringAfter(String str, String separator) {
		String result = str;
		// Null or empty input returns "", never null.
		if (str == null || "".equals(str)) {
			result = "";
		} else {
			try{
				int index = str.indexOf(separator);
				if (index < 0) {
					result = str;
				} else {
					// e.g. "abc.def" with "." gives "def". A separator at the last index gives "".
					result = str.substring(index + separator.length());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}
}
