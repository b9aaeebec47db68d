package com.fenbefen.winja.$$1.$$4;

/**
 * Plain holder for the fields of a reply.
 */
public class Reply {
	public String contentType;
	public String encoding;
	public $171 body;
	public String note;
	public boolean cacheable;
}
