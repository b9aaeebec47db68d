/*
 * Plain mutable holder of a URL, path, Acceptor, prefix and completion-notify flag.
 */
package com.fenbefen.winja.$$1.$$4;

public class Reply {
	public String url;
	public String path;
	public Acceptor acceptor;
	public String prefix;
	public boolean notifyOnComplete;
}
