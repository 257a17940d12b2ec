/*
 * Checks form input; validatePhone accepts only a non-null string of exactly 11 digits that starts
 * with 1.
 */
package com.rallavio.util;

import java.util.regex.Pattern;

/**
 * 表单格式校验
 */
public class FormCheck {
    // 11位手机号，以1开头
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean validatePhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
