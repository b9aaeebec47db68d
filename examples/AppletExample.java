// Does a browser's part for the WinJa applet (com.fenbefen.winja.WinJa), as no browser here runs
// applets: an AppletStub and AppletContext that hand the applet its code base (this machine, the
// directory that holds the program's classes and images.jar) and its parameters, a frame that
// holds the applet, and init and start called as a browser calls them; closing the frame calls
// stop and destroy.
//
//   java -cp 002_winja/target/classes examples/AppletExample.java <port> [Name=value ...]
//
// e.g. `... examples/AppletExample.java 4000 MultiSession=YES` (the applet's parameters, as the
// <param> tags of a page would give them).
import com.fenbefen.winja.WinJa;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("removal")
public class AppletExample {

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: java -cp 002_winja/target/classes examples/AppletExample.java <port> [Name=value ...]");
            System.exit(2);
        }
        // A page's parameter names are not case sensitive.
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        params.put("port", args[0]);
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        String classes = WinJa.class.getProtectionDomain().getCodeSource().getLocation().getPath();
        URL codeBase = new URL("file", "localhost", classes);

        WinJa applet = new WinJa();
        Frame frame = new Frame("WinJa applet");
        AppletContext context = new AppletContext() {
            public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
            public Image getImage(URL url) { return java.awt.Toolkit.getDefaultToolkit().getImage(url); }
            public Applet getApplet(String name) { return null; }
            public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
            public void showDocument(URL url) { System.out.println("show document " + url); }
            public void showDocument(URL url, String target) { System.out.println("show document " + url + " in " + target); }
            public void showStatus(String status) { System.out.println("status: " + status); }
            public void setStream(String key, InputStream stream) { }
            public InputStream getStream(String key) { return null; }
            public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
        };
        applet.setStub(new AppletStub() {
            public boolean isActive() { return frame.isShowing(); }
            public URL getDocumentBase() { return codeBase; }
            public URL getCodeBase() { return codeBase; }
            public String getParameter(String name) { return params.get(name); }
            public AppletContext getAppletContext() { return context; }
            public void appletResize(int width, int height) { frame.setSize(width, height); }
        });

        frame.add(applet);
        frame.setSize(400, 300);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.setVisible(true);
        applet.init();
        applet.validate();
        applet.start();
    }
}
