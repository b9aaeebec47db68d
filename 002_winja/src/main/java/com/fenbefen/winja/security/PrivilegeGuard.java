/*
 * Runs a caller's code under temporarily raised permissions, picking the mechanism from the
 * configured VM type on each request. For type 2 it enables named privileges through
 * netscape.security.PrivilegeManager, whose methods are found by reflection once, when the
 * singleton is built at class initialization; for type 1 it asserts permissions through the
 * com.ms.security PolicyEngine; otherwise it grants without asking. Both raising paths request the
 * selected permissions in a fixed order, stop at the first refusal and call onDenied, else call
 * onGranted, then release in reverse order only what was raised. Callback exceptions are returned,
 * not thrown.
 */
package com.fenbefen.winja.security;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.system.Log;
import com.fenbefen.winja.system.SystemConfig;

import java.lang.reflect.Method;

public class PrivilegeGuard {
    /**
     * Bit flags combined with | into the perms argument of request; for example 9 asks for
     * property read and connect.
     */
    public static final long PERM_PROPERTY_READ = 1;
    public static final long PERM_PROPERTY_WRITE = 2;
    public static final long PERM_FILE_READ = 4;
    public static final long PERM_CONNECT = 8;

    /**
     * Reflected PrivilegeManager methods, filled only by loadPrivilegeManager; they stay null when
     * the VM type is not 2 or a lookup fails.
     */
    private static Method enablePrivilegeMethod = null;
    private static Method disablePrivilegeMethod = null;
    /**
     * True only after both methods were found; set false on each lookup failure.
     */
    private static boolean managerLoaded;
    //created on class initialization so the privilege manager gets looked up once
    private static PrivilegeGuard INSTANCE = new PrivilegeGuard();
    
    /**
     * The lookup runs only for VM type 2, because only that mode calls the reflected methods.
     */
    private PrivilegeGuard(){
        if(SystemConfig.getVmType()==2){
            loadPrivilegeManager();
        }       
    }

    /**
     * Resolves the class and then its two methods in sequence, returning at the first failure with
     * a numbered log reason, so the fields can be left partly set: enablePrivilege found but
     * disablePrivilege missing leaves only the first non-null.
     */
    private void loadPrivilegeManager(){
        Class clazz=null;
        try {
            clazz=Class.forName("netscape.security.PrivilegeManager");   
        } catch (ClassNotFoundException ex) {
            if(Log.isEnabled(Log.SEC_FLAG)){
                Log.log(Log.SEC_FLAG, "Privilege manager not loaded (reason 1)"); 
            }
            managerLoaded=false;
            return;
        } 
        // Both methods are looked up with a single String parameter, the privilege name passed in
        // each invoke.
        Class[] paramTypes=new Class[]{(new String()).getClass()};
        try {
            enablePrivilegeMethod=clazz.getMethod("enablePrivilege", paramTypes);
        } catch (NoSuchMethodException ex) {
            if(Log.isEnabled(Log.SEC_FLAG)){
                Log.log(Log.SEC_FLAG, "Privilege manager not loaded (reason 2)"); 
            }
            managerLoaded=false;
            return;
        } 
        try {
            disablePrivilegeMethod=clazz.getMethod("disablePrivilege", paramTypes);
        } catch (NoSuchMethodException ex) {
            if(Log.isEnabled(Log.SEC_FLAG)){
                Log.log(Log.SEC_FLAG, "Privilege manager not loaded (reason 3)"); 
            }
            managerLoaded=false;
            return;
        } 
        managerLoaded=true;
        if(Log.isEnabled(Log.SEC_FLAG)){
            Log.log(Log.SEC_FLAG, "Privilege manager loaded succesfully"); 
        }
    }    
    
    /**
     * Dispatches on the VM type each call and returns the exception thrown by a callback, or null.
     * With no permission mode the callback is granted directly, and an exception from onGranted is
     * returned rather than thrown.
     */
    public static Exception request(PermissionCallback callback, long perms, int permToken){
        if(SystemConfig.getVmType()==2){
            return requestPrivileges(callback, perms, permToken);
        }
        else if(SystemConfig.getVmType()==1){
            return requestPolicyEngine(callback, perms, permToken);
        } 
        else{
            //permission mode none
            if(Log.isEnabled(Log.SEC_FLAG)){
                Log.log(Log.SEC_FLAG, "No permission requested");    
            }
            try {
                callback.onGranted(permToken);
            } catch (Exception ex) {
                return ex;
            } 
            return null;
        }
    }
    
