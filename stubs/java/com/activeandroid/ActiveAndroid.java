// Stand-in for ActiveAndroid 3.1's com.activeandroid.ActiveAndroid (not served): initialize opens the SQLite database the models use.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ActiveAndroid {
    private static SQLiteDatabase database = null;

    public static void initialize(Context context) {
        // Always opens activeandroid.db and creates no tables here, unlike ActiveAndroid.
        database = context.openOrCreateDatabase("activeandroid.db", Context.MODE_PRIVATE, null);
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }
}
