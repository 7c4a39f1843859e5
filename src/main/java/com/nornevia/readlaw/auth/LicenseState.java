package com.nornevia.readlaw.auth;

/**
 * LicenseState describe current user's license info.
 * 
 */
public enum LicenseState {

	/**
	 * Do not have a license.
	 * */
	NoLicense,

	/**
	 * The license expired.
	 * */
	Expired,

	/**
	 * In service.
	 * */
	InService,

	/**
	 * No expiry date is known but receipts are stored.
	 * */
	Verifying
	;
}
