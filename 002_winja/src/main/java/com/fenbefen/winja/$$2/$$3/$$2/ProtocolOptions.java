package com.fenbefen.winja.$$2.$$3.$$2;

import com.fenbefen.winja.$$2.$$3.AbstractConnection;

import java.util.Properties;

public class ProtocolOptions extends AbstractConnection {

    protected int attempt(int connectionType, String primaryLabel, int tabCount,
                                      Properties properties, boolean advanced) {
        return 327685;
    }

}
