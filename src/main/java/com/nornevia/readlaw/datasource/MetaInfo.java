/*
 * Holds one law's metadata, built from a metainfo cursor row or from a field array. Level and
 * effect codes are turned into names through maps that LawDataStore loads from lawsDb when this
 * class first initializes, so openDatabases must run before MetaInfo is touched. listFromCursor
 * turns a whole query result into a list and closes the cursor.
 */
package com.nornevia.readlaw.datasource;

import com.kfa.realaw.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;

public class MetaInfo {

  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  public int ulid;
  public String corename;
  public String owner;
	public int level;
  public String levelName;
  public int effect;
  public String effectName;
  public String edate;
  public Date edateValue;
  public float rlrank;

  /**
   * These maps are loaded once per process with Integer keys. A code missing from a map gives a
   * null name.
   */
  public static Map levelNames = LawDataStore.loadConvMap("level");
  public static Map effectNames = LawDataStore.loadConvMap("effect");

  /**
   * Columns are read by position in metainfo table order. Moving the cursor from before-first lets
   * a fresh single-row cursor work. edateValue is not set here and stays null.
   */
  public MetaInfo(Cursor c) {
    if (c.isBeforeFirst())
      c.moveToNext();
    ulid = c.getInt(0);
    corename = c.getString(1);
    owner = c.getString(2);
    level = c.getInt(3);
    levelName = (String)levelNames.get(level);
    effect = c.getInt(4);
    effectName = (String)effectNames.get(effect);
    edate = c.getString(5);
    rlrank = c.getFloat(6);
  }

  /**
   * The integer fields must be Integers and fields[6] a Double. A Date at fields[5] is formatted
   * as yyyy-MM-dd, a String is kept as it is, and anything else gives an empty edate.
   */
  public MetaInfo(Object[] fields) {
    ulid = ((Integer)fields[0]).intValue();
    corename = ((String)fields[1]);
    owner = (String)fields[2];
    level = ((Integer)fields[3]).intValue();
    levelName = (String)levelNames.get(level);
    effect = ((Integer)fields[4]).intValue();
    effectName = (String)effectNames.get(effect);
    Object v = fields[5];
    if (v instanceof Date) {
      edateValue = (Date)v;
      edate = dateFormat.format(edateValue);
    } else if (v instanceof String) {
      edate = (String)v;
      edateValue = null;
    } else {
      edate = "";
      edateValue = null;
    }
    rlrank = ((Double)fields[6]).floatValue();
  }


  public int getIconResId() {
    // Levels map to icons in bands of 8. For example, level 10 is at least 8 and below 16, so it
    // gets xzfg.
    return level < 8 ? R.drawable.fl : level < 16 ? R.drawable.xzfg
        : level < 24 ? R.drawable.sfjs : R.drawable.bmgz;
  }

  /**
   * The cursor is closed here, so callers must not reuse it.
   */
  public static List listFromCursor(Cursor c) {
    List infos = new LinkedList();
    while (c.moveToNext()) {
      infos.add(new MetaInfo(c));
    }
    c.close();
    return infos;
  }
}
