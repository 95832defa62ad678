// Stand-in for the ActiveAndroid ORM: opens the app database (copied from the asset of the same name when present)
// and creates each Model class's table and indexes the first time the class is used.
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {

    private static final String DB_NAME = "Strength2.db";

    private static SQLiteDatabase sDatabase;
    private static final Set<Class<?>> sCreated = new HashSet<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (sDatabase != null) {
            return;
        }
        File file = context.getDatabasePath(DB_NAME);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(DB_NAME);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                file.delete(); // no asset: start from an empty database
            }
        }
        sDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    public static synchronized void dispose() {
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
        sCreated.clear();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    public static SQLiteDatabase getDatabase() {
        return sDatabase;
    }

    /** The table of a Model class, created with its indexes on first use. */
    public static synchronized String tableName(Class<? extends Model> type) {
        String table = type.getAnnotation(Table.class).name();
        if (sCreated.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                    + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            List<String> indexes = new ArrayList<>();
            for (Field field : columns(type)) {
                Column column = field.getAnnotation(Column.class);
                Class<?> t = field.getType();
                // Every field type other than int and float becomes a TEXT column here. The
                // ActiveAndroid library also maps types such as long, double and boolean to
                // INTEGER or REAL columns.
                sql.append(", ").append(column.name()).append(t == int.class ? " INTEGER"
                        : t == float.class ? " REAL" : " TEXT");
                if (column.unique()) {
                    sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
                }
                if (column.index()) {
                    indexes.add("CREATE INDEX IF NOT EXISTS index_" + table + "_" + column.name()
                            + " ON " + table + " (" + column.name() + ")");
                }
            }
            getDatabase().execSQL(sql.append(")").toString());
            for (String index : indexes) {
                getDatabase().execSQL(index);
            }
        }
        return table;
    }

    /** Builds one object per row of the cursor, then closes it. */
    public static <T extends Model> List<T> load(Class<T> type, Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // A new object is built for every row here. The ActiveAndroid library instead
                // reuses the instance it already caches for the same Id.
                T model = type.getConstructor().newInstance();
                model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
                for (Field field : columns(type)) {
                    int i = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    if (i < 0) {
                        continue;
                    }
                    Class<?> t = field.getType();
                    field.set(model, t == int.class ? (Object) cursor.getInt(i)
                            : t == float.class ? cursor.getFloat(i) : cursor.getString(i));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    static ContentValues values(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(model);
                if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else {
                    // Only Integer and Float values are written as numbers here, and every other
                    // value is cast to String. The ActiveAndroid library also writes long, double
                    // and boolean values in their own forms.
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
