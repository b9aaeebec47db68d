package com.fenbefen.winja.system.$$2.$$1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.TimeZone;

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

    @Test
    void utcTimeIsReadAsUtcInAnyLocalZone() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            byte[] der = ("\u0017\r" + "200101000000Z").getBytes(StandardCharsets.US_ASCII);
            Asn1Object time = Asn1Object.parse(new ByteArrayInputStream(der));
            assertEquals(1577836800000L, ((Date) time.getValue()).getTime());   // 2020-01-01T00:00Z
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
