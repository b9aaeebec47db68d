package com.fenbefen.winja.$$1.$$5;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$2.HostConnection;
import com.fenbefen.winja.$$2.Message;
import com.fenbefen.winja.$$2.$$3.FramedInputStream;
import com.fenbefen.winja.$$2.$$3.PacketReader;
import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import org.junit.jupiter.api.Test;

/** A property set as the host sends it (little-endian words), read the way PacketReader reads it. */
class PropSetTest {

    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    private void w(int... words) { for (int v : words) { body.write(v & 0xFF); body.write(v >> 8 & 0xFF); } }

    private void b(int... bytes) { for (int v : bytes) body.write(v); }

    private void s(String text) { body.writeBytes(text.getBytes(StandardCharsets.UTF_8)); body.write(0); }

    @Test
    void readsEveryValueTypeAndStopsAtTheSetsEnd() throws Exception {
        w(4100); b(200);                                  // byte
        w(8200, 0xBEEF);                                  // unsigned short
        w(16400, 0x0001, 0xF000);                         // unsigned long 0xF0000001
        w(20480, 12, 3); b(1);                            // length/type
        w(32770, 0, 0, 0, 0x4014);                        // double 5.0 (IEEE 754 bits)
        w(33024, 10, 20, 300, 40);                        // position/size
        w(33280); b(12, 0, 255, 0, 0, 0, 0, 255);         // font/color
        w(57345, 0); s("h\u00e9llo");                     // string
        w(60416, 0); s("a"); s("b"); b(0);                // string list
        w(60928, 7); b(9, 8, 7);                          // raw: length counts its 4-byte header
        w(61443, 6 + 7, 0, 57346, 0); s("in");            // nested set holding one string
        byte[] props = body.toByteArray();
        body.reset();
        w(61442, 6 + props.length, 3);
        body.writeBytes(props);
        w(61441, 0);                                      // the end-of-set marker that follows
        FramedInputStream in = new FramedInputStream(new ByteArrayInputStream(body.toByteArray()), false);

        PropSet set = (PropSet) Prop.read(in);

        assertEquals(61442, set.id);
        assertEquals(3, set.getInt(8312));
        assertEquals((byte) 200, set.getByte(4100));
        assertEquals(0xBEEF, set.getInt(8200));
        assertEquals(0xF0000001L, set.getLong(16400));
        PropLengthType lt = set.getLengthType();
        assertEquals(12, lt.length);
        assertEquals(3, lt.type);
        assertTrue(lt.checkDirect);
        assertEquals(5.0, set.getDouble(32770));
        PropPosSize ps = set.getPosSize();
        assertEquals(10, ps.x);
        assertEquals(300, ps.cx);
        assertEquals(40, ps.cy);
        assertTrue(set.hasFontColor());
        assertEquals(Color.red, set.getFontColor().foreground);
        assertEquals(Color.blue, set.getFontColor().background);
        assertEquals("h\u00e9llo", set.getString(57345));
        assertEquals("a\nb\n", set.getStringList(60416).toString());
        assertArrayEquals(new byte[] {9, 8, 7}, set.getRaw(60928));
        assertEquals("in", ((PropSet) set.find(61443)).getString(57346));
        assertEquals(61441, Prop.read(in).id, "the set read past its own end");
    }

    @Test
    void aStreamThatEndsInsideAStringIsAnError() {
        w(57345, 0); b('a', 'b');                         // string with no terminating 0
        FramedInputStream in = new FramedInputStream(new ByteArrayInputStream(body.toByteArray()), false);

        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(IOException.class, () -> Prop.read(in)));
    }

    @Test
    void aMessageWhoseDataEndsEarlyIsReadWithoutWaitingForTheRest() throws Exception {
        w(16404, 10, 0);                                  // 10 bytes of data follow the set
        byte[] props = body.toByteArray();
        body.reset();
        w(61568, 6 + props.length, 0);
        body.writeBytes(props);
        b(1, 2, 3);                                       // the stream ends after 3 of them
        PacketReader reader = new PacketReader(new HostConnection("test"),
                new FramedInputStream(new ByteArrayInputStream(body.toByteArray()), false));

        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertTrue(reader.readMessage(new Message())));
    }
}
