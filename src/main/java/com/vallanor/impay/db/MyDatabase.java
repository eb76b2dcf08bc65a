/*
 * One helper per process, built on the application Context so that no screen is kept alive by it;
 * DBService queries through it.
 */
package com.vallanor.impay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database; pay_record holds the phone and posted amount of sent orders.
 */
public class MyDatabase extends SQLiteOpenHelper {
    private static MyDatabase instance;

    private MyDatabase(Context context) {
        // This is version 1 of impay.db, and onCreate runs only when the file does not exist yet.
        super(context, "impay.db", null, 1);
    }

    public static synchronized MyDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MyDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both columns are TEXT, so phones and amounts are stored and compared as strings.
        db.execSQL("CREATE TABLE pay_record (phone TEXT, amount TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
