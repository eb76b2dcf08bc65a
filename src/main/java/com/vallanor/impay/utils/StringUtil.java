/*
 * isBlank is true for null, "" and whitespace-only text such as "  ".
 */
package com.vallanor.impay.utils;

public class StringUtil {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
