/*
 * Checked exception that getMetaInfo and getContent raise when callRpc returns null after any
 * failure.
 */
package com.nornevia.readlaw.datasource;

public class NetworkException extends Exception {

    // thrown if a remote call yields no result
}
