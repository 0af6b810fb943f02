/*
 * Maps plain Java objects to SQLite rows by reflection and hands out the stores that do this.
 * getDb wraps one database file in a SqliteDbManager. The first time a class is used, Table reads
 * its fields and caches the result for the whole process in TABLES, and each store runs that
 * table's CREATE statement once, recorded in createdTables. Writes turn fields into ContentValues
 * through put, and reads turn cursor columns back into fields through read; fields that are not
 * scalars are stored as Gson JSON text. SqliteSelector builds a WHERE clause with bound arguments
 * and runs it through the same query path that findAll uses.
 */
package com.soltebex.txutils.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.soltebex.txutils.db.ex.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens DbManager stores. Each getDb opens the named database file in the Application that
 * db.manager.DbManager.init was given, so rows saved before an app restart are read back after it.
 */
public final class DbFactory {
    private static final String TAG = "DbManager";
    /**
     * Shared converter for every field that is not a number, boolean, String or byte[]; put and
     * arg write such values as JSON, and read parses them back.
     */
    private static final Gson GSON = new Gson();
    /**
     * Reflection results for each entity class, shared by all stores; a Table depends only on the
     * class, so one built for any database serves them all.
     */
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();

    private DbFactory() {
    }

    /**
     * Each call builds a new SqliteDbManager with its own SQLiteOpenHelper, and the file is opened
     * at once, inside that constructor, rather than on first use.
     */
    public static DbManager getDb(DbManager.DbConfig config) {
        // Fully qualified because the simple name DbManager in this package refers to the store
        // interface, not to the class that holds the Application.
        Application app = com.soltebex.txutils.db.manager.DbManager.getApplication();
        if (app == null) {
            throw new IllegalStateException("TxFramework.init must run before DbFactory.getDb");
        }
        return new SqliteDbManager(app, config);
    }

    /**
     * Writes SQL to Log.d only while the debug flag is on; otherwise the message is dropped.
     */
    private static void log(String message) {
        if (com.soltebex.txutils.db.manager.DbManager.isDebug()) {
            Log.d(TAG, message);
        }
    }

    /**
     * Wraps identifiers in double quotes so that a class or field named like an SQL keyword, such
     * as order, still works as a table or column name.
     */
    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /**
     * Returns the cached Table or builds one; if two threads both build it, the later put wins,
     * and both Tables come from the same class.
     */
    private static Table table(Class<?> type) {
        Table table = TABLES.get(type);
        if (table == null) {
            table = new Table(type);
            TABLES.put(type, table);
        }
        return table;
    }

    /**
     * The integer types that can serve as a database-assigned id; char is not among them and falls
     * through to TEXT in sqlType.
     */
    private static boolean isInteger(Class<?> t) {
        return t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class;
    }

    /**
     * Declared column type for each field type. Anything that is not numeric, boolean or byte[]
     * becomes TEXT, matching put, which stores such values as String or JSON text. Because integer
     * ids get INTEGER, an id column becomes INTEGER PRIMARY KEY, which SQLite treats as the rowid.
     */
    private static String sqlType(Class<?> t) {
        if (isInteger(t) || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == byte[].class) return "BLOB";
        return "TEXT";
    }

