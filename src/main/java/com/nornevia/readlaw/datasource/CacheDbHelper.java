/*
 * Opens the local SQLCipher database cache.dat and creates its metainfo and content tables on
 * first use. The columns are in the order MetaInfo reads them by position and
 * getContentXmlMinRevision reads content.
 */
package com.nornevia.readlaw.datasource;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class CacheDbHelper extends SQLiteOpenHelper {

  private static int DB_VERSION = 1;
  private static String DB_NAME = "cache.dat";

  public CacheDbHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE if not exists metainfo ("
        + "ulid integer primary key, corename text, owner text, level integer, effect integer,"
        + " edate text, rlrank real)");
    db.execSQL("CREATE TABLE if not exists content (ulid integer primary key, revision integer, xml text)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
