/*
 * Mutable record of one caller waiting on FileDistributer for a result.
 */
package com.fenbefen.winja.$$1.$$4;

public class PendingEntry {

	public String	url;
	public String	path;
	public $107	listener;
	public boolean	persist;
	public String	cacheKey;
}
