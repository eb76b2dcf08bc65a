package com.vallanor.impay.data;

import java.io.Serializable;

/**
 * The update check's reply, handed on to the next screen.
 */
public class UpdateInfo implements Serializable {
}
