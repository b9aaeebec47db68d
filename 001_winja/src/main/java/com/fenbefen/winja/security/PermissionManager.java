package com.fenbefen.winja.security;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.system.PlatformInfo;
import com.fenbefen.winja.system.TraceLog;

import java.lang.reflect.Method;

/** Manages the permission requests dependent on the target environment.
*   For Internet Explorer, the MS Virtual Machine security model is used.
*   For Netscape, the Signed Certificate security model is used.
*   Otherwise, no security is used (plugin, standalone).
*
*/
public class PermissionManager
{

	// Permission request flags
	public final static long PRIVILEGE_PROPERTY_READ  = 0x0000000000000001;
	/**
	 * Each flag is a distinct bit, so requests combine them with | and are tested with &.
	 */
	public final static long PRIVILEGE_PROPERTY_WRITE = 0x0000000000000002;
	public final static long PRIVILEGE_FILE_READ = 0x0000000000000004;
	public final static long PRIVILEGE_CONNECT = 0x0000000000000008;

	/** These are set if "netscape.security.PrivilegeManager" can be loaded.
	*/
	private static Method enablePrivilegeMethod = null;
	private static Method disablePrivilegeMethod = null;
	/**
	 * Stays false unless all three reflective lookups succeed. They are attempted only under
	 * security model 2.
	 */
	private static boolean privilegeManagerLoaded;

	/** Always create a PermissionManager at class load.
	*/
	private static PermissionManager instance = new PermissionManager();
    
    /**
     * Runs once, at class load, through the static instance field.
     */
    private PermissionManager()
    {
      // Netscape security model
      if (PlatformInfo.securityModel() == 2) {
      	loadPrivilegeManager();
      }
    }

	/** Looks up the Privilege Manager methods using reflection.
	 */
	private void loadPrivilegeManager()
	{
		Class privilegeManagerClass = null;
		try {
			privilegeManagerClass = Class.forName( "netscape.security.PrivilegeManager" );
		} catch (ClassNotFoundException cnfe) {
			if ( TraceLog.isEnabled( 4 ) )
				TraceLog.log( 4, "Privilege manager not loaded (reason 1)" );
			privilegeManagerLoaded = false;
			return;
		}

		Class[] methodArgClass = new Class[ 1 ];
		// Both privilege methods take a single String naming the privilege.
		methodArgClass[ 0 ] = (new String()).getClass();

		try {
			enablePrivilegeMethod = privilegeManagerClass.getMethod( "enablePrivilege", methodArgClass );
		} catch (NoSuchMethodException nsme) {
			if ( TraceLog.isEnabled( 4 ) )
				TraceLog.log( 4, "Privilege manager not loaded (reason 2)" );
			privilegeManagerLoaded = false;
			return;
		}

		try {
			disablePrivilegeMethod = privilegeManagerClass.getMethod( "disablePrivilege", methodArgClass );
		} catch (NoSuchMethodException nsme) {
			if ( TraceLog.isEnabled( 4 ) )
				TraceLog.log( 4, "Privilege manager not loaded (reason 3)" );
			privilegeManagerLoaded = false;
			return;
		}

		privilegeManagerLoaded = true;
		if ( TraceLog.isEnabled( 4 ) )
			TraceLog.log( 4, "Privilege manager loaded succesfully" );
	}

	/** Requests the given permissions for the active security model and runs the task.
	 *  @return the last exception caught, or null
	*/
	public static Exception requestPermissions( PermissionTask taskRequester, long permissions,
			                                    int requester )
	{
		// The model is checked on every call: 2 uses the Netscape path, 1 uses the Microsoft path,
		// and anything else runs the task with no request.
		if (PlatformInfo.securityModel() == 2) { // Netscape
			return requestNetscapePermissions( taskRequester, permissions, requester );
		} else if (PlatformInfo.securityModel() == 1) { // Microsoft
			return requestPolicyEnginePermissions( taskRequester, permissions, requester );
		} else { // security not requested
			if ( TraceLog.isEnabled( 4 ) )
				TraceLog.log( 4, "No permission requested" );

			Exception e = null;
			try {
				// Any exception from the task is returned, not thrown.
				taskRequester.runPrivileged( requester );
			} catch (Exception ex) {
				e = ex;
			}
			return e;
		}
	}

