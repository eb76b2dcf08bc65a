/*
 * A single string constant, used statically; no instance is needed.
 */
package com.vallanor.impay.base;

public class Constants {
    /** Settings key of the bank list cached by the launch screen. */
    public static final String bankHeadListString = "bankHeadList";
}
