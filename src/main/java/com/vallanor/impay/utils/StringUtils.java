/*
 * A 16-digit "1234567890123456" becomes "1234********3456". Null and anything of eight characters
 * or fewer come back unchanged.
 */
package com.vallanor.impay.utils;

public class StringUtils {
    /** Shows the first four and last four digits of an account, each digit between them as '*'. */
    public static String disposeBankAccount(String account) {
        if (account == null || account.length() <= 8) {
            return account;
        }
        StringBuilder masked = new StringBuilder(account.substring(0, 4));
        for (int i = 8; i < account.length(); i++) {
            masked.append('*');
        }
        return masked.append(account.substring(account.length() - 4)).toString();
    }
}
