/*
 * Both methods parse through yuan, which trims the text, removes "￥" and rounds half up to two
 * places, so "1.005" becomes 1.01. Text that is not a number throws NumberFormatException.
 */
package com.vallanor.impay.encoder;

import java.math.BigDecimal;

/**
 * Amounts are typed in yuan, with or without a leading "￥".
 */
public class MoneyEncoder {
    private static BigDecimal yuan(String amount) {
        return new BigDecimal(amount.trim().replace("￥", "")).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /** "12.5" shows as "￥12.50". */
    public static String decodeFormat(String amount) {
        return "￥" + yuan(amount).toPlainString();
    }

    /** "12.5" posts as twelve digits of fen, "000000001250". */
    public static String encodeToPost(String amount) {
        return String.format("%012d", yuan(amount).movePointRight(2).longValue());
    }
}
