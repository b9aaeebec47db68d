// Stand-in for the Microsoft JVM's com.ms.security.PermissionID (not to be had here):
// the permission kinds that WinJa asserts before file, network, printing, property and UI access.
package com.ms.security;

public final class PermissionID {
    public static final PermissionID FILEIO = new PermissionID("FILEIO");
    public static final PermissionID NETIO = new PermissionID("NETIO");
    public static final PermissionID PRINTING = new PermissionID("PRINTING");
    public static final PermissionID PROPERTY = new PermissionID("PROPERTY");
    public static final PermissionID UI = new PermissionID("UI");

    private final String name;

    private PermissionID(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
