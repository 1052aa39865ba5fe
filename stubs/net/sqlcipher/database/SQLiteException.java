// Stand-in for SQLCipher's SQLiteException, unchecked like the original.

package net.sqlcipher.database;

/**
 * The stand-in's SQLiteDatabase throws it in place of Android's, as callers catch this type.
 */
public class SQLiteException extends RuntimeException {

    public SQLiteException() {
    }

    SQLiteException(String message) {
        super(message);
    }
}
