package com.nornevia.readlaw.auth;

/**
 * the asynchronous license syncing task.
 */
final class LicenseSyncTask implements Runnable {

	/**
	 * Runs on the thread that License.initialize starts.
	 */
	@Override
	public void run() {
		License.syncLicense();

	}

}
