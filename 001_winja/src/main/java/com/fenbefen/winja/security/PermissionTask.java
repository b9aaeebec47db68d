package com.fenbefen.winja.security;

/** An interface to allow for environment independent permission requests.
*/
public interface PermissionTask
{
    /** Runs the task once all requested permissions were granted.
     *  @param code the code passed along with the permission request
     */
    void runPrivileged( int code ) throws Exception;

	/** Called when a requested permission is denied.
	 *  @param code the code passed along with the permission request
	 */
	void onDenied( int code ) throws Exception;

}
