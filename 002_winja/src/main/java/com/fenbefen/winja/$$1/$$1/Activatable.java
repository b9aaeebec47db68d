package com.fenbefen.winja.$$1.$$1;

/**
 * A component that can tell whether it currently takes part in user input (enabled and
 * accepting input in its window).
 */
public interface Activatable
{
	public boolean isActive();
}