	/** Enables the requested Netscape privileges, runs the task if all of them were
	 *  granted and disables the acquired privileges again.
	 *  A denied privilege is reported to the task requester and the task is not run.
	 *  @param requestedPermissions PRIVILEGE_XXXX flags.
	 */
	private static Exception requestNetscapePermissions( PermissionTask taskRequester, long requestedPermissions,
			                                          int requester )
	{
		Exception caughtException = null;
		Object[] methodArgs = new Object[ 1 ];

		// Only privileges actually enabled are recorded, so the teardown below disables only
		// those.
		long acquiredPermissions = 0L; // start with nothing acquired.
		// After the first denial, later requests are skipped and the task is not run.
		boolean isPrivilegeEnabled = true;
		try {
			// Property Read Issue.
			if ((requestedPermissions & PRIVILEGE_PROPERTY_READ) != 0 &&
				isPrivilegeEnabled)
			{
				methodArgs[ 0 ] = "UniversalPropertyRead";
				try {
					// Static method invoked by reflection, so the target object is null.
					enablePrivilegeMethod.invoke( null, methodArgs );
					acquiredPermissions |= PRIVILEGE_PROPERTY_READ;
					if ( TraceLog.isEnabled( 4 ) )
						TraceLog.log( 4, "Privilege manager 'UniversalPropertyRead' enabled" );
				}
				catch (Exception se) {
				   isPrivilegeEnabled = false;
				   if ( TraceLog.isEnabled( 4 ) )
				   	TraceLog.log( 4, "Privilege manager 'UniversalPropertyRead' denied" );
				   // If onDenied throws, the outer catch takes the exception, remaining requests
				   // are skipped, and the teardown still runs.
				   taskRequester.onDenied( requester );
				}
			} // if Property Read requested
			// Property Write Issue.
			if ((requestedPermissions & PRIVILEGE_PROPERTY_WRITE) != 0 &&
				isPrivilegeEnabled) {
				methodArgs[ 0 ] = "UniversalPropertyWrite";
				try {
					enablePrivilegeMethod.invoke( null, methodArgs );
					acquiredPermissions |= PRIVILEGE_PROPERTY_WRITE;
					if ( TraceLog.isEnabled( 4 ) )
						TraceLog.log( 4, "Privilege manager 'UniversalPropertyWrite' enabled" );
				} catch (Exception se) {
					isPrivilegeEnabled = false;
					if ( TraceLog.isEnabled( 4 ) )
						TraceLog.log( 4, "Privilege manager 'UniversalPropertyWrite' denied" );
					taskRequester.onDenied( requester );
				}
			} // if Property Write requested
			// File Read Issue.
			if ((requestedPermissions & PRIVILEGE_FILE_READ) != 0 &&
				isPrivilegeEnabled) {
				methodArgs[ 0 ] = "UniversalFileRead";
				try {
					enablePrivilegeMethod.invoke( null, methodArgs );
					acquiredPermissions |= PRIVILEGE_FILE_READ;
					if ( TraceLog.isEnabled( 4 ) )
						TraceLog.log( 4, "Privilege manager 'UniversalFileRead' enabled" );
				} catch (Exception se) {
					isPrivilegeEnabled = false;
					if ( TraceLog.isEnabled( 4 ) )
						TraceLog.log( 4, "Privilege manager 'UniversalFileRead' denied" );
					taskRequester.onDenied( requester );
				}
			} // if File Read requested
			// Connect Issue.
			if ((requestedPermissions & PRIVILEGE_CONNECT) != 0 &&
				isPrivilegeEnabled) {
				methodArgs[ 0 ] = "UniversalConnect";
				try {
					enablePrivilegeMethod.invoke( null, methodArgs );
					acquiredPermissions |= PRIVILEGE_CONNECT;
					if ( TraceLog.isEnabled( 4 ) )
						TraceLog.log( 4, "Privilege manager 'UniversalConnect' enabled" );
				} catch (Exception se) {
					isPrivilegeEnabled = false;
				   if ( TraceLog.isEnabled( 4 ) )
				   	TraceLog.log( 4, "Privilege manager 'UniversalConnect' denied" );
				   taskRequester.onDenied( requester );
				}
			} // if Connect requested

		} catch (Exception e) {
			// Holds an exception thrown by onDenied. isPrivilegeEnabled is already false by then,
			// so the task is skipped.
			caughtException = e;
		}

		// run the task only if no permission was denied.
		if (isPrivilegeEnabled) {
			try {
				taskRequester.runPrivileged( requester );
			} catch (Exception e) {
				// Replaces any earlier exception, so only the last one is returned.
				caughtException = e;
			}
		}

		// Reduce security level.
		// Connect Issue RESET.
		if ((requestedPermissions & PRIVILEGE_CONNECT) != 0 &&
			(acquiredPermissions & PRIVILEGE_CONNECT) != 0) {
			// Privileges are disabled in reverse order of enabling: connect, file read, property
			// write, property read.
			methodArgs[ 0 ] = "UniversalConnect";
			try {
				disablePrivilegeMethod.invoke( null, methodArgs );
			} catch (Exception e) {
				// disabling from true to false can be ignored.
			}
			// Logged as disabled even when the disable call failed.
			if ( TraceLog.isEnabled( 4 ) )
				TraceLog.log( 4, "Privilege manager 'UniversalConnect' disabled" );
		} // if Connect requested
		// File Read Issue RESET.
		if ((requestedPermissions & PRIVILEGE_FILE_READ) != 0 &&
			(acquiredPermissions & PRIVILEGE_FILE_READ) != 0) {
			methodArgs[ 0 ] = "UniversalFileRead";
			try {
				disablePrivilegeMethod.invoke( null, methodArgs );
			} catch (Exception e) {
				// disabling from true to false can be ignored.
			}
			if ( TraceLog.isEnabled( 4 ) )
				TraceLog.log( 4, "Privilege manager 'UniversalFileRead' disabled" );
		} // if File Read requested
		// Property Write Issue RESET.
		if ((requestedPermissions & PRIVILEGE_PROPERTY_WRITE) != 0 &&
			(acquiredPermissions & PRIVILEGE_PROPERTY_WRITE) != 0) {
			methodArgs[ 0 ] = "UniversalPropertyWrite";
			try {
				disablePrivilegeMethod.invoke( null, methodArgs );
			} catch (Exception e) {
				// disabling from true to false can be ignored.
			}
			if ( TraceLog.isEnabled( 4 ) )
				TraceLog.log( 4, "Privilege manager 'UniversalPropertyWrite' disabled" );
		} // if Property Write requested
		// Property Read Issue RESET.
		if ((requestedPermissions & PRIVILEGE_PROPERTY_READ) != 0 &&
			(acquiredPermissions & PRIVILEGE_PROPERTY_READ) != 0) {
			methodArgs[ 0 ] = "UniversalPropertyRead";
			try {
				disablePrivilegeMethod.invoke( null, methodArgs );
			} catch (Exception e) {
				// disabling from true to false can be ignored.
			}
			if ( TraceLog.isEnabled( 4 ) )
				TraceLog.log( 4, "Privilege manager 'UniversalPropertyRead' disabled" );
		} // if Property Read requested
		// A denial whose onDenied returns normally still yields null. Callers learn of that denial
		// only through onDenied.
		return caughtException;
	}

