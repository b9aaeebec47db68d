// Stand-in for the Microsoft JVM's com.ms.security.PolicyEngine (not to be had here).
// Outside that JVM there is no policy engine: asserting a permission only records it for the
// calling thread until it is reverted, and grants nothing the Java security manager doesn't.
package com.ms.security;

import java.util.HashSet;
import java.util.Set;

public final class PolicyEngine {
    private static final ThreadLocal<Set<PermissionID>> ASSERTED = ThreadLocal.withInitial(HashSet::new);

    private PolicyEngine() {
    }

    public static void assertPermission(PermissionID id) {
        ASSERTED.get().add(id);
    }

    public static void revertPermission(PermissionID id) {
        ASSERTED.get().remove(id);
    }
}
