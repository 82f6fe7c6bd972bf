/*
 * Format checks run on input before requests are sent. Each method returns false for null, and
 * true only when the whole string matches its pattern.
 */
package com.fenranor.zslx.utils;

import java.util.regex.Pattern;

public class RegularExpressionUtil {

    /**
     * 1, then a digit from 3 to 9, then nine digits: eleven digits in all.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    /** An 11-digit mainland mobile number. */
    public static boolean vertifyPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** 6 to 16 letters or digits. */
    public static boolean checkPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
