/*
 * Checked exception of the database layer, carrying either a message or the SQL or reflection
 * error that caused it.
 */
package com.soltebex.txutils.db.ex;

/**
 * A database operation of DbManager failed.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
