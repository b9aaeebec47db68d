package com.fenbefen.winja.$$2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbefen.winja.$$1.$$1.ResizableFrame;
import com.fenbefen.winja.$$1.$$3.EventDispatcher;
import com.fenbefen.winja.$$1.$$5.Prop;
import com.fenbefen.winja.$$1.$$5.PropSet;
import com.fenbefen.winja.$$1.$$6.FontInfo;
import com.fenbefen.winja.$$2.$$1.OutputField;
import com.fenbefen.winja.$$2.$$4.SessionNotifier;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.swing.DebugGraphics;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The host's prints through the print service: a window's panel and a spool file on a print job's pages. */
class PrintTest {

    /** A print job whose pages are images; the strings drawn on them are recorded. */
    static class PageJob extends PrintJob {
        final List<BufferedImage> pages = new ArrayList<>();
        final List<String> strings = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch ended = new CountDownLatch(1);

        public Graphics getGraphics() {
            BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
            pages.add(page);
            Graphics2D g = page.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 612, 792);
            return new DebugGraphics(g) {
                public void drawString(String s, int x, int y) {
                    strings.add(s);
                    super.drawString(s, x, y);
                }
            };
        }

        public Dimension getPageDimension() { return new Dimension(612, 792); }
        public int getPageResolution() { return 72; }
        public boolean lastPageFirst() { return false; }
        public void end() { ended.countDown(); }
    }

    private final PageJob job = new PageJob();
    private ResizableFrame frame;
    private WinJaMain app;
    private final Panel panel = new Panel(null);
    private OutputField field;

    /** A session whose print job is the page job, and a shown panel holding a field in red. */
    @BeforeEach
    void setUp() {
        app = new WinJaMain("test") {
            public PrintJob openPrintJob(String title) { return job; }
        };
        app.sessionStatus = new SessionNotifier();      // as HostConnection.initialize sets it
        app.worker = new EventDispatcher(app, 250);     // as prepareConnection sets it (not started)
        app.marketShortName = "Host";
        frame = new ResizableFrame();
        app.rootComponent = frame;
        field = new OutputField(app, "Harbor Stationery", FontInfo.forFont("Dialog", 0, 14));
        field.setBounds(10, 10, 200, 30);
        field.setForeground(Color.red);
        panel.setBounds(0, 0, 240, 60);
        panel.add(field);
        frame.add(panel);
        frame.addNotify();
    }

    @AfterEach
    void tearDown() {
        frame.dispose();
    }

    /** The red pixels of an image, as the bounds they fill; null if there are none. */
    static Rectangle red(BufferedImage image) {
        Rectangle r = null;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++) {
                Color c = new Color(image.getRGB(x, y));
                if (c.getRed() > 200 && c.getGreen() < 80 && c.getBlue() < 80)
                    r = r == null ? new Rectangle(x, y, 1, 1) : r.union(new Rectangle(x, y, 1, 1));
            }
        return r;
    }

    @Test
    void aPrintedPanelHoldsItsFieldsTextOnThePage() throws Exception {
        app.printComponent(panel, "Order 4711");

        assertTrue(job.ended.await(5, TimeUnit.SECONDS));
        assertEquals(1, job.pages.size());
        assertEquals(List.of("Host - Order 4711"), job.strings);
        // The panel's image sits below the two heading lines, inside the page's margins (36, 54).
        Rectangle text = red(job.pages.get(0));
        int top = 54 + 2 * frame.getFontMetrics(new Font("Dialog", 1, 12)).getHeight();
        assertTrue(text != null && new Rectangle(36 + 10, top + 10, 200, 30).contains(text), "text at " + text);
    }

    @Test
    void aSpoolFilesLinesReachThePage() throws Exception {
        PropSet message = new PropSet(61568);
        message.add(new Prop(4144, 1));                 // subtype 1: a spool file
        message.add(new Prop(57344, "QSYSPRT"));
        message.add(new Prop(8299, 80));                // its columns

        app.handleMessage(message, "ORDER 4711\n  2 x Toner cartridge\n".getBytes(StandardCharsets.US_ASCII));

        assertTrue(job.ended.await(5, TimeUnit.SECONDS));
        assertTrue(job.strings.containsAll(List.of("ORDER 4711", "  2 x Toner cartridge")), job.strings.toString());
    }
}
