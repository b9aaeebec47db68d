package com.fenbefen.winja.$$1.$$4;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The disk cache as FileDistributer fills it and JarRequest / MultiImageRequest look it up. */
class FileCacheTest {

    @Test
    void storesFindsAndRemovesAnEntry(@TempDir Path home) {
        String saved = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            String key = "s1@img/logo.gif";
            byte[] data = new byte[3000];
            for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
            FileCache.write(key, "host", data, null);
            FileCache.write("zs1@img/logo.gif", "host", new byte[] {1}, null);
            assertTrue(new File(home.toFile(), "winja_cache/host;s1@@img@2flogo.gif").isFile());

            assertArrayEquals(data, FileCache.read(key, "host", null));
            assertEquals("host;" + key, FileCache.find(null, key));
            assertNull(FileCache.read(key, "elsewhere", null));
            assertNull(FileCache.read(key, "../host", null), "a name outside the cache directory");

            FileCache.remove(null, key);
            assertNull(FileCache.read(key, "host", null));
            assertNull(FileCache.find(null, key));
            assertArrayEquals(new byte[] {1}, FileCache.read("zs1@img/logo.gif", "host", null));
        } finally {
            System.setProperty("user.home", saved);
        }
    }
}
