/*
 * Decides from pay_record whether an order may still be sent, by counting matching rows with bound
 * query parameters.
 */
package com.vallanor.impay.db;

import android.database.DatabaseUtils;

public class DBService {
    private final MyDatabase database;

    public DBService(MyDatabase database) {
        this.database = database;
    }

    /** True unless pay_record already holds this phone with this posted amount. */
    public boolean checkCanSendRequest(String phone, String amount) {
        // The match is on text, so "000000001250" and "12.50" count as different amounts.
        return DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "pay_record",
                "phone = ? AND amount = ?", new String[]{phone, amount}) == 0;
    }
}
