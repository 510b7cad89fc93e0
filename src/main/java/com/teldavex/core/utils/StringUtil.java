/*
 * Formatting and input checks for text: format fills placeholders from either a string resource or
 * a pattern string, and the validators reject null before matching the whole input against a
 * precompiled pattern.
 */
package com.teldavex.core.utils;

import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{6}$");

    public static String format(int resId, Object... args) {
        return GlobalUtil.getAppContext().getString(resId, args);
    }

    public static String format(String format, Object... args) {
        // String.format uses the default locale, so digits and separators follow the device
        // language.
        return String.format(format, args);
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhoneValid(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * An SMS code: 6 digits.
     */
    public static boolean isVerifyCodeValid(String code) {
        return code != null && VERIFY_CODE.matcher(code).matches();
    }

    /**
     * Masks the middle of an 11-digit number: 13812345678 -> 138****5678.
     */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Keeps the first three and last four characters; a number of any other length, or null,
        // comes back unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
