/*
 * Holds a law's content XML with its revision, as returned for an ulid.
 */
package com.nornevia.readlaw.datasource;

public class ContentRecord {

  public int ulid;
  public int revision;
  public String xml;

	public ContentRecord(int newUlid, int newRevision, String newXml) {
	  ulid = newUlid;
	  revision = newRevision;
	  xml = newXml;
	}

}
