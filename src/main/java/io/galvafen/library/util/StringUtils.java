/*
 * Null-tolerant text checks: emptiness, content equality across CharSequence types, and an
 * 11-digit phone pattern.
 */
package io.galvafen.library.util;

import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Anchored: "1" followed by exactly ten digits, so "13800000000" matches while a 10-digit or
     * spaced number does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * null 或 长度为0
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * 内容相同, 两者都为null时也相同
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == null || b == null) {
            return a == b;
        }
        // Comparing toString() values lets a StringBuilder holding "ab" equal the String "ab".
        return a.toString().equals(b.toString());
    }

    /**
     * 11位、1开头的手机号
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        return phoneNumber != null && PHONE.matcher(phoneNumber).matches();
    }
}
