package com.fenbefen.winja.$$1.$$4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.ObjectCache;
import com.fenbefen.winja.$$2.$$1.ButtonElement;
import com.fenbefen.winja.StandInSession;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.FileServer;

/** The host's files as a window asks for them: sent once, cached, then taken from the cache. */
class FileDistributerTest {

    @TempDir
    Path dir;
    private String saved = System.getProperty("user.home");

    @AfterEach
    void restore() {
        FileCacheTest.useHome(saved);
    }

    @Test
    void anImageTheHostSendsIsCachedAndTheNextSessionTakesItFromTheCache() throws Exception {
        FileCacheTest.useHome(dir.resolve("home").toString());
        ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "gif", dir.resolve("logo.gif").toFile());
        String script = "set 61440 {\n byte 4134 1\n byte 4206 1\n string 57452 \"test\"\n set 61459 {\n }\n}\nend\nend\n"
                + "set 61440 1 {\n}\nset 61440 {\n string 57344 \"Files\"\n pos 33024 10 10 200 100\n}\nend\n"
                + "set 61440 {\n set 61455 7 {\n  pos 33024 10 10 40 30\n  string 57344 \";R1;logo.gif\"\n"
                + "  int 16384 4096\n }\n}\nend\n";
        try (StandInSession host = new StandInSession(script, dir)) {
            host.host.files = new FileServer(dir);
            host.start();
            assertTrue(host.waitFor("bytes, cache name").contains("-> file ;R1;LOGO.GIF: "), host.log.toString());
            assertNotNull(StandInSession.waitFor(ButtonElement.class, b -> b.getIcon() != null), "the image shows");
            for (int i = 0; i < 50 && FileCache.find(null, "LOGO.GIF") == null; i++)
                Thread.sleep(100);
            assertTrue(FileCache.find(null, "LOGO.GIF").startsWith("standin-"), "cached under the host's name");
            host.stop();

            GuiUtil.imageCache = new ObjectCache();         // the next process starts without it
            host.start();
            assertTrue(host.waitFor("from the client's cache").contains("[2] -> file ;R1;standin-"), host.log.toString());
            assertNotNull(StandInSession.waitFor(ButtonElement.class, b -> b.getIcon() != null), "the image shows");
        }
    }

    @Test
    void aFullImageCacheWhoseThresholdCoversTheBuiltInImagesStillTakesNewImages() {
        ObjectCache cache = new ObjectCache();
        cache.setPromoteThreshold(60);                      // as GuiUtil sets it for 60 built-in images
        for (int i = 0; i <= 50; i++)
            cache.put("image" + i, "data" + i);
        assertEquals("data50", cache.get("image50"));
    }
}