    /**
     * Example: perms 5 requests UniversalPropertyRead then UniversalFileRead; if the second is
     * refused, onDenied runs once, onGranted never runs, and only UniversalPropertyRead is
     * disabled at the end because enabledPerms is 1. With perms 0 nothing is enabled and onGranted
     * is called.
     */
    private static Exception requestPrivileges(PermissionCallback callback, long perms, int permToken){
        Exception excp = null;
        // One-element argument array reused for every invoke; its slot is overwritten with the
        // privilege name before each call.
        Object[] params = new Object[]{null};
        // Records which privileges really were enabled, so the release phase disables only those
        // and never one that was refused or skipped.
        long enabledPerms=0;
        // Cleared at the first refusal; every later block checks it, so no further privilege is
        // requested after a denial.
        boolean granted=true;        
        try{
            if(((perms & PERM_PROPERTY_READ)!=0) && granted){
                params[0] = "UniversalPropertyRead";
                try {
                    enablePrivilegeMethod.invoke(null, params);
                    enabledPerms |= PERM_PROPERTY_READ;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Privilege manager 'UniversalPropertyRead' enabled");
                    }
                } catch (Exception ex) {    
                    // Any failure of the reflective call, including an exception from the
                    // privilege manager itself, counts as a refusal.
                    granted=false;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Privilege manager 'UniversalPropertyRead' denied");
                    }
                    // If onDenied throws, control jumps to the outer catch, skipping the remaining
                    // requests but not the release phase below.
                    callback.onDenied(permToken);
                }     
            }
            if(((perms & PERM_PROPERTY_WRITE)!=0) && granted){
                params[0] = "UniversalPropertyWrite";
                try {
                    enablePrivilegeMethod.invoke(null, params);
                    enabledPerms |= PERM_PROPERTY_WRITE;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Privilege manager 'UniversalPropertyWrite' enabled");
                    }
                } catch (Exception ex) {
                    granted=false;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Privilege manager 'UniversalPropertyWrite' denied");
                    }
                    callback.onDenied(permToken);
                }   
            }
            if(((perms & PERM_FILE_READ)!=0) && granted){
                params[0] = "UniversalFileRead";
                try {
                    enablePrivilegeMethod.invoke(null, params);
                    enabledPerms |= PERM_FILE_READ;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Privilege manager 'UniversalFileRead' enabled");
                    }
                } catch (Exception ex) {
                    granted=false;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Privilege manager 'UniversalFileRead' denied");
                    }
                    callback.onDenied(permToken);
                }   
            }
            if(((perms & PERM_CONNECT)!=0) && granted){
                params[0] = "UniversalConnect";
                try {
                    enablePrivilegeMethod.invoke(null, params);
                    enabledPerms |= PERM_CONNECT;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Privilege manager 'UniversalConnect' enabled");
                    }
                } catch (Exception ex) {
                    granted=false;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Privilege manager 'UniversalConnect' denied");
                    }
                    callback.onDenied(permToken);
                }   
            }
        } catch (Exception ex) {
            excp=ex;
        }
        
        // onGranted runs while the privileges are still enabled; its exception is kept as the
        // return value instead of propagating, so the disabling below still happens.
        if(granted){
            try {
                callback.onGranted(permToken);
            } catch (Exception ex) {
                excp=ex;
            } 
        }
        
        // Release runs in the reverse of the request order; failures while disabling are swallowed
        // so one cannot stop the rest.
        if(((perms & PERM_CONNECT)!=0) && ((enabledPerms & PERM_CONNECT)!=0)){
            params[0] = "UniversalConnect";
            try {
                disablePrivilegeMethod.invoke(null, params);
            } catch (Exception ex) {}
            if(Log.isEnabled(Log.SEC_FLAG)){
                Log.log(Log.SEC_FLAG, "Privilege manager 'UniversalConnect' disabled");
            }
        }
        if(((perms & PERM_FILE_READ)!=0) && ((enabledPerms & PERM_FILE_READ)!=0)){
            params[0] = "UniversalFileRead";
            try {
                disablePrivilegeMethod.invoke(null, params);
            } catch (Exception ex) {}
            if(Log.isEnabled(Log.SEC_FLAG)){
                Log.log(Log.SEC_FLAG, "Privilege manager 'UniversalFileRead' disabled");
            }
        }
        if(((perms & PERM_PROPERTY_WRITE)!=0) && ((enabledPerms & PERM_PROPERTY_WRITE)!=0)){
            params[0] = "UniversalPropertyWrite";
            try {
                disablePrivilegeMethod.invoke(null, params);
            } catch (Exception ex) {}
            if(Log.isEnabled(Log.SEC_FLAG)){
                Log.log(Log.SEC_FLAG, "Privilege manager 'UniversalPropertyWrite' disabled");
            }
        }
        if(((perms & PERM_PROPERTY_READ)!=0) && ((enabledPerms & PERM_PROPERTY_READ)!=0)){
            params[0] = "UniversalPropertyRead";
            try {
                disablePrivilegeMethod.invoke(null, params);
            } catch (Exception ex) {}
            if(Log.isEnabled(Log.SEC_FLAG)){
                Log.log(Log.SEC_FLAG, "Privilege manager 'UniversalPropertyRead' disabled");
            }
        }
        // Null when every callback returned normally.
        return excp;
    }
    
    /**
     * Same protocol as requestPrivileges but through the policy engine; PERM_FILE_READ maps to
     * the FILEIO permission.
     */
    private static Exception requestPolicyEngine(PermissionCallback callback, long perms, int permToken){
        Exception excp = null;
        // Same role as enabledPerms in requestPrivileges: only permissions actually asserted are
        // reverted.
        long assertedPerms=0;
        boolean granted=true;        
        
        try{
            // Requests run in the same fixed order as requestPrivileges: property read, property
            // write, file read, connect; a denial stops the chain.
            if(((perms & PERM_PROPERTY_READ)!=0) && granted){
                try {
                    PolicyEngine.assertPermission(PermissionID.PROPERTY);
                    assertedPerms |= PERM_PROPERTY_READ;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Policy Engine 'PermissionID.PROPERTY (Read)' asserted");
                    }
                } catch (Exception ex) {    
                    granted=false;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Policy Engine 'PermissionID.PROPERTY (Read)' denied");
                    }
                    // An exception from onDenied is caught by the outer handler and becomes the
                    // return value.
                    callback.onDenied(permToken);
                }     
            }
            if(((perms & PERM_PROPERTY_WRITE)!=0) && granted){
                try {
                    // Property read and property write both assert PROPERTY, each tracked by its
                    // own bit, so a request for both asserts it twice and reverts it twice.
                    PolicyEngine.assertPermission(PermissionID.PROPERTY);
                    assertedPerms |= PERM_PROPERTY_WRITE;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Policy Engine 'PermissionID.PROPERTY (Write)' asserted");
                    }
                } catch (Exception ex) {
                    granted=false;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Policy Engine 'PermissionID.PROPERTY (Write)' denied");
                    }
                    callback.onDenied(permToken);
                }   
            }
            if(((perms & PERM_FILE_READ)!=0) && granted){
                try {
                    PolicyEngine.assertPermission(PermissionID.FILEIO);
                    assertedPerms |= PERM_FILE_READ;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Policy Engine 'PermissionID.FILEIO' asserted");
                    }
                } catch (Exception ex) {
                    granted=false;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Policy Engine 'PermissionID.FILEIO' denied");
                    }
                    callback.onDenied(permToken);
                }   
            }
            if(((perms & PERM_CONNECT)!=0) && granted){
                try {
                    // PERM_CONNECT maps to NETIO.
                    PolicyEngine.assertPermission(PermissionID.NETIO);
                    assertedPerms |= PERM_CONNECT;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Policy Engine 'PermissionID.NETIO' asserted");
                    }
                } catch (Exception ex) {
                    granted=false;
                    if(Log.isEnabled(Log.SEC_FLAG)){
                        Log.log(Log.SEC_FLAG, "Policy Engine 'PermissionID.NETIO' denied");
                    }
                    callback.onDenied(permToken);
                }   
            }
        } catch (Exception ex) {
            excp=ex;
        }
        
        // The callback runs inside the assertions, before any revert.
        if(granted){
            try {
                callback.onGranted(permToken);
            } catch (Exception ex) {
                excp=ex;
            } 
        }
        // Reverts in reverse order of assertion, ignoring revert failures, whether or not the
        // callback succeeded.
        if(((perms & PERM_CONNECT)!=0) && ((assertedPerms & PERM_CONNECT)!=0)){
            try {
                PolicyEngine.revertPermission(PermissionID.NETIO);
            } catch (Exception ex) {}
            if(Log.isEnabled(Log.SEC_FLAG)){
                Log.log(Log.SEC_FLAG, "Policy Engine 'PermissionID.NETIO' reverted");
            }
        }
        if(((perms & PERM_FILE_READ)!=0) && ((assertedPerms & PERM_FILE_READ)!=0)){
            try {
                PolicyEngine.revertPermission(PermissionID.FILEIO);
            } catch (Exception ex) {}
            if(Log.isEnabled(Log.SEC_FLAG)){
                Log.log(Log.SEC_FLAG, "Policy Engine 'PermissionID.FILEIO' reverted");
            }
        }
        if(((perms & PERM_PROPERTY_WRITE)!=0) && ((assertedPerms & PERM_PROPERTY_WRITE)!=0)){
            try {
                PolicyEngine.revertPermission(PermissionID.PROPERTY);
            } catch (Exception ex) {}
            if(Log.isEnabled(Log.SEC_FLAG)){
                Log.log(Log.SEC_FLAG, "Policy Engine 'PermissionID.PROPERTY (Write)' reverted");
            }
        }
        if(((perms & PERM_PROPERTY_READ)!=0) && ((assertedPerms & PERM_PROPERTY_READ)!=0)){
            try {
                PolicyEngine.revertPermission(PermissionID.PROPERTY);
            } catch (Exception ex) {}
            if(Log.isEnabled(Log.SEC_FLAG)){
                Log.log(Log.SEC_FLAG, "Policy Engine 'PermissionID.PROPERTY (Read)' reverted");
            }
        }        
        return excp;
    } 

}
