/*
 * Applet that opens remote sessions through WinJaSession, and a command-line entry point that does
 * the same for a named system and port. Construction and init first check that the Common module
 * has exactly version 1.2; valid then gates init, start, stop and paint. init reads the port and
 * launch properties and decides between single-session mode and multi-session mode with a start
 * button. start and the button both call startSessions, which, under a shared lock, restarts or
 * disposes idle sessions before creating a new one.
 */
package com.fenbefen.winja;

import com.fenbefen.winja.$$1.$$6.Resources;
import com.fenbefen.winja.$$1.LaunchParams;
import com.fenbefen.winja.$$1.Keys;
import com.fenbefen.winja.$$1.StringList;
import com.fenbefen.winja.$$2.AppInfo;
import com.fenbefen.winja.$$2.LaunchParamsImpl;
import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.ois.WinJaSession;
import com.fenbefen.winja.system.Modules;
import com.fenbefen.winja.system.information.ModuleInformation;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Properties;

public class WinJa extends Applet implements ActionListener {

  /**
   * Default port, replaced by the "port" applet parameter; an unparsable value gives 0.
   */
  private int port = 400;
  private String host;
  private Applet applet;
  /**
   * Time of the last accepted start call in milliseconds, used for the three-second throttle.
   */
  private long lastStart;
  private boolean multiSession = false;
  private boolean valid = false;
  private Image splash;
  private Button startButton;
  private Properties properties;
  private LaunchParams params;


  /**
   * Runs the module check at construction; applet stays null until init sets it to this.
   */
  public WinJa() {
    super();
    if (!valid)
      valid = checkModules();

    applet = null;
  }

  /**
   * Skips the module check, so valid stays false until init runs it.
   */
  public WinJa(Applet appletContingent) {
    applet = appletContingent;
  }

  public WinJa(String notUsed) {
    this();
  }

  public WinJa(String notUsedHost, String notUsedString) {
    this();
  }


  public void init() {
    // The code base is handed to Modules before the module check runs.
    Modules.setCodeBase(getCodeBase());
    installRobotSupport();
    if (!valid)
      valid = checkModules();

    if (!valid)
      return;

    applet = this;

    host = getCodeBase().getHost();

    if (getParameter("port") != null) {
      try {
        port = Integer.valueOf(getParameter("port"));
      }
      catch (Exception e) {
        port = 0;
      }
    }

    if (params == null)
      params = new LaunchParamsImpl(this);
    properties = params.properties;

    String multiKey = Keys.get("MultiSession");
    String key = Keys.get("BrowserEmbedded");

    String embed = properties.getProperty(key);
    // An embedded launch (BrowserEmbedded "YES", any case) forces the multi-session key to "NO",
    // so no start button appears.
    if (embed != null && embed.toUpperCase().equals("YES")) {
      properties.put(multiKey, "NO");
    }
    else {
      String multi = properties.getProperty(multiKey);
      // Multi-session mode adds a 200x50 button at the top left; its clicks arrive in
      // actionPerformed.
      if (multi != null && multi.toUpperCase().equals("YES")) {
        multiSession = true;
        startButton = new Button("Start new session");
        startButton.addActionListener(this);
        add(startButton);
        startButton.setBounds(0,0,200,50);
        startButton.setVisible(true);
      }
    }

  }


  public void start() {
    if (!valid)
      return;

    long now = System.currentTimeMillis();
    // Example: with throttling on and lastStart at 10000 ms, a call at 12500 is ignored and
    // lastStart is kept, so a call at 13000 passes.
    if (Keys.throttleStarts && now < lastStart + (1000 * 3)) {
      return;
    }
    lastStart = now;

    // In multi-session mode start only opens a session when none exist; further sessions come from
    // the button.
    if (!multiSession || WinJaHostSession.getSessionCount() == 0 ) {
      startSessions(false);
      splash = Resources.loadImage("WINJA.GIF");
    }
  }

  public void stop() {
    if (!valid)
      return;

    // Sessions are stopped only for an embedded launch on a JVM whose vendor contains "Microsoft
    // Corp."; the flag is read from the raw applet parameter, not from properties, and stopSession
    // then receives false.
    String[] ids = WinJaHostSession.getIDs();
    String embedded = getParameter("BrowserEmbedded");
    boolean halt = (embedded != null && embedded.equalsIgnoreCase("yes"));

    String version = System.getProperty("java.vendor");
    boolean isMSJVM = (version.indexOf("Microsoft Corp.") < 0) ? false : true;

    for (int ix = 0;ix < ids.length;ix++) {
      if (halt && isMSJVM) {
        WinJaHostSession session = WinJaSession.getSession(ids[ix]);
        session.stopSession(!halt);
      }

    }
  }

  public void destroy() {
    super.destroy();
  }

  public void actionPerformed(ActionEvent e) {
    // The button stays disabled while a session starts and for 100 ms after, so repeated clicks
    // during that time do nothing.
    startButton.setEnabled(false);
    startSessions(true);
    try {
      Thread.sleep(100);
    }
    catch(InterruptedException ie) {
      // dont care
    }
    startButton.setEnabled(true);
  }


  public void paint(Graphics g) {
    if (!valid) {
      g.setColor(Color.black);
      g.drawString("No valid ComLib", 0, 20);
      return;
    }

    // The start button is the only component added here, so multi-session mode paints components
    // and otherwise the splash loaded in start is drawn.
    if (getComponentCount() != 0)
      super.paint(g);
    else
      g.drawImage(splash, 0, 0, this);
  }


  public String getAppletInfo() {
    return AppInfo.getInfo();
  }

