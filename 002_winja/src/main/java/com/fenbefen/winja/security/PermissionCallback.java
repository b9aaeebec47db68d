/*
 * Callbacks told whether a permission request, identified by its token, succeeded.
 */
package com.fenbefen.winja.security;

public interface PermissionCallback {
    
    public void onGranted(int permissionToken) throws Exception;
    public void onDenied(int permissionToken) throws Exception;
}
