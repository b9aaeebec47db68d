/*
 * Adds no members of its own to the key handling of KeyHandlerBase.
 */
package com.fenbefen.winja.$$2;

public abstract class DialogBase extends KeyHandlerBase {
}
