/*
 * Opens the SQLCipher database file user.dat at schema version 1 and creates its four tables. They
 * hold typed log entries with timestamps, property blobs keyed by sbid with an upload flag,
 * history blobs, and a text key-value store.
 */
package com.nornevia.readlaw.datasource;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class UserDatabaseHelper extends SQLiteOpenHelper {

	public UserDatabaseHelper(Context context) {

		super(context, "user.dat", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// "if not exists" lets onCreate run without error when a table is already present.
		db.execSQL("create table if not exists log("
				+ "type integer, info text, timestamp integer)");

		db.execSQL("create table if not exists subject("
				+ "sbid integer primary key, "
				+ "plist blob, needUpload integer default 0"
				+ ")");

        db.execSQL("create table if not exists history("
                + "data blob"
                + ")");

        db.execSQL("create table if not exists serialization("
                + "key text primary key, "
                + "value text"
                + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
