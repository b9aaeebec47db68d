/*
 * Abstract subclass of KeyListenerAdapter that declares no members of its own.
 */
package com.fenbefen.winja.$$2;

public abstract class AbstractKeyListenerAdapter extends KeyListenerAdapter {
	
}
