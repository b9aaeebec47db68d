/*
 * Provides a connection attempt that ignores all its arguments and always returns the same fixed
 * code, 327685.
 */
package com.fenbefen.winja.$$2.$$3.$$2;

import com.fenbefen.winja.$$2.$$3.AbstractConnection;

import java.util.Properties;

public class ProtocolOptions extends AbstractConnection {

    protected int attempt(int type, String host, int port,
                                      Properties config, boolean securityRequired) {
        return 327685;
    }

}
