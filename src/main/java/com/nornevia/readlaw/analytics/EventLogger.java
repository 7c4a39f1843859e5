/*
 * Passes each action and its parameter straight to LawDataStore.addLog; the logger keeps no state
 * of its own.
 */
package com.nornevia.readlaw.analytics;

import com.nornevia.readlaw.datasource.LawDataStore;

/**
 * Stores each user action in user.dat's log table.
 */
public class EventLogger {

	public static void logEvent(UserAction action, Object param) {
		LawDataStore.addLog(action, param);
	}
}
