/*
 * A static store over three SQLCipher databases: lawsDb (laws.dat), cacheDb (cache.dat) and
 * userDb. openDatabases must run before any other method and before MetaInfo is first used. Law
 * metadata and content are read from lawsDb first, then cacheDb, then RemoteDataSource, and
 * fetched rows are stored so later reads find them locally. Data updates need two calls in order:
 * checkDataUpdate stores the step URLs, then runDataUpdate executes them. User subjects, logs,
 * key/value strings and history are kept in userDb.
 */
package com.nornevia.readlaw.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.nornevia.readlaw.analytics.UserAction;
import com.nornevia.readlaw.auth.License;
import com.nornevia.readlaw.auth.LicenseState;
import com.nornevia.readlaw.db.DatabaseHelper;
import com.nornevia.readlaw.subject.Subject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class LawDataStore {

  /**
   * These are null until openDatabases. closeAll closes them but does not clear them.
   */
  private static SQLiteDatabase lawsDb, cacheDb, userDb;
	/**
	 * Set by checkDataUpdate and read by runDataUpdate. It stays null until a check succeeds.
	 */
	private static String[] updateSteps = null;

  /**
   * Loads the code to name conversion map stored in the given column of the conv table.
   */
	public static Map loadConvMap(String column) {
		String query = String.format("select %s from conv", column);
		Cursor c = lawsDb.rawQuery(query, null);
		NSDictionary plist = null;
		// Only the first row is read. A parse failure leaves plist null, and the method then
		// returns an empty map.
		if (c.moveToNext()) {
			byte[] data = c.getBlob(0);
			try {
				plist = (NSDictionary)PropertyListParser.parse(data);
			} catch (Exception e) {}
		}
		c.close();
		HashMap result = new HashMap();
		if (plist != null) {
			for (String key: plist.keySet()) {
				// Keys become Integers, so lookups must use Integer keys, as MetaInfo does by
				// autoboxing. A key "3" maps to 3, and a non-numeric key throws
				// NumberFormatException.
				result.put(Integer.valueOf(key), plist.objectForKey(key).toJavaObject().toString());
			}
		}
		return result;
	}

  /**
   * Cached count of metainfo rows.
   */
	private static int metaInfoCount = -1;
	public static int countMetaInfo(boolean force) {
		// -1 means not yet counted. Only lawsDb rows are counted; rows in cacheDb are not
		// included.
		if (metaInfoCount == -1 || force) {
			Cursor c = lawsDb.rawQuery("select count(*) from metainfo", null);
			c.moveToNext();
			metaInfoCount = c.getInt(0);
			c.close();
		}
		return metaInfoCount;
	}

  /**
   * Obtain a page of meta info ordered by rank.
   *
   * @param start
   *          indicates where the query will start get meta info from
   * @param count
   *          maximum number of entries returned
   */
  public static List<MetaInfo> getMetaInfoPage(int start, int count) {
		// SQLite reads "limit a, b" as offset a and count b. For example, start 20 and count 10
		// return the 21st to 30th rows by descending rank.
		String query = String.format("select * from metainfo order by rlrank desc limit %d, %d", start, count);
		return MetaInfo.listFromCursor(lawsDb.rawQuery(query, null));
	}

	public static List searchByCorename(String keyword, int limit) {
		// quotes are stripped from the keyword before matching
		keyword = keyword.replace("'", "");
		// The full-text table's docid joins to metainfo.ulid. The keyword is bound as a parameter,
		// and only the limit is formatted into the text.
		String query = String.format("select metainfo.* from metainfo, corename_ft where corename_ft.corename match ? and corename_ft.docid = metainfo.ulid order by rlrank desc limit %d", limit);
		return MetaInfo.listFromCursor(lawsDb.rawQuery(query, new String[] {keyword}));
	}

  /**
   * Trys to get meta info from local db, first from laws.dat, then cache.dat, then network.
   *
   * @throws NetworkException
   */
  public static MetaInfo getMetaInfo(int ulid) throws NetworkException {
		String query = String.format("select * from metainfo where ulid=%d", ulid);
		Cursor c = lawsDb.rawQuery(query, null);
		MetaInfo result;
		// When lawsDb has no row, the same query runs on cacheDb, and c is replaced by that
		// cursor. The shared code below then reads from whichever database matched. The MetaInfo
		// constructor moves the cursor from before-first onto the row.
		if (c.getCount() == 0) {
			c.close();
			c = cacheDb.rawQuery(query, null);
			if (c.getCount() == 0) {
				c.close();
				// The fetched row is inserted into cacheDb, so the next call is answered locally.
				return fetchAndStoreMetaInfo(ulid);
			}
		}
		result = new MetaInfo(c);
		c.close();
		return result;
	}

  /**
   * Obtain meta info for each id, skipping ids that fail with a NetworkException.
   *
   * @param ids
   */
  public static List<MetaInfo> getMetaInfos(List ids) {
		// Each id must be an Integer or the cast throws. Ids that fail are left out, so the list
		// can be shorter than ids, with order kept.
		ArrayList list = new ArrayList(ids.size());
		for (Object idObject: ids) {
			int id = (Integer)idObject;
			try {
			  list.add(LawDataStore.getMetaInfo(id));
			} catch (NetworkException e) {}
		}
		return list;
	}

  /**
   * Get the text content for the law item.
   */
  public static String getContentXml(int ulid) throws NetworkException, LicenseDeniedException {
		// With -1 as the minimum, any stored revision of 0 or more is accepted without a fetch.
		return getContentXmlMinRevision(ulid, -1);
	}

  /**
   * Get the text content for the law item.
   */
  public static String getContentXmlMinRevision(int ulid, int minRevision)
      throws NetworkException, LicenseDeniedException {
		String query = String.format("select xml, revision from content where ulid=%d", ulid);
		Cursor c = lawsDb.rawQuery(query, null);
		String content = null;
		if (c.moveToNext()) {
			content = c.getString(0);
			int revision = c.getInt(1);
			c.close();
			// A stale bundled row is refetched and written back into lawsDb, not the cache.
			if (revision < minRevision) {
				content = fetchContent(ulid, false);
			}
		} else {
			c.close();

			LicenseState state = License.getState();
			// In any license state other than InService or Verifying, the cache is skipped and the
			// content is always fetched, with the copy stored in cacheDb.
			if (!state.equals(LicenseState.InService) && !state.equals(LicenseState.Verifying)) {
	      content = fetchContent(ulid, true);
			} else {
			  c = cacheDb.rawQuery(query, null);
        if (c.moveToNext()) {
          content = c.getString(0);
          int revision = c.getInt(1);
          c.close();
          if (revision < minRevision) {
            content = fetchContent(ulid, true);
          }
        } else {
          c.close();
          content = fetchContent(ulid, true);
        }
			}
		}
		return content;
	}

	private static String fetchContent(int ulid, boolean temporary) throws NetworkException, LicenseDeniedException {
	  // Exceptions from the remote call propagate before anything is written.
	  ContentRecord record = RemoteDataSource.getContent(ulid);
    ContentValues values = new ContentValues();
    values.put("ulid", ulid);
    values.put("xml", record.xml);
    values.put("revision", record.revision);
    (temporary ? cacheDb : lawsDb).replace("content", null, values);
    return record.xml;
	}

	public static ArrayList getPendingUploads() {
		ArrayList result = new ArrayList();
		// Returns the raw plist bytes of each subject whose needUpload flag is nonzero.
		Cursor c = userDb.query("subject", new String[]{"plist"}, "needUpload<>0", null, null, null, null, null);
		while (c.moveToNext()) {
			byte[] data = c.getBlob(0);
			result.add(data);
		}
		c.close();
		return result;
	}

	public static void markUploaded() {
		// Clears the flag on every subject row, including rows changed after getPendingUploads
		// read them.
		userDb.execSQL("update subject set needUpload=0");
	}

	public static String checkDataUpdate(String version) throws NetworkException {
		// Sends the laws database's schema version together with the caller's version string.
		Object result = RemoteDataSource.callRpc("checkDataUpdateV3", getDbVersion(), version);

		if (result == null) throw new NetworkException();
		// The result must be a two-element array. For example, a second element of "u1;u2" gives
		// two steps, run in that order.
		Object[] resultArray = (Object[])result;
		String newVersion = (String)resultArray[0];
		String updateUrls = (String)resultArray[1];
		updateSteps = updateUrls.split(";");
		return newVersion;
	}

	public static boolean runDataUpdate() {
		if (updateSteps == null) return false;
		// Each URL runs in its own transaction. Steps already committed stay applied if a later
		// URL fails.
		for (String url: updateSteps) {
			ArrayList lines = RemoteDataSource.fetchUrlLines(url);
			if (lines == null) return false;
			lawsDb.beginTransaction();
			try {
				ArrayList sql = new ArrayList();
				// Lines are buffered until one ends with ";". For example, the lines "insert into
				// t" and "values(1);" run as one statement joined by a newline.
				for (String line: (ArrayList<String>)lines) {
					sql.add(line);
					if (line.endsWith(";")) {
						String stmt = TextUtils.join("\n", sql);
						try {
							Log.i("DataUpdate will execute:", stmt);
							lawsDb.execSQL(stmt);
						} catch (SQLException e) {
							// the failed lines stay pending and are joined with the next statement
							continue;
						} catch (Exception e) {
							Log.e("data update error on sql:", stmt + e.toString());
							return false;
						}
						sql.clear();
					}
				}
				// Leftover lines mean an unterminated or failed statement. Because
				// setTransactionSuccessful is skipped, endTransaction in finally rolls back this
				// URL's statements; the returns inside try also pass through that finally.
				if (sql.size() > 0) return false;
				lawsDb.setTransactionSuccessful();
			} finally {
				lawsDb.endTransaction();
			}
		}
		return true;
	}

	public static void updateSubject(Subject subject, int dbId) {
		// serializeToString returns "" on failure, and the empty bytes are stored as they are.
		String data = serializeToString(subject.toElement());
		ContentValues values = new ContentValues();
		values.put("plist", data.getBytes());
		// Setting this flag queues the subject for getPendingUploads.
		values.put("needUpload", 1);
		userDb.update("subject", values, "sbid=?", new String[]{Integer.toString(dbId)});
	}

	public static void deleteSubject(int dbId) {
		userDb.delete("subject", "sbid=?", new String[]{Integer.toString(dbId)});
	}

	public static ArrayList loadSubjects() {
		ArrayList result = new ArrayList();
		Cursor c = userDb.rawQuery("select sbid, plist from subject", null);
		while (c.moveToNext()) {
			int dbId = c.getInt(0);
			byte[] data = c.getBlob(1);
			// The sbid becomes the subject's dbId, which updateSubject and deleteSubject use as
			// their key.
			result.add(parseSubject(data, dbId));
		}
		c.close();
		return result;
	}

  public static ArrayList<Subject> loadSystemSubjects() {
    ArrayList result = new ArrayList();
    Cursor c = lawsDb.rawQuery("select plist from subject", null);
    while (c.moveToNext()) {
      byte[] data = c.getBlob(0);
      // System subjects come from lawsDb and have no userDb row, so they get dbId 0.
      result.add(parseSubject(data, 0));
    }
    c.close();
    return result;
  }

	private static Subject parseSubject(byte[] data, int dbId) {
		NSArray element = null;
		try {
			// A parse failure leaves element null, and null is passed to Subject.fromElement.
			element = (NSArray)PropertyListParser.parse(data);
		} catch (Exception e) {}
		return Subject.fromElement(element, dbId, 0);
	}

	public static void addLog(UserAction action, Object param) {
		ContentValues values = new ContentValues();
		// The ordinal is stored, so reordering the UserAction constants changes how existing log
		// rows are read.
		values.put("type", action.ordinal());
		if (param == null) param = "";
		values.put("info", String.valueOf(param));
		// The timestamp is in milliseconds since the epoch.
		values.put("timestamp", System.currentTimeMillis());
		userDb.insert("log", null, values);
	}

  /**
   * remove all stored logs.
   */
	public static void clearLogs() {
		userDb.delete("log", null, null);
	}

  /**
   * Return log entries. Each entry is a list of type, info and timestamp.
   */
	public static ArrayList loadLogs() {
		ArrayList items = new ArrayList();
		Cursor c = userDb.rawQuery("select * from log", null);
		while (c.moveToNext()) {
			List item = new ArrayList(3);
			// These positions assume the log columns are ordered type, info, timestamp.
			item.add(c.getInt(0));
			item.add(c.getString(1));
			item.add(c.getLong(2));
			items.add(item);
		}
		c.close();
		return items;
	}

	public static int countLogs() {
		Cursor c = userDb.rawQuery("select count(*) from log", null);
		if (c.moveToNext()) {
			int n = c.getInt(0);
			c.close();
			return n;
		}
		// Returns 0 when the count query yields no row.
		return 0;
	}

  public static void saveSerialization(String key, String objectString) {
    ContentValues values = new ContentValues();
    values.put("key", key);
    values.put("value", objectString);
    // replace overwrites an existing row that conflicts on a unique key.
    userDb.replace("serialization", null, values);
  }

  /**
   * Retrieves saved object string. Returns null if not found.
   */
  public static String loadSerialization(String key) {
    Cursor c =
        userDb.rawQuery("select value from serialization where key=?", new String[] {key});
    String value = null;
    if (c.moveToNext()) {
      value = c.getString(0);
    }
    c.close();
    return value;
  }

	public static LinkedHashMap loadHistory() {
		Cursor c = userDb.rawQuery("select data from history", null);
		LinkedHashMap history = null;
		// Only the first row is read, and it is decoded with Java object serialization.
		if (c.moveToNext()) {
			byte[] data = c.getBlob(0);
			c.close();
			ByteArrayInputStream arrayInStream = new ByteArrayInputStream(data);
			ObjectInput objectIn = null;
			try {
				objectIn = new ObjectInputStream(arrayInStream);
				history = (LinkedHashMap)objectIn.readObject();
			} catch (StreamCorruptedException e) {
			  Log.e("get history", e.toString());
			} catch (ClassNotFoundException e) {
			  Log.e("get history", e.toString());
			} catch (IOException e) {
				Log.e("get history", e.toString());
			} catch (Exception e) {
				Log.e("get history", e.toString());
			} finally {
				try {
				  arrayInStream.close();
				} catch (IOException e) {
					Log.e("close ByteArrayInputStream exception", e.toString());
				}
				if (objectIn != null) {
					try {
					  objectIn.close();
					} catch (IOException e) {
						Log.e("close ObjectInputStream exception", e.toString());
					}
				}
			}
		} else {
			c.close();
		}
		// If there is no row or any decoding error occurs, an empty map with initial capacity 20
		// is returned.
		if (history == null) history = new LinkedHashMap(20);
		return history;
	}
	
	public static void saveHistory(LinkedHashMap history) {
		ByteArrayOutputStream arrayOutStream = new ByteArrayOutputStream();
		ObjectOutput objectOut = null;
		byte[] data = null;
		try {
				objectOut = new ObjectOutputStream(arrayOutStream);
			  objectOut.writeObject(history);
			  data = arrayOutStream.toByteArray();
		} catch (IOException e) {
		  Log.e("save history IOException", e.toString());
		} finally {
			try {
				if (objectOut != null)
					objectOut.close();
			} catch (IOException e) {
				Log.e("close ObjectOutputStream exception", e.toString());
			}
			try {
			  arrayOutStream.close();
			} catch (IOException e) {
			  Log.e("close ByteArrayOutputStream exception", e.toString());
			}
		}
		// data is null when serialization failed, and the stored history is then left untouched.
		// Deleting before inserting keeps at most one row, which is the row loadHistory reads.
		if (data != null) {
      userDb.delete("history", null, null);
			SQLiteStatement stmt = userDb.compileStatement("insert into history values(?)");
			stmt.bindBlob(1, data);
			stmt.executeInsert();
			stmt.close();
		}
	}


  public static int insertSubject(Subject subject) {
		String data = serializeToString(subject.toElement());
		ContentValues values = new ContentValues();
		values.put("plist", data.getBytes());
		values.put("needUpload", 1);
		// Returns the new row id as an int. SQLiteDatabase.insert returns -1 on failure.
		return (int) userDb.insert("subject", null, values);
	}

  private static int getDbVersion() {
		return lawsDb.getVersion();
	}

  private static MetaInfo fetchAndStoreMetaInfo(int ulid)
      throws NetworkException {
    MetaInfo metaInfo = RemoteDataSource.getMetaInfo(ulid);
    ContentValues values = new ContentValues();
    values.put("ulid", metaInfo.ulid);
    values.put("corename", metaInfo.corename);
    values.put("owner", metaInfo.owner);
    values.put("level", metaInfo.level);
    values.put("effect", metaInfo.effect);
    values.put("edate", metaInfo.edate);
    values.put("rlrank", metaInfo.rlrank);
    // This is a plain insert, unlike the replace that fetchContent uses.
    cacheDb.insert("metainfo", null, values);
    return metaInfo;
  }

  public static Intent buildShareIntent(Context context, String email,
      String subject, String text, String attachmentFileName) {
    Intent intent =
        new Intent(android.content.Intent.ACTION_SEND);
      intent.setType("plain/text");
      intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email}); // 将这个邮箱默认填入发送到框中
      intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject); // 默认写入主题
      intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
      if (attachmentFileName != null) {
        // The authority is the one CachedFileProvider registers. The file must already exist in
        // the cache directory under this name, for example from writeCacheFile.
        Uri uri =
          Uri.parse("content://com.nornevia.readlaw.datasource.provider/" + attachmentFileName);
          intent.putExtra(Intent.EXTRA_STREAM, uri);
      }
      return intent;
  }

	public static void closeAll() {
		// The static fields still refer to the closed databases, so openDatabases must run again
		// before further use.
		lawsDb.close();
		cacheDb.close();
		userDb.close();
	}

	public static void openDatabases(Context context) {
		// The SQLCipher native libraries must be loaded before any database is opened. All three
		// databases are opened with the same key.
		SQLiteDatabase.loadLibs(context);
		lawsDb = new DatabaseHelper(context, "laws.dat", null, null, 1).getWritableDatabase(getDatabaseKey());
		cacheDb = new CacheDbHelper(context).getWritableDatabase(getDatabaseKey());
		userDb = new UserDatabaseHelper(context).getWritableDatabase(getDatabaseKey());
	}

  public static void writeCacheFile(Context context, String fileName, String content)
      throws IOException {
    // An existing file is overwritten. println appends a line separator, and the text is encoded
    // as UTF-8.
    File file = new File(context.getCacheDir() + File.separator + fileName);
    file.createNewFile();
    FileOutputStream fos = new FileOutputStream(file);
    OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF8");
    PrintWriter pw = new PrintWriter(writer);
    pw.println(content);
    pw.flush();
    pw.close();
  }

  public static String getDatabaseKey() {
		StringBuffer buf = new StringBuffer(64);
		byte num = 1;
		byte num_old = 1;
		for (int i = 0; i < 32; i++) {
			buf.append(String.format("%02x", num));
			byte temp = num;
			num += num_old;
			num_old = temp;
		}
		return buf.toString();
	}

	private static String serializeToString(NSObject plist) {
		String data = "";
		try {
			ByteArrayOutputStream oStream = new ByteArrayOutputStream();
			// Writes the plist as XML. Any exception leaves the result as the empty string.
			PropertyListParser.saveAsXML(plist, oStream);
			data = oStream.toString();
		} catch (Exception e) {
		}
		return data;
	}

	public static String checkAppUpdate(String versionName) throws NetworkException {
		Object result = RemoteDataSource.callRpc("checkAppUpdate", versionName);

		// A null result means the call failed. Any other result must be a String.
		if (result == null) {
			throw new NetworkException();
		}
		return (String)result;
	}

}
