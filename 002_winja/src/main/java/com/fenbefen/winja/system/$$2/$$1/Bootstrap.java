package com.fenbefen.winja.system.$$2.$$1;

/**
 * Fills OidTable with its default names the first time init is called; later calls do nothing, so
 * names loaded from a file afterwards are kept.
 */
public class Bootstrap {

    private static boolean initialized = false;

    public static synchronized void init() {
        if (!initialized) {
            OidTable.registerDefaults();
            initialized = true;
        }
    }
}
