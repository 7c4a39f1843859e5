/*
 * Stand-in for SQLCipher's SQLiteStatement: hands the work to android.database.sqlite.
 */
package net.sqlcipher.database;

/**
 * Lacks SQLCipher's other methods, such as bindString and execute.
 */
public class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public void close() {
        statement.close();
    }
}
