// Stand-in for LitePal 3.x (not served): the SQLite work behind LitePal and LitePalSupport. A model's table
// bears its simple class name and has an "id" INTEGER primary key plus a column per field of a supported type
// (numbers, boolean, char, String, Date, byte[]) of the class and its superclasses below LitePalSupport;
// static, transient and @Column(ignore = true) fields are left out, and a field named id or _id holds the row id.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

public final class Crud {
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();
    private static final Map<SQLiteDatabase, Set<Class<?>>> READY = new WeakHashMap<>();

    private Crud() {
    }

    /** Makes the model's table, or adds the columns it lacks, once per open database; returns its name. */
    public static synchronized String table(SQLiteDatabase db, Class<?> modelClass) {
        String name = modelClass.getSimpleName();
        Set<Class<?>> ready = READY.get(db);
        if (ready == null) READY.put(db, ready = new HashSet<>());
        // Tables are made from the model classes as they are used, and widened here on first use,
        // so the database version plays no part. LitePal instead builds tables from the classes
        // listed in its configuration when the database is made, and changes them when the version
        // rises.
        if (ready.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(modelClass)) sql.append(", ").append(column(f, true));
            db.execSQL(sql.append(')').toString());
            Set<String> have = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + name + ")", null)) {
                while (c.moveToNext()) have.add(c.getString(1).toLowerCase(Locale.ROOT));
            }
            for (Field f : fields(modelClass)) {
                // Only missing columns are added here, and a column whose field was removed stays
                // in the table. LitePal drops the columns of removed fields on an upgrade.
                if (!have.contains(f.getName().toLowerCase(Locale.ROOT))) db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + column(f, false));
            }
        }
        return name;
    }

    public static <T> List<T> query(Class<T> modelClass, String[] conditions, String order, String limit) {
        SQLiteDatabase db = LitePal.getDatabase();
        List<T> list = new ArrayList<>();
        try (Cursor c = db.query(table(db, modelClass), null, where(conditions), args(conditions), null, null, order, limit)) {
            while (c.moveToNext()) list.add(read(modelClass, c));
        }
        return list;
    }

    public static int delete(Class<?> modelClass, String[] conditions) {
        SQLiteDatabase db = LitePal.getDatabase();
        return db.delete(table(db, modelClass), where(conditions), args(conditions));
    }

    static int update(Class<?> modelClass, ContentValues values, String[] conditions) {
        if (values.size() == 0) return 0;
        SQLiteDatabase db = LitePal.getDatabase();
        return db.update(table(db, modelClass), values, where(conditions), args(conditions));
    }

    static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The field values: all (nulls too), the non-null ones (insert), or those that differ from base's (update). */
    static ContentValues values(Object model, boolean all, Object base) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                if (base != null ? Objects.deepEquals(v, f.get(base)) : v == null && !all) continue;
                String key = f.getName();
                if (v == null) values.putNull(key);
                else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
                else if (v instanceof Date) values.put(key, ((Date) v).getTime());
                else if (v instanceof byte[]) values.put(key, (byte[]) v);
                else if (v instanceof Float || v instanceof Double) values.put(key, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(key, ((Number) v).longValue());
                else values.put(key, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no default constructor: " + modelClass, e);
        }
    }

    static void setId(Object model, long id) {
        for (Class<?> k = model.getClass(); k != LitePalSupport.class && k != null; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (!isId(f) || Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    if (t == long.class || t == Long.class) f.set(model, id);
                    else if (t == int.class || t == Integer.class) f.set(model, (int) id);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                return;
            }
        }
    }

    private static <T> T read(Class<T> modelClass, Cursor c) {
        T model = newInstance(modelClass);
        long id = c.getLong(c.getColumnIndexOrThrow("id"));
        if (model instanceof LitePalSupport) ((LitePalSupport) model).baseObjId = id;
        setId(model, id);
        try {
            for (Field f : fields(modelClass)) {
                int i = c.getColumnIndex(f.getName());
                Object v = i < 0 || c.isNull(i) ? null : value(c, i, f.getType());
                if (v != null) f.set(model, v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return model;
    }

    private static Object value(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == Date.class) return new Date(c.getLong(i));
        if (t == byte[].class) return c.getBlob(i);
        String s = c.getString(i);
        return s.isEmpty() ? null : s.charAt(0);
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        if (t.isPrimitive() || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class || t == Date.class) return "INTEGER";
        return null;
    }

    private static String column(Field f, boolean create) {
        Column c = f.getAnnotation(Column.class);
        String sql = f.getName() + " " + sqlType(f.getType());
        if (c == null) return sql;
        if (create && !c.nullable()) sql += " NOT NULL";
        if (create && c.unique()) sql += " UNIQUE";
        if (!c.defaultValue().isEmpty()) sql += " DEFAULT '" + c.defaultValue().replace("'", "''") + "'";
        return sql;
    }

    private static boolean isId(Field f) {
        return f.getName().equalsIgnoreCase("id") || f.getName().equalsIgnoreCase("_id");
    }

    private static synchronized List<Field> fields(Class<?> modelClass) {
        List<Field> list = FIELDS.get(modelClass);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> k = modelClass; k != LitePalSupport.class && k != Object.class && k != null; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    Column c = f.getAnnotation(Column.class);
                    // A field whose type sqlType does not map, such as another model or a list of
                    // models, is skipped, so models are never linked. LitePal turns such fields
                    // into foreign key columns or join tables.
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || isId(f)
                            || sqlType(f.getType()) == null || (c != null && c.ignore())) continue;
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            FIELDS.put(modelClass, list);
        }
        return list;
    }
}
