/*
 * Declares lifecycle calls (prepare, begin, end, suspend, resume, reset) and an enabled flag.
 */
package com.fenbefen.winja.$$1.$$1;

public interface Lifecycle
	{

	void prepare ();

	void begin ();

	void end ();

	void suspend ();

	void resume ();

	boolean isEnabled ();

	void reset ();

	void setEnabled (boolean enabled);
	}
