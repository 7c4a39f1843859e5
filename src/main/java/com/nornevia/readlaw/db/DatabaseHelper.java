/*
 * Opens a SQLCipher database file shipped in the app's assets. The file is copied into databaseDir
 * on first use and again whenever the installed app version is newer than the version recorded at
 * the last copy. getWritableDatabase and getReadableDatabase share one cached handle in database,
 * and the initializing flag blocks recursive calls while it is being built. The handle is built
 * through openDatabase, which either reuses the file or copies it again, then opens it read-write
 * with the given password. The version stored in default SharedPreferences under versionKey links
 * copyFromAssets to later openDatabase calls. onCreate and onUpgrade are empty, so the schema
 * comes only from the asset file.
 */
package com.nornevia.readlaw.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabase.CursorFactory;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private final Context context;

	private final String databaseName;

	private String assetPath;

	private String databaseDir;

	private final CursorFactory cursorFactory;

	private boolean initializing;

	private SQLiteDatabase database = null;

	private static String versionKey = "DATA_LOADED_APP_VERSION";

	/**
	 * Rejects a version below 1 and a null name. A null databaseDir falls back to the app's data
	 * directory plus "/databases". The asset read is "databases/" plus the name.
	 */
	public DatabaseHelper(Context context, String databaseName,
			String databaseDir, CursorFactory factory, int version) {
		super(context, databaseName, factory, version);
		if (version < 1)
			throw new IllegalArgumentException("Version must be >= 1, was "
					+ version);

		if (databaseName == null) {
			throw new IllegalArgumentException(
					"Database name cannot be null");
		}

		this.context = context;
		this.databaseName = databaseName;
		this.cursorFactory = factory;
		this.assetPath = "databases/" + databaseName;
		if (databaseDir != null) {
			this.databaseDir = databaseDir;
		} else {
			this.databaseDir = context.getApplicationInfo().dataDir
					+ "/databases";
		}
	}

	/**
	 * The existing file is reused only when the app version is not newer than the recorded one and
	 * the password opens it. In every other case, including a wrong password, the file is
	 * overwritten from assets and opened once more; null is returned if that also fails. With no
	 * recorded version, "1.0" is assumed.
	 */
	private SQLiteDatabase openDatabase(String password) {
		SQLiteDatabase res = null;
		String dbPath = databaseDir + "/" + databaseName;
		File dbFile = new File(dbPath);

		if (dbFile.exists()) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			String dataLoadedAppVersion = preferences.getString(versionKey,
					"1.0");

			String appVersion = getAppVersion();

			// Compared part by part, so "10.0" is newer than "9.0" and forces a fresh copy.
			if (compareVersions(appVersion, dataLoadedAppVersion) <= 0) {
				res = this.openWithPassword(password);
			}
		}
		if (res == null) {
			if (copyFromAssets()) {
				res = this.openWithPassword(password);
			}
		}

		return res;
	}

	/**
	 * Compares dotted version names part by part. A part of more digits is the larger number.
	 */
	private static int compareVersions(String a, String b) {
		String[] aParts = a.split("\\.");
		String[] bParts = b.split("\\.");
		// For example, "1.10" against "1.9": the second parts differ in length (2 against 1), so
		// "1.10" is larger. "1.2" against "1.2.1" match on the shared parts, and the list with
		// more parts wins, giving -1. The regex "\\." splits on a literal dot.
		for (int i = 0; i < aParts.length && i < bParts.length; i++) {
			int diff = aParts[i].length() != bParts[i].length()
					? aParts[i].length() - bParts[i].length() : aParts[i].compareTo(bParts[i]);
			if (diff != 0)
				return diff;
		}
		return aParts.length - bParts.length;
	}

	/**
	 * Stops when read returns 0 or -1, then flushes and closes both streams, so the caller must
	 * not reuse them.
	 */
	private void copyStream(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		while (true) {
			int read = in.read(buffer);
			if (read <= 0)
				break;
			out.write(buffer, 0, read);
		}
		out.flush();
		out.close();
		in.close();
	}

	/**
	 * mkdir creates only the last directory level. The version mark is written only after the
	 * whole copy succeeds, so a failed copy keeps the old mark. Any IOException yields false.
	 */
	private boolean copyFromAssets() {
		boolean res = false;
		InputStream is;
		FileOutputStream fout;
		String dbPath = databaseDir + "/" + databaseName;
		try {
			is = context.getAssets().open(assetPath);
			File dbDir = new File(databaseDir + "/");
			if (!dbDir.exists()) {
				dbDir.mkdir();
			}

			fout = new FileOutputStream(dbPath);
			copyStream(is, fout);
			// mark that database copied from asset
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(versionKey, getAppVersion());
			editor.commit();
			res = true;

		} catch (IOException e) {

		}
		return res;
	}

	/**
	 * Falls back to "1.0" when the package lookup fails, the same default openDatabase uses when
	 * no version is recorded.
	 */
	private String getAppVersion() {
		String res = "1.0";
		String pkgName = context.getPackageName();
		try {
			res = context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return res;
	}

	/**
	 * Any SQLiteException, such as a wrong password, becomes null, which openDatabase takes as a
	 * cue to copy the file again.
	 */
	private SQLiteDatabase openWithPassword(String password) {
		SQLiteDatabase ret = null;

		try {
			ret = SQLiteDatabase.openDatabase(databaseDir + "/"
					+ databaseName, password, cursorFactory,
					SQLiteDatabase.OPEN_READWRITE);

		} catch (SQLiteException ex) {
		}
		return ret;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Refuses to close while a get call is building the handle.
	 */
	@Override
	public synchronized void close() {
		if (this.initializing)
			throw new IllegalStateException("Closed during initialization");

		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}

	/**
	 * Returns the cached handle whatever its mode. Otherwise it tries the writable path first, and
	 * only after a SQLiteException opens read-only at context.getDatabasePath(name), which is not
	 * databaseDir when a custom directory was given.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase(String password) {
		if (database != null && database.isOpen()) {
			return database;
		}
		if (this.initializing) {
			throw new IllegalStateException(
					"getReadableDatabase called recursively");
		}
		SQLiteDatabase db = null;
		try {
			return getWritableDatabase(password);
		} catch (SQLiteException e) {
			if (this.databaseName == null)
				throw e; // Can't open a temp database read-only!
		}
		try {
			this.initializing = true;
			db = SQLiteDatabase.openDatabase(context.getDatabasePath(
					this.databaseName).getPath(), password, this.cursorFactory,
					SQLiteDatabase.OPEN_READONLY);

			onOpen(db);
			database = db;
			return database;
		} finally {
			this.initializing = false;
			// The read-only handle is closed here only when it was not stored, that is, when
			// onOpen threw.
			if (db != null && db != database)
				db.close();
		}
	}

	/**
	 * A cached read-only handle is not reused; a new read-write one replaces it on success, and
	 * the old one is closed. On failure the new handle is closed and the cached one is kept. The
	 * finally block resets initializing even when the open throws.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase(String password) {
		if (database != null && database.isOpen() && !database.isReadOnly()) {
			return database; // The database is already opened for business
		}

		if (initializing) {
			throw new IllegalStateException(
					"getWritableDatabase called recursively");
		}

		boolean success = false;
		SQLiteDatabase db = null;
		try {
			initializing = true;
			db = openDatabase(password);
			if (db == null)
				throw new SQLiteException("Can't open " + databaseName);
			onOpen(db);

			success = true;
			return db;
		} finally {
			initializing = false;
			if (success) {
				if (database != null) {
					try {
						database.close();
					} catch (Exception e) {
					}
				}
				database = db;
			} else {
				if (db != null)
					db.close();
			}
		}
	}
}
