package com.fenbefen.winja.system.$$2.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class OidTableTest {

    @Test
    void defaultTableNamesKnownOids() {
        Bootstrap.init();
        assertEquals("VISA", OidTable.lookupName(new int[] {2, 23, 42, 8, 4}));
    }

    @Test
    void unknownOidFallsBackToItsNumbers() {
        assertEquals("(1,3,9999,77)", OidTable.lookupName(new int[] {1, 3, 9999, 77}));
    }

    @Test
    void loadedFileAddsNames() {
        String file = "OID 1.3.9999.5\nComment test entry\nDescription testObject (1 3 9999 5)\n";
        OidTable.load(new ByteArrayInputStream(file.getBytes(StandardCharsets.US_ASCII)));
        assertEquals("testObject", OidTable.lookupName(new int[] {1, 3, 9999, 5}));
    }
}
