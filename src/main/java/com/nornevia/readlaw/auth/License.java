/*
 * Keeps the license expiry date and a derived LicenseState in static fields, and stores the expiry
 * as a "yyyy-MM-dd HH:mm:ss" string and the subscription-applied flag through LawDataStore.
 * initialize loads the stored expiry, or sets one 30 days from now when none is stored, and
 * derives the state. It then starts a background thread that runs syncLicense, which asks the
 * server for a newer expiry. setExpiryDate stores the date and re-derives the state, but the parse
 * path in loadExpiryDate sets the field directly, so refreshState must follow it.
 */
package com.nornevia.readlaw.auth;

import android.util.Log;

import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.datasource.RemoteDataSource;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class License {

	private static Date expiryDate = null;
	private static LicenseState state = null;

	/**
	 * Returns 0 when callRpc yields null and 1 for any non-null reply, without looking at the
	 * reply's content.
	 */
	public static int sendSubscriptionEmail(String mailContent) {
		Object result = RemoteDataSource.callRpc("sendSubscriptionEmail",
				mailContent);
		if (result == null) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * loadExpiryDate must fill expiryDate before refreshState reads it. The sync runs on a
	 * separate thread, so its setExpiryDate may change the state after initialize has returned.
	 */
	public static void initialize() {
		loadExpiryDate();
		refreshState();

		new Thread(new LicenseSyncTask()).start();
	}

	/**
	 * Starts from now when no expiry is set. The month path uses Calendar, which clamps the day,
	 * so Jan 31 plus one month lands on the last day of February. The day path changes the
	 * existing Date object in place.
	 */
	public static void extendExpiry(int number, boolean isMonth) {
		// make sure expiryDate is not null before extending it
		if (expiryDate == null) {
			expiryDate = new Date();
		}

		if (isMonth) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(expiryDate);
			cal.add(Calendar.MONTH, number);
			expiryDate = cal.getTime();
		} else {
			// 24 * 60 * 60 is 86,400, and multiplying by 1000L turns the product long, so each day
			// adds 86,400,000 ms without int overflow; 30 days adds 2,592,000,000 ms.
			long t = expiryDate.getTime() + 24 * 60 * 60 * 1000L * number;
			expiryDate.setTime(t);
		}

		setExpiryDate(expiryDate);
	}

	/**
	 * date must not be null, because format is called on it. The stored string keeps only whole
	 * seconds, so milliseconds are lost on reload.
	 */
	public static void setExpiryDate(Date date) {
		expiryDate = date;

		DateFormat strDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s = strDF.format(date);
		LawDataStore.saveSerialization("EXPIRY_DATE", s);

		refreshState();
	}

	/**
	 * false stores an empty string rather than removing the key, and isSubscribed treats anything
	 * but "true" as not applied.
	 */
	public static void setSubscribed(boolean tf) {
		if (tf) {
			LawDataStore.saveSerialization("APPLY_SUB", "true");
		} else {
			LawDataStore.saveSerialization("APPLY_SUB", "");
		}

	}

	/**
	 * Only a Date reply changes anything; a null or non-Date reply leaves the expiry and state as
	 * they were. The threshold is 2,592,000,000 ms (30 days): a move from Jan 1 to Mar 1 (59 days)
	 * clears the applied flag.
	 */
	public static void syncLicense() {
		Object result = RemoteDataSource.callRpc("syncLicense",
				AccountManager.getAccount());
		if (result instanceof Date) {
			Date newExpire = (Date) result;
			Date oldExpire = getExpiryDate();
			if (newExpire.getTime() - oldExpire.getTime() > 30 * 24 * 3600
					* 1000L) {
				// expire date extended for more than 30 days,
				// reset the apply status
				setSubscribed(false);
			}
			setExpiryDate(newExpire);
		}
	}

	/**
	 * @return 0 when the call returns nothing, 1 for success, and 2 for any
	 *         other reply
	 */
	public static int applySubscription() {
		Object result = RemoteDataSource.callRpc("applySubscription",
				AccountManager.getAccount());

		if (result == null) {
			return 0;
		} else {
			if (((String) result).contentEquals("OK")) {
				setSubscribed(true);
				return 1;
			} else {
				return 2;
			}
		}
	}

	public static boolean isSubscribed() {
		String status = LawDataStore.loadSerialization("APPLY_SUB");
		return status != null && status.contentEquals("true");
	}

	public static LicenseState getState() {
		if (state == null) {
			refreshState();
		}

		return state;
	}

	/**
	 * With no expiry, stored receipts give Verifying and none give NoLicense. An expiry strictly
	 * after now gives InService; any other expiry, including exactly now, gives Expired.
	 */
	public static LicenseState refreshState() {
		if (expiryDate == null) {
			if (hasReceipts()) {
				state = LicenseState.Verifying;
			} else {
				state = LicenseState.NoLicense;
			}

		} else if (expiryDate.after(new Date())) {
			state = LicenseState.InService;
		} else {
			state = LicenseState.Expired;
		}

		return state;
	}

	public static Date getExpiryDate() {
		return expiryDate;
	}

	/**
	 * A parse failure leaves expiryDate null, so the state becomes Verifying or NoLicense. A
	 * missing value goes through extendExpiry, which also stores the new date.
	 */
	public static Date loadExpiryDate() {
		// load the saved expiry date, or start with 30 days
		String lastExpiryDate = LawDataStore.loadSerialization("EXPIRY_DATE");
		if (lastExpiryDate == null) {
			extendExpiry(30, false);

		} else {
			DateFormat strDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				expiryDate = strDF.parse(lastExpiryDate);
			} catch (ParseException e) {
				Log.e("df error", e.toString());
				expiryDate = null;
			}
		}
		return expiryDate;
	}

	/**
	 * Returns empty when there is no expiry. Dates past the fixed cutoff return a fixed label
	 * instead of a formatted date.
	 */
	public static String getExpiryText() {
		if (expiryDate == null) {
			return "";
		} else if (expiryDate.getTime() > 1990656000000L) {
			// far-future expiry dates are shown as a fixed label
			return "世界末日";
		}

		SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日");
		return f.format(expiryDate);
	}

	/**
	 * The window is open at both ends: more than 0 and less than 259,200,000 ms (72 hours). An
	 * expiry 48 hours away gives true; one already past gives false.
	 */
	public static boolean isExpiringSoon() {
		Date current = new Date();
		long diff = getExpiryDate().getTime() - current.getTime();
		if (diff > 0 && diff < 72 * 60 * 60 * 1000) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A stored value shorter than 40 characters counts as no receipts; otherwise the receipts are
	 * the parts between ";" separators.
	 */
	public static String[] getReceipts() {
		String assetsReceipt = LawDataStore.loadSerialization("RECEITPS");

		if (assetsReceipt == null || assetsReceipt.length() < 40) {
			return null;
		}
		return assetsReceipt.split(";");
	}

	private static boolean hasReceipts() {
		return getReceipts() != null;
	}
}
