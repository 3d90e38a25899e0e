/*
 * Stores plain objects in SQLite by reflection. Each class gets a table named by its simple name,
 * with one column per instance field, created on first use by table. init must run before insert
 * or queryByWhere, because both use the static database that init opens. Both methods are
 * synchronized, so calls from different threads take turns on the shared handle.
 */
package com.prirotec.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Object database on SQLite: each entity class has a table named after it, its String fields as
 * text columns.
 */
public class LiteOrmDBUtil {
    private static SQLiteDatabase db;

    public static void init(Context context) {
        db = context.openOrCreateDatabase("liteorm.db", Context.MODE_PRIVATE, null);
    }

    /**
     * Skips static and synthetic fields, such as an inner class's reference to its outer instance,
     * and makes private fields reachable. Columns are matched by name, so the order
     * getDeclaredFields returns them in does not matter.
     */
    private static List<Field> columns(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Field field : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String table(Class<?> cls) {
        // Runs on every insert and query, and IF NOT EXISTS makes the repeats harmless. For
        // ReportNotesModel the statement is "CREATE TABLE IF NOT EXISTS ReportNotesModel (_id
        // INTEGER PRIMARY KEY AUTOINCREMENT, title, url)". A field added to a class later gets no
        // column in a table that already exists.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + cls.getSimpleName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(cls)) {
            sql.append(", ").append(field.getName());
        }
        db.execSQL(sql.append(")").toString());
        return cls.getSimpleName();
    }

    public static synchronized void insert(Object entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(entity.getClass())) {
                // The cast requires every field to be a String; a field of any other type throws
                // ClassCastException.
                values.put(field.getName(), (String) field.get(entity));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        db.insert(table(entity.getClass()), null, values);
    }

    /**
     * Rows whose field equals the value, as objects; the value is passed as a parameter.
     */
    public static synchronized <T> List<T> queryByWhere(Class<T> cls, String field, String[] value) {
        List<T> result = new ArrayList<>();
        // The field name is written into the SQL text as a column, and only value is bound, so
        // value must hold exactly one element for the single ?.
        try (Cursor cursor = db.query(table(cls), null, field + "=?", value, null, null, null)) {
            while (cursor.moveToNext()) {
                // Needs an accessible no-argument constructor, as ReportNotesModel has.
                T entity = cls.newInstance();
                for (Field column : columns(cls)) {
                    // The query selects every column, _id included, so each field is found by its
                    // name instead of by position.
                    column.set(entity, cursor.getString(cursor.getColumnIndex(column.getName())));
                }
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