  private void startSessions(boolean forceOne) {
    // Holding Keys.sessionLock keeps the count, the ID list and the create or restart decision
    // consistent.
    synchronized (Keys.sessionLock) {
      int count = WinJaHostSession.getSessionCount();
      String[] ids = WinJaHostSession.getIDs();
      if (count == 0 || ids.length <= 0) {
        WinJaSession session = createSession(port, properties);
        if (session != null)
          session.startSession();
        else {
          System.err.println("Creating the session was not successfull");
          System.err.flush();
        }
        return;
      }

      // Example: with A running and B idle, forceOne restarts B and returns without creating a
      // session; without forceOne, B is disposed and a new session follows.
      for (int ix = 0;ix < ids.length;ix++) {
        WinJaHostSession session = WinJaSession.getSession(ids[ix]);

        if (!session.isRunning()) {
          if (forceOne) {
            session.startSession();
            return;
          }
          else {
            session.dispose();
          }
        }
      }

      WinJaSession session = createSession(port, properties);
      if (session != null)
        session.startSession();
      else {
        System.err.println("Creating the session was not successfull");
        System.err.flush();
      }
    }
  }


  /**
   * Exactly two positional arguments are needed, the system host and the port; an unparsable port
   * becomes 0. SystemExit is set to "true" in the properties before the session is created.
   */
  public static void main(String[] args) {
    String host = null;
    String system = null;
    int port = 0;
    LaunchParams params = new LaunchParamsImpl(args);
    StringList arguments = params.arguments;
    Properties properties = params.properties;

    if (arguments.size() != 2) {
      System.err.println("Usage: java WinJa <system> <port>");
      return;
    }
    else {
      system = arguments.get(0);
      String sPort = arguments.get(1);
      try {
        port = Integer.valueOf(sPort).intValue();
      }
      catch (Exception e) {
        port = 0;
      }
    }

    // This instance has no applet, so the port-only createSession overloads would return null; the
    // host overload is used instead.
    WinJa host1 = new WinJa();
    installRobotSupport();

    if (!host1.valid)
      return;

    properties.put(Keys.get("SystemExit"), "true");
    WinJaSession session = host1.createSession(system, port, properties);

    if (session != null) {
      session.startSession();
    }
    else
      System.err.println("Could not create a session...");

  }


  public WinJaSession createSession(String host, int serverPort, Properties properties) {
    return newSession(host, serverPort, null, properties, null, null);
  }


  public WinJaSession createSession(String host, int serverPort, Properties properties, Container inPanel) {
    return newSession(host, serverPort, null, properties, inPanel, null);
  }

  public WinJaSession createSession(String host, int serverPort, Properties properties, Container inPanel, Frame owner) {
    return newSession(host, serverPort, null, properties, inPanel, owner);
  }


  /**
   * Returns null without an applet; otherwise the host field set in init is used, falling back to
   * the applet's code base host.
   */
  public WinJaSession createSession(int serverPort, Properties properties) {
    if (applet != null) {
      String targetHost = null;
      if (host == null)
        targetHost = applet.getCodeBase().getHost();
      else
        targetHost = host;

      return newSession(targetHost, serverPort, applet, properties, null, null);
    }
    else
      return null;
  }


  public WinJaSession createSession(int serverPort, Properties properties, Container inPanel) {
    if (applet != null) {
      String targetHost = null;
      if (host == null)
        targetHost = applet.getCodeBase().getHost();
      else
        targetHost = host;

      return newSession(targetHost, serverPort, applet, properties, inPanel, null);
    }
    else
      return null;
  }


  private WinJaSession newSession(String host, int serverPort, Applet applet, Properties props, Container inPanel, Frame owner) {
    return WinJaSession.createSession(host, serverPort, applet, props, inPanel, owner);
  }


  /**
   * Example: "dir" becomes "dir" plus the platform separator, a path already ending in it is
   * returned as is, and null stays null.
   */
  private String appendSeparator(String directory) {
    if (directory == null)
      return null;

    String sep = System.getProperty("file.separator");
    if (directory.endsWith(sep))
      return directory;
    else
      return directory + sep;
  }

  private boolean checkModules() {
    boolean result = true;

    if (!checkModule("ModuleInformationCommon", "Common", 1, 2))
      result = false;
    return result;
  }

  private boolean checkModule(String javaName, String commonName, int major, int minor) {
    ModuleInformation moduleInfo = Modules.find(javaName);
    if (moduleInfo == null) {
      System.err.println("Communication Module " + commonName + " not found");
      return false;
    }

    // Both numbers must match exactly, so found version 1.3 is rejected with the expected and
    // found versions printed.
    if (moduleInfo.getMajorVersion() != major || moduleInfo.getMinorVersion() != minor) {
      System.err.println("Communication Module " + commonName + " is wrong version. Expected " + major + "." + minor + ", but found " + moduleInfo.getMajorVersion() + "." + moduleInfo.getMinorVersion());
      return false;
    }

    return true;
  }

  public static void applySwingMenuFix() {
    Dimension size = Resources.menuSize;
  }

  private static void installRobotSupport() {
    // This method checks for Rational Robot support class and initializes it
    // if present
    try {
      Class.forName("rational.robot.JavaClassMapper");
      // Class mapper found - initialize Rational Robot support
      System.err.println("Class mapper found. Intializing Rational Robot support ...");
      // The initializer's static no-argument MakeClassMappings method is invoked reflectively; any
      // failure in the lookup or the call lands in the same catch, so startup continues either
      // way.
      Class robotInitializerClass = Class.forName("com.fenbefen.winja.robot.RobotInitializer");
      Method makeRobotClassMappings = robotInitializerClass.getMethod("MakeClassMappings", null);
      makeRobotClassMappings.invoke(null, null);
      System.err.println("Rational Robot support initialized.");
    } catch(Exception e) {
      // Absence of the mapper means there is no Rational Robot support so nothing to do here
    };
  }

}
