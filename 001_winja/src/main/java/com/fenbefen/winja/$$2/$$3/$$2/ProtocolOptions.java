package com.fenbefen.winja.$$2.$$3.$$2;

import com.fenbefen.winja.$$2.$$3.$140;

import java.util.Properties;

public class ProtocolOptions extends $140 {

    protected int $1596(int connectionType, String primaryLabel, int tabCount,
                                      Properties properties, boolean advanced) {
        return 327685;
    }

}
