// Stand-in for ActiveAndroid 3.1's com.activeandroid.Model (not served): a subclass's public fields live in a SQLite table named after the class.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {
    private Long id = null;

    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (value instanceof Integer) {
                    values.put(field.getName(), (Integer) value);
                } else if (value instanceof Long) {
                    values.put(field.getName(), (Long) value);
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value);
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = table(getClass());
        if (id == null) {
            id = ActiveAndroid.getDatabase().insert(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id=?", new String[]{id.toString()});
        }
    }

    public final void delete() {
        ActiveAndroid.getDatabase().delete(table(getClass()), "Id=?", new String[]{String.valueOf(id)});
        id = null;
    }

    public final void loadFromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("Id"));
        try {
            for (Field field : columns(getClass())) {
                int i = cursor.getColumnIndex(field.getName());
                if (field.getType() == int.class) {
                    field.setInt(this, cursor.getInt(i));
                } else if (field.getType() == long.class) {
                    field.setLong(this, cursor.getLong(i));
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(this, cursor.getInt(i) != 0);
                } else {
                    field.set(this, cursor.getString(i));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static String table(Class<?> type) {
        // Every call runs CREATE TABLE IF NOT EXISTS, so tables appear lazily on first use;
        // ActiveAndroid itself creates them from annotated models when its database is first
        // created.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
        }
        ActiveAndroid.getDatabase().execSQL(sql.append(")").toString());
        return type.getSimpleName();
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Every public non-static field becomes a column; ActiveAndroid maps only fields carrying
        // its Column annotation, private ones included.
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }
}
