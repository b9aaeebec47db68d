package com.fenbefen.winja.$$1.$$4;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The disk cache as FileDistributer fills it and JarRequest / MultiImageRequest look it up. */
class FileCacheTest {

    @Test
    void storesFindsAndRemovesAnEntry(@TempDir Path home) {
        String saved = System.getProperty("user.home");
        useHome(home.toString());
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
            useHome(saved);
        }
    }

    @Test
    void locatorsKeyTheFilesByTypeAndPathWhateverTheServer() {
        Locator f = new Locator(";F;fonts/a.jar");
        assertEquals("F", f.getType());
        assertEquals("fonts/a.jar", f.getPath());
        Locator r = new Locator(";R2;srv;img/logo.gif");
        assertEquals("R2", r.getType());
        assertEquals("srv", r.getServer());
        assertEquals("img/logo.gif", r.getPath());
        assertEquals(";R2;img/logo.gif", r.getKey());
        // A data message's locator carries no server: its name takes that place, and the key
        // that answers a request survives the round trip through the string FileDistributer makes.
        Locator pushed = new Locator(";R2;img/logo.gif", "standin-1");
        assertEquals("standin-1", pushed.getServer());
        assertEquals(";R2;standin-1;img/logo.gif", pushed.toString());
        assertEquals(";R2;IMG/LOGO.GIF", new Locator(pushed.toString()).getKey().toUpperCase());
        assertEquals("logo.gif", new Locator("logo.gif").getKey());
        assertEquals("", new Locator(";R2").getType(), "no closing ';': no type");
    }

    @Test
    void findNamesOnlyASingleEntryMatchingAfterItsName(@TempDir Path home) {
        String saved = System.getProperty("user.home");
        useHome(home.toString());
        try {
            FileCache.write("a:b\\c.gif", "host", new byte[] {1}, null);
            assertTrue(new File(home.toFile(), "winja_cache/host;a@3ab@5cc.gif").isFile());
            assertEquals("host;a:b\\c.gif", FileCache.find(null, "a:b\\c.gif"));
            FileCache.write("s1@c.gif", "host", new byte[] {1}, null);
            assertNull(FileCache.find(null, "c.gif"), "a prefixed entry is found only with its prefix");
            FileCache.write("a:b\\c.gif", "other", new byte[] {2}, null);
            assertNull(FileCache.find(null, "a:b\\c.gif"), "two names for one entry: none");
            assertNull(FileCache.read("x.gif", "host", null), "a miss");
        } finally {
            useHome(saved);
        }
    }

    @Test
    void aDeletedCacheDirectoryIsAMiss(@TempDir Path home) {
        String saved = System.getProperty("user.home");
        useHome(home.toString());
        try {
            FileCache.write("logo.gif", "host", new byte[] {1}, null);
            File dir = new File(home.toFile(), "winja_cache");
            for (File f : dir.listFiles()) f.delete();
            assertTrue(dir.delete());

            assertNull(FileCache.find(null, "logo.gif"));
            FileCache.remove(null, "logo.gif");
        } finally {
            useHome(saved);
        }
    }

    /** Points the cache at user.home/winja_cache anew: the cache finds its folder once a JVM. */
    static void useHome(String home) {
        System.setProperty("user.home", home);
        try {
            Field dir = FileCache.class.getDeclaredField("cacheDir");
            dir.setAccessible(true);
            dir.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