    /**
     * Converts one field value to the column's stored form: booleans to 1 or 0, whole numbers
     * widened to long, float and double to double, and any other object to JSON. For example, true
     * becomes 1, an Integer 42 becomes the long 42, and a list holding "a" becomes the text ["a"].
     */
    private static void put(ContentValues values, String column, Object value) {
        String key = quote(column);
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte) {
            values.put(key, ((Number) value).longValue());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            values.put(key, GSON.toJson(value));
        }
    }

    /**
     * The text a value is bound as in a query. SQLite compares it by the column's affinity.
     */
    private static String arg(Object value) {
        // Booleans become "1" or "0", matching what put stores, so a query for true finds the rows
        // that were saved with true.
        if (value instanceof Boolean) return (Boolean) value ? "1" : "0";
        if (value instanceof Number || value instanceof String) return value.toString();
        // Any other object is compared as its JSON text, so it matches only when Gson writes it
        // exactly as put wrote the stored value.
        return GSON.toJson(value);
    }

    /**
     * Sets one field from one cursor column and picks the getter from the field's declared type,
     * mirroring put. A byte is read as an int and then narrowed, so a stored 300 comes back as 44.
     */
    private static void read(Cursor cursor, int index, Field field, Object entity)
            throws IllegalAccessException {
        Class<?> t = field.getType();
        // A NULL column sets a boxed or object field to null; a primitive field cannot hold null,
        // so it keeps whatever value the no-argument constructor gave it.
        if (cursor.isNull(index)) {
            if (!t.isPrimitive()) field.set(entity, null);
        } else if (t == int.class || t == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (t == long.class || t == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (t == short.class || t == Short.class) {
            field.set(entity, cursor.getShort(index));
        } else if (t == byte.class || t == Byte.class) {
            field.set(entity, (byte) cursor.getInt(index));
        } else if (t == boolean.class || t == Boolean.class) {
            // Any non-zero integer reads as true, so both 1 and 2 give true; put only ever writes
            // 1 or 0.
            field.set(entity, cursor.getInt(index) != 0);
        } else if (t == float.class || t == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (t == double.class || t == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (t == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (t == byte[].class) {
            field.set(entity, cursor.getBlob(index));
        } else {
            // Parses JSON using the field's full generic type, so type arguments such as the
            // element type of an ArrayList field are kept.
            field.set(entity, GSON.fromJson(cursor.getString(index), field.getGenericType()));
        }
    }

    /**
     * The table of one entity class: its non-static, non-transient fields, superclass fields
     * included, and the "id" field if there is one.
     */
    private static final class Table {
        final Class<?> type;
        /**
         * The simple name of the class, so the package plays no part in the table name.
         */
        final String name;
        /**
         * Every persisted field, already made accessible; insert, update and newEntity all walk
         * this list.
         */
        final List<Field> columns = new ArrayList<>();
        /**
         * Null when no field is named id; then insert never replaces a row, and update rejects the
         * entity.
         */
        final Field id;
        final String createSql;

        Table(Class<?> type) {
            this.type = type;
            this.name = type.getSimpleName();
            Set<String> names = new HashSet<>();
            Field idField = null;
            // Walks from the class up to, but not including, Object, so inherited fields become
            // columns too. Because names is checked first, a field redeclared in a subclass
            // shadows the superclass field with the same name, and that superclass field gets no
            // column.
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Static fields, such as the CREATOR of a Parcelable, and transient fields are
                    // never stored; synthetic fields, such as an inner class's reference to its
                    // outer instance, are skipped too.
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isSynthetic() || !names.add(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.add(field);
                    // Only the exact name id marks the key; a field named _id or ID is an ordinary
                    // column.
                    if (field.getName().equals("id")) idField = field;
                }
            }
            this.id = idField;
            // For a class Note with a long id and a String text, this yields CREATE TABLE IF NOT
            // EXISTS "Note" ("id" INTEGER PRIMARY KEY, "text" TEXT). IF NOT EXISTS leaves an
            // existing table as it is, so a field added to the class later gets no column from
            // this statement.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name)).append(" (");
            for (int i = 0; i < columns.size(); i++) {
                Field field = columns.get(i);
                if (i > 0) sql.append(", ");
                sql.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
                if (field == id) sql.append(" PRIMARY KEY");
            }
            this.createSql = sql.append(')').toString();
        }

        /**
         * An integer id of 0 (or null) is left to the database to assign.
         */
        boolean isNewId(Object value) {
            // For example, a long id of 0 or a null Long counts as new and a long of 5 does not; a
            // String id never counts as new, so it is always written as given.
            return isInteger(id.getType()) && (value == null || ((Number) value).longValue() == 0);
        }

        /**
         * Narrows the row id to the type of the id field. The last branch is byte because insert
         * calls this only for ids that passed isNewId, which are all integer types.
         */
        void setId(Object entity, long rowId) throws IllegalAccessException {
            Class<?> t = id.getType();
            if (t == int.class || t == Integer.class) id.set(entity, (int) rowId);
            else if (t == long.class || t == Long.class) id.set(entity, rowId);
            else if (t == short.class || t == Short.class) id.set(entity, (short) rowId);
            else id.set(entity, (byte) rowId);
        }

        <T> T newEntity(Cursor cursor) throws DbException {
            // Creates the entity through its no-argument constructor, which may be private, and
            // then fills each field that has a matching cursor column; fields with no column keep
            // their constructor values. A class without that constructor fails with
            // NoSuchMethodException, which is wrapped in DbException.
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                for (Field field : columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) read(cursor, index, field, entity);
                }
                @SuppressWarnings("unchecked") T result = (T) entity;
                return result;
            } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                    | InvocationTargetException e) {
                throw new DbException(e);
            }
        }
    }

    /**
     * One open database file, plus the set of classes whose CREATE TABLE has already run against
     * it.
     */
    private static final class SqliteDbManager implements DbManager {
        private final SQLiteOpenHelper helper;
        /**
         * Not final, because onUpgrade assigns it while getWritableDatabase is still running
         * inside the constructor.
         */
        private SQLiteDatabase database;
        /**
         * Kept per store because a table created in one database file does not exist in another;
         * the concurrent set lets several threads call ensureTable.
         */
        private final Set<Class<?>> createdTables =
                Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());

        SqliteDbManager(Context context, final DbConfig config) {
            // The helper creates the file if needed and compares its stored version with
            // dbVersion; tables are created on first use by ensureTable, not in onCreate.
            helper = new SQLiteOpenHelper(context, config.dbName, null, config.dbVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // getWritableDatabase has not returned yet when onUpgrade runs, so the field
                    // is set here to let the listener use getDatabase and this store's own
                    // methods. The helper runs onUpgrade inside its own transaction.
                    database = db;
                    if (config.dbUpgradeListener != null) {
                        config.dbUpgradeListener.onUpgrade(SqliteDbManager.this, oldVersion, newVersion);
                    }
                }
            };
            // Opening here means any upgrade has already run before the open listener below is
            // called and before getDb returns.
            database = helper.getWritableDatabase();
            if (config.dbOpenListener != null) {
                config.dbOpenListener.onDbOpened(this);
            }
        }

        @Override
        public SQLiteDatabase getDatabase() {
            return database;
        }

        /**
         * Runs the class's CREATE statement the first time this store sees the class, so every
         * read and write finds its table; findAll on a class that was never saved therefore
         * returns an empty list. If two threads both run the statement, IF NOT EXISTS turns the
         * second run into a no-op.
         */
        private Table ensureTable(Class<?> type) {
            Table table = table(type);
            if (!createdTables.contains(type)) {
                log(table.createSql);
                database.execSQL(table.createSql);
                createdTables.add(type);
            }
            return table;
        }

        /**
         * Collects every column value of an entity; with withId false the id is left out, so the
         * database can assign it on insert and update does not rewrite the key.
         */
        private ContentValues values(Table table, Object entity, boolean withId)
                throws IllegalAccessException {
            ContentValues values = new ContentValues();
            for (Field field : table.columns) {
                if (field != table.id || withId) put(values, field.getName(), field.get(entity));
            }
            return values;
        }

        private void insert(Object entity) throws IllegalAccessException, DbException {
            Table table = ensureTable(entity.getClass());
            // newId decides two things: whether the id column is sent, and whether the row id the
            // database assigns is written back into the entity.
            boolean newId = table.id != null && table.isNewId(table.id.get(entity));
            ContentValues values = values(table, entity, !newId);
            log("insert into " + table.name + ": " + values.size() + " columns");
            // When there is a key column, REPLACE deletes any stored row with the same id and then
            // inserts this one, so save also overwrites; without a key, every save adds a new row.
            long rowId = database.insertWithOnConflict(quote(table.name), null, values,
                    table.id != null ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_NONE);
            if (rowId == -1) {
                throw new DbException("insert into " + table.name + " failed");
            }
            // For example, saving a Note with id 0 leaves the id out, SQLite assigns rowid 12, and
            // the Note's id field becomes 12, so a later update of that object targets row 12.
            if (newId) {
                table.setId(entity, rowId);
            }
        }

        @Override
        public void save(Object entity) throws DbException {
            // A null argument is ignored instead of raising an error.
            if (entity == null) return;
            try {
                if (entity instanceof Collection) {
                    Collection<?> entities = (Collection<?>) entity;
                    // Tables are created before the transaction begins, so the schema statements
                    // run outside it.
                    for (Object e : entities) {
                        ensureTable(e.getClass());
                    }
                    // All inserts share one transaction: if any of them throws,
                    // setTransactionSuccessful is skipped and endTransaction rolls back every
                    // insert, so a collection is saved whole or not at all.
                    database.beginTransaction();
                    try {
                        for (Object e : entities) {
                            insert(e);
                        }
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } else {
                    insert(entity);
                }
            } catch (SQLException | IllegalAccessException e) {
                // SQLite errors and reflection errors both surface as DbException, while a
                // DbException thrown by insert passes through unchanged.
                throw new DbException(e);
            }
        }

        @Override
        public void update(Object entity) throws DbException {
            try {
                Table table = ensureTable(entity.getClass());
                // A primitive id is boxed and is never null, so only a missing id field or a null
                // boxed id stops the update.
                Object id = table.id == null ? null : table.id.get(entity);
                if (id == null) {
                    throw new DbException(table.name + " has no id to update by");
                }
                log("update " + table.name + " where id = " + id);
                // Rewrites every column except the key in the row whose key equals the entity's
                // id. The number of changed rows is not checked, so an id with no stored row
                // changes nothing and raises no error.
                database.update(quote(table.name), values(table, entity, false),
                        quote(table.id.getName()) + " = ?", new String[]{arg(id)});
            } catch (SQLException | IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        @Override
        public void delete(Class<?> entityType) throws DbException {
            try {
                // ensureTable runs first, so clearing a class that was never saved finds an empty
                // table instead of failing.
                Table table = ensureTable(entityType);
                log("delete from " + table.name);
                // A null where clause removes every row, but the table itself stays.
                database.delete(quote(table.name), null, null);
            } catch (SQLException e) {
                throw new DbException(e);
            }
        }

        /**
         * Read path shared by findAll and findFirst: runs the SQL with its bound arguments and
         * turns each row into an entity. The cursor is closed in finally, even when building an
         * entity throws.
         */
        private <T> List<T> query(Table table, String sql, String[] args) throws DbException {
            log(sql);
            List<T> result = new ArrayList<>();
            Cursor cursor = database.rawQuery(sql, args);
            try {
                while (cursor.moveToNext()) {
                    result.add(table.<T>newEntity(cursor));
                }
            } finally {
                cursor.close();
            }
            return result;
        }

        @Override
        public <T> List<T> findAll(Class<T> entityType) throws DbException {
            try {
                Table table = ensureTable(entityType);
                // There is no ORDER BY, so rows come back in whatever order SQLite chooses.
                return query(table, "SELECT * FROM " + quote(table.name), null);
            } catch (SQLException e) {
                throw new DbException(e);
            }
        }

        @Override
        public <T> Selector<T> selector(Class<T> entityType) throws DbException {
            // Each call returns a fresh selector with no conditions; nothing runs until findFirst
            // is called.
            return new SqliteSelector<>(this, entityType);
        }

        private static final class SqliteSelector<T> implements Selector<T> {
            private final SqliteDbManager db;
            private final Class<T> type;
            /**
             * Conditions build up here and in args, in matching order, across calls; findFirst
             * does not clear them, so later where calls add to the earlier ones.
             */
            private final StringBuilder where = new StringBuilder();
            private final List<String> args = new ArrayList<>();

            SqliteSelector(SqliteDbManager db, Class<T> type) {
                this.db = db;
                this.type = type;
            }

            /**
             * Column names are quoted, but op is inserted exactly as written, so it must be an SQL
             * operator such as "=", ">" or "like".
             */
            @Override
            public Selector<T> where(String columnName, String op, Object value) {
                where.append(where.length() == 0 ? " WHERE " : " AND ")
                        .append(quote(columnName)).append(' ').append(op);
                // A null value is written into the SQL rather than bound, because args holds
                // strings only; with op "is" this gives "col" is NULL, while "=" NULL matches no
                // row in SQL.
                if (value == null) {
                    where.append(" NULL");
                } else {
                    where.append(" ?");
                    // For example, where("age", ">", 18) followed by where("name", "like", "A%")
                    // builds WHERE "age" > ? AND "name" like ? with the args "18" and "A%".
                    args.add(arg(value));
                }
                return this;
            }

            @Override
            public T findFirst() throws DbException {
                try {
                    Table table = db.ensureTable(type);
                    // LIMIT 1 stops at the first row; without an ORDER BY, SQLite decides which
                    // matching row comes first.
                    List<T> found = db.query(table, "SELECT * FROM " + quote(table.name) + where + " LIMIT 1",
                            args.toArray(new String[args.size()]));
                    return found.isEmpty() ? null : found.get(0);
                } catch (SQLException e) {
                    throw new DbException(e);
                }
            }
        }
    }
}
