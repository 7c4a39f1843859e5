/*
 * Checked exception raised by getContent when the server answers with the license-denial sentinel.
 */
package com.nornevia.readlaw.datasource;

public class LicenseDeniedException extends Exception {

	// thrown if client's license is bad
}
