/*
 * Stand-in for SQLCipher's net.sqlcipher.SQLException (see stubs/sqlcipher).
 */
package net.sqlcipher;

public class SQLException extends RuntimeException {

    public SQLException(String message) {
        super(message);
    }
}
