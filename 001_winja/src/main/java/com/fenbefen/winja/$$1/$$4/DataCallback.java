/*
 * Receives a request string together with the bytes fetched for it.
 */
package com.fenbefen.winja.$$1.$$4;

public interface DataCallback {

	boolean onData(String req, byte[] data);

}
