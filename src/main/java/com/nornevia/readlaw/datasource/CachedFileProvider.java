/*
 * Serves files from the app cache directory to other apps through content URIs. buildShareIntent
 * creates these URIs, and writeCacheFile must first write a file of the same name. openFile
 * matches the URI, resolves its last segment inside the cache directory, checks the canonical path
 * and returns a read-only descriptor. The query and change methods are stubs that return null or
 * 0.
 */
package com.nornevia.readlaw.datasource;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CachedFileProvider extends ContentProvider {

  private UriMatcher uriMatcher;

  @Override
  public boolean onCreate() {
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    // The "*" pattern matches any single path segment, so only URIs with one segment under this
    // authority reach case 1.
    uriMatcher.addURI("com.nornevia.readlaw.datasource.provider", "*", 1);
    return true;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    ParcelFileDescriptor parcel = null;
    switch (uriMatcher.match(uri)) {
      case 1:
        String fullPath = getContext().getCacheDir() + File.separator + uri.getLastPathSegment();
        File privateFile = new File(fullPath);
        String cachePath;
        String filePath;
        try {
          // Canonical paths resolve ".." and symbolic links. A segment such as "../x" therefore
          // resolves outside the cache directory and fails the prefix check below.
          cachePath = getContext().getCacheDir().getCanonicalPath();
          filePath = privateFile.getCanonicalPath();
        } catch (IOException e) {
          throw new FileNotFoundException(e.toString());
        }
        // The last path segment is decoded, so keep it from leaving the cache directory.
        if (!filePath.startsWith(cachePath + File.separator)) {
          throw new FileNotFoundException("Unsupported uri: " + uri.toString());
        }
        parcel = ParcelFileDescriptor.open(privateFile, ParcelFileDescriptor.MODE_READ_ONLY);
        break;
      default:
        Log.v("CachedFileProvider - openFile", "Unsupported uri: '" + uri + "'.");
        throw new FileNotFoundException("Unsupported uri: " + uri.toString());
    }
    return parcel;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    return null;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }

}