	/** Asserts the requested permissions through the Microsoft Virtual Machine
	 *  PolicyEngine, runs the task if all of them were granted and reverts the
	 *  asserted permissions again.
	 *  @param requestedPermissions PRIVILEGE_XXXX flags; file read asserts FILEIO.
	 */
	private static Exception requestPolicyEnginePermissions( PermissionTask taskRequester,
			                                                 long requestedPermissions, int requester )
	{
		Exception caughtException = null;
		// Tracks what was asserted, so only those permissions are reverted below.
		long acquiredPermissions = 0L; // start with nothing acquired.
		boolean isPrivilegeEnabled = true;
		try {
			// Property Read Issue.
			if ((requestedPermissions & PRIVILEGE_PROPERTY_READ) != 0 &&
				isPrivilegeEnabled)
			{
				try {
					// Each assertion is attempted only while no earlier one was denied.
					PolicyEngine.assertPermission( PermissionID.PROPERTY );
					acquiredPermissions |= PRIVILEGE_PROPERTY_READ;
					if ( TraceLog.isEnabled( 4 ) )
						TraceLog.log( 4, "Policy Engine 'PermissionID.PROPERTY (Read)' asserted" );
				} catch (Exception pee) {
					isPrivilegeEnabled = false;
					if ( TraceLog.isEnabled( 4 ) )
						TraceLog.log( 4, "Policy Engine 'PermissionID.PROPERTY (Read)' denied" );
					// An exception from onDenied skips the remaining assertions but not the
					// reverts below.
					taskRequester.onDenied( requester );
				} // catch request exception
			} // if Property Read requested

			// Property Write Issue.
			if ((requestedPermissions & PRIVILEGE_PROPERTY_WRITE) != 0 &&
				isPrivilegeEnabled)
			{
				try {
					// TODO: evaluate having write permission token
					PolicyEngine.assertPermission( PermissionID.PROPERTY );
					acquiredPermissions |= PRIVILEGE_PROPERTY_WRITE;
					if ( TraceLog.isEnabled( 4 ) )
						TraceLog.log( 4, "Policy Engine 'PermissionID.PROPERTY (Write)' asserted" );
				} catch (Exception pee) {
					isPrivilegeEnabled = false;
					if ( TraceLog.isEnabled( 4 ) )
						TraceLog.log( 4, "Policy Engine 'PermissionID.PROPERTY (Write)' denied" );
					taskRequester.onDenied( requester );
				} // catch request exception
			} // if Property Write requested

			// File Read Issue.
			if ((requestedPermissions & PRIVILEGE_FILE_READ) != 0 &&
				isPrivilegeEnabled)
			{
				try {
					PolicyEngine.assertPermission( PermissionID.FILEIO );
					acquiredPermissions |= PRIVILEGE_FILE_READ;
					if ( TraceLog.isEnabled( 4 ) )
						TraceLog.log( 4, "Policy Engine 'PermissionID.FILEIO' asserted" );
				} catch (Exception pee) {
					isPrivilegeEnabled = false;
					if ( TraceLog.isEnabled( 4 ) )
						TraceLog.log( 4, "Policy Engine 'PermissionID.FILEIO' denied" );
					taskRequester.onDenied( requester );
				} // catch request exception
			} // if File Read requested

			// Connect Issue.
			if ((requestedPermissions & PRIVILEGE_CONNECT) != 0 &&
				isPrivilegeEnabled)
			{
				try {
					PolicyEngine.assertPermission( PermissionID.NETIO );
					acquiredPermissions |= PRIVILEGE_CONNECT;
					if ( TraceLog.isEnabled( 4 ) )
						TraceLog.log( 4, "Policy Engine 'PermissionID.NETIO' asserted" );
				} catch (Exception pee) {
					isPrivilegeEnabled = false;
					if ( TraceLog.isEnabled( 4 ) )
						TraceLog.log( 4, "Policy Engine 'PermissionID.NETIO' denied" );
					taskRequester.onDenied( requester );
				} // catch request exception
			} // if Connect requested

		} catch (Exception e) { // catch onDenied() exception
			caughtException = e;
		}

		// run the task only if no permission was denied.
		if (isPrivilegeEnabled) {
			try {
				// Runs only when every requested permission was asserted. Its exception replaces
				// any earlier one.
				taskRequester.runPrivileged( requester );
			} catch (Exception e) {
				caughtException = e;
			}
		}

		// Reduce security level.
		// Connect Issue RESET.
		if ((requestedPermissions & PRIVILEGE_CONNECT) != 0 &&
			(acquiredPermissions & PRIVILEGE_CONNECT) != 0) {
			try {
				// Reverts run in reverse order of assertion: NETIO first, then FILEIO, then
				// PROPERTY for write, then PROPERTY for read.
				PolicyEngine.revertPermission( PermissionID.NETIO );
			} catch (Exception pee) {
				// a failed revert is ignored
			} // catch revert()
			if ( TraceLog.isEnabled( 4 ) )
				TraceLog.log( 4, "Policy Engine 'PermissionID.NETIO' reverted" );
		} // if 'Connect' requested and acquired
		// File Read Issue RESET.
		if ((requestedPermissions & PRIVILEGE_FILE_READ) != 0 &&
			(acquiredPermissions & PRIVILEGE_FILE_READ) != 0) {
			try {
				PolicyEngine.revertPermission( PermissionID.FILEIO );
			} catch (Exception pee) {
				// a failed revert is ignored
			} // catch revert()
			if ( TraceLog.isEnabled( 4 ) )
				TraceLog.log( 4, "Policy Engine 'PermissionID.FILEIO' reverted" );
		} // if 'File Read' requested and acquired
		// Property Write Issue RESET.
		if ((requestedPermissions & PRIVILEGE_PROPERTY_WRITE) != 0 &&
			(acquiredPermissions & PRIVILEGE_PROPERTY_WRITE) != 0) {
			try {
				PolicyEngine.revertPermission( PermissionID.PROPERTY );
			} catch (Exception pee) {
				// a failed revert is ignored
			} // catch revert()
			if ( TraceLog.isEnabled( 4 ) )
				TraceLog.log( 4, "Policy Engine 'PermissionID.PROPERTY (Write)' reverted" );
		} // if 'Property Write' requested and acquired
		// Property Read Issue RESET.
		if ((requestedPermissions & PRIVILEGE_PROPERTY_READ) != 0 &&
			(acquiredPermissions & PRIVILEGE_PROPERTY_READ) != 0) {
			try {
				PolicyEngine.revertPermission( PermissionID.PROPERTY );
			} catch (Exception pee) {
				// a failed revert is ignored
			} // catch revert()
			if ( TraceLog.isEnabled( 4 ) )
				TraceLog.log( 4, "Policy Engine 'PermissionID.PROPERTY (Read)' reverted" );
		} // if 'Property Read' requested and acquired
		// Null when neither onDenied nor the task threw, which includes a denial that was reported
		// only through onDenied.
		return caughtException;
	}

}
