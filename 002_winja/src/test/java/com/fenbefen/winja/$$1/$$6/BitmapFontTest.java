package com.fenbefen.winja.$$1.$$6;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/** A bitmap font as JarRequest reads it from a font jar. */
class BitmapFontTest {

    @Test
    void aCharacterAbove255IsMeasuredAndDrawnAsNothing() throws Exception {
        // One-pixel-high font with a single glyph 'A', three pixels wide.
        byte[] font = {'W', 'J', 'F', 'N', 'T', 0, 0, 1, 1, 0, 1, 0, 0, 'A', 'A', 0,
                0, 0, 0, 1, 3, 0, 0, 0, 0, (byte) 0xE0};
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(jar)) {
            zip.putNextEntry(new ZipEntry("test_8"));
            zip.write(font);
        }
        if (GuiUtil.pixelPool == null)
            GuiUtil.pixelPool = new IntPool();              // as WinJaMain sets it at start
        BitmapFont f = new BitmapFont("test_8", jar.toByteArray());
        assertTrue(f.isLoaded());

        assertEquals(6, f.textWidth("A\u20acA"));
        assertEquals(0, f.getCharAdvance('\u20ac'));
        assertNotNull(f.renderText("A\u20acA", false, Color.black, Color.white, Color.black, Color.gray, false));
    }
}
