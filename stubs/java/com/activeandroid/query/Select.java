// Stand-in for ActiveAndroid 3.1's com.activeandroid.query.Select (not served): from(X.class).where(sql, args).executeSingle() reads one model.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public class Select {
    private Class<? extends Model> type;
    private String where;
    private String[] args;

    /**
     * Returns this Select here; in ActiveAndroid, from returns a From, which carries where and
     * executeSingle.
     */
    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Select where(String where, Object... args) {
        this.where = where;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            this.args[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public <T extends Model> T executeSingle() {
        Cursor cursor = ActiveAndroid.getDatabase().query(Model.table(type), null, where, args, null, null, null, "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = (T) type.getDeclaredConstructor().newInstance();
            model.loadFromCursor(cursor);
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
    }
}
