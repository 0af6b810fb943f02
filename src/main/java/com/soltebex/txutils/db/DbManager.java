/*
 * Contract between callers and the SQLite store that DbFactory builds, together with its setup
 * types. A caller fills in a DbConfig, passes it to DbFactory.getDb, and then saves, updates,
 * deletes and reads entities of any class through the store, narrowing reads with a Selector. Both
 * listeners run inside getDb while the file is being opened.
 */
package com.soltebex.txutils.db;

import android.database.sqlite.SQLiteDatabase;

import com.soltebex.txutils.db.ex.DbException;

import java.util.List;

/**
 * An SQLite store of entities: one table per class, named by the class's simple name, with a
 * column for each non-static, non-transient field. A field named "id" is the primary key; an
 * integer id of 0 is assigned by the database on save. Values are always bound as parameters.
 */
public interface DbManager {

    /**
     * The open database behind the store, for raw SQL that the entity methods do not cover, such
     * as schema changes made in an upgrade listener.
     */
    SQLiteDatabase getDatabase();

    /**
     * Saves one entity, or each entity of a List in one transaction. An entity with the id of a
     * stored row replaces that row.
     */
    void save(Object entity) throws DbException;

    /**
     * Writes the entity's fields into the stored row with its id.
     */
    void update(Object entity) throws DbException;

    /**
     * Deletes every row of the class's table.
     */
    void delete(Class<?> entityType) throws DbException;

    /**
     * Every stored entity of the class; an empty list when there is none.
     */
    <T> List<T> findAll(Class<T> entityType) throws DbException;

    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    interface Selector<T> {

        /**
         * Adds the condition "column op value", joined to earlier ones with AND; op is an SQL
         * comparison such as "=", "<" or "like".
         */
        Selector<T> where(String columnName, String op, Object value);

        /**
         * The first matching entity, or null.
         */
        T findFirst() throws DbException;
    }

    /**
     * Called once, after the file is open and any upgrade has run, and before getDb returns.
     */
    interface DbOpenListener {
        void onDbOpened(DbManager db);
    }

    /**
     * Called while the file opens, when its stored version is lower than dbVersion, inside the
     * helper's transaction.
     */
    interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }

    class DbConfig {
        /**
         * Defaults apply when a setter is not called; the fields are package-private so DbFactory
         * reads them directly, and each setter returns the config for chaining.
         */
        String dbName = "tx.db";
        int dbVersion = 1;
        DbOpenListener dbOpenListener;
        DbUpgradeListener dbUpgradeListener;

        public DbConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DbConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DbConfig setDbOpenListener(DbOpenListener dbOpenListener) {
            this.dbOpenListener = dbOpenListener;
            return this;
        }

        public DbConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }
    }
}
