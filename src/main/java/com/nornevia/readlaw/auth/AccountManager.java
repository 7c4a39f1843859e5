package com.nornevia.readlaw.auth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.datasource.RemoteDataSource;
import com.nornevia.readlaw.xml.XmlElement;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * All state is static. initialize(Context) must run first, because getDeviceId reads context.
 */
public class AccountManager {

	private static Context context;

	private static String account;

	private static String deviceId;

	/**
	 * Register an account.
	 * 
	 * @param account
	 *            the email address of the account.
	 * @param password
	 * @return 0 when the call returns nothing;1 for success;2 for existed
	 *         account;3 for failure.
	 */
	public static int register(String account, String password) {
		Object result = RemoteDataSource.callRpc("registerAccount", account,
				password);
		if (result == null) {
			return 0;
		}
		String status = (String) result;
		if (status.equals("OK")) {
			setAccount(account);
			return 1;
		} else if (status.equals("EXISTED_ACCOUNT")) {
			return 2;
		} else if (status.equals("FAIL")) {
			return 3;
		}
		return 3;
	}

	/**
	 * Computed once, then stored under "udid", so later runs return the stored id. Order tried:
	 * stored id, then a UUID from ANDROID_ID, then one from the telephony id, then a random UUID.
	 */
	public static String getDeviceId() {
		if (deviceId == null) {

			String storedDeviceId = LawDataStore
					.loadSerialization("udid");
			if (storedDeviceId != null) {
				deviceId = storedDeviceId;
			} else {

				String androidId = Settings.Secure.getString(
						context.getContentResolver(), Settings.Secure.ANDROID_ID);

				try {
					if (androidId == null) {
						deviceId = null;
					} else if ("9774d56d682e549c".equals(androidId)) {
						// fall back to the telephony device id for this ANDROID_ID value
						TelephonyManager tm = (TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE);
						String imei = tm.getDeviceId();
						if (imei != null) {
							// nameUUIDFromBytes is deterministic: the same input always gives the
							// same id.
							deviceId = UUID.nameUUIDFromBytes(
									imei.getBytes("utf8")).toString();
						}
					} else {
						deviceId = UUID.nameUUIDFromBytes(
								androidId.getBytes("utf8")).toString();
					}
				} catch (UnsupportedEncodingException e) {
					deviceId = null;
				}

				if (deviceId == null) {
					deviceId = UUID.randomUUID().toString();
				}

				// persist the id
				LawDataStore.saveSerialization("udid", deviceId);
			}
		}

		return deviceId;
	}

	public static void initialize(Context context) {
		AccountManager.context = context;

		getDeviceId();
		getAccount();
	}

	public static void setAccount(String accountStr) {
		AccountManager.account = accountStr;
		LawDataStore.saveSerialization("account", accountStr);
	}

	/**
	 * log in to an account.
	 * 
	 * @return 0 when the call returns nothing;1 for success;2 when no expiry
	 *         date is returned;3 for failure
	 */
	public static int login(String account, String password) {
		Object result = RemoteDataSource.callRpc("loginAccount", account,
				password);
		if (result == null) {
			return 0;
		}

		// Expects an array reply: a status string, then the expiry date.
		Object[] obj = (Object[]) result;
		if (((String) obj[0]).equals("OK")) {
			setAccount(account);
			Object expDate= obj[1];
			if (expDate instanceof Date) {
				License.setExpiryDate((Date) expDate);
				
			} else {
				// The account is already saved when 2 is returned.
				return 2;
			}

			return 1;

		} else {
			return 3;
		}

	}

	/**
	 * @return true if the current account is a valid email address
	 */
	public static boolean isLoggedIn() {
		return isValidAccount(getAccount());
	}

	public static boolean isValidAccount(String account) {
		return matchesEmailPattern(account);
	}

	/**
	 * Cached after the first load. An invalid stored value becomes "", which isLoggedIn reports as
	 * false.
	 */
	public static String getAccount() {
		if (account == null) {
			String savedAcc = LawDataStore.loadSerialization("account");
			if (isValidAccount(savedAcc)) {
				account = savedAcc;
			} else {
				account = "";
			}
		}
		return account;
	}

	private static boolean matchesEmailPattern(String email) {
		// Strings under 6 characters are rejected before the regex runs. Input is trimmed first,
		// so surrounding spaces still match.
		if (email == null || email.length()<6) {
			return false;
		}
		
	    String expression = "^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+$";
	    Pattern p = Pattern.compile(expression);
	    String toValidate = email.trim();
	    
	    return p.matcher(toValidate).matches();
	}

	/**
	 * logout
	 * 
	 * @return 0 when the call returns nothing;1 for success;
	 */
	public static int logout() {

		// Not being logged in counts as success, with no remote call.
		if (!isLoggedIn()) {
			return 1;
		}

		Object result = RemoteDataSource.callRpc("logoutAccount", getAccount());
		if (result == null) {
			return 0;
		}

		// The account is cleared only after the remote call answers, so syncLicense then runs with
		// the empty account.
		setAccount("");
		License.syncLicense();
		return 1;
	}

	/**
	 * The diagnostic XML attached to the contact mail: device, account, licence and app version.
	 */
	public static String getDiagnosticInfo() {
		XmlElement root = new XmlElement("diagnostic");
		addTextElement(root, "device", getDeviceId());
		addTextElement(root, "account", getAccount());
		addTextElement(root, "license", String.valueOf(License.getState()));
		addTextElement(root, "expiry", License.getExpiryText());
		try {
			addTextElement(root, "version", context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// the version is left out
		}
		return root.toString();
	}

	private static void addTextElement(XmlElement parent, String tagName, String text) {
		XmlElement element = new XmlElement(tagName);
		element.setText(text);
		parent.addChild(element);
	}

}
