package com.fenbefen.winja;

import com.fenbefen.winja.$$1.$$6.GuiUtil;
import com.fenbefen.winja.$$1.StringList;
import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$1.LaunchConfig;
import com.fenbefen.winja.$$2.HostConnection;
import com.fenbefen.winja.$$2.WinJaApplet;
import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.ois.WinJaSession;
import com.fenbefen.winja.system.SystemConfig;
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

/**
 * <TT>WinJa</TT> is the applet class providing the (virtual-)
 * terminal functionality.
 *
*/

public class WinJa extends Applet implements ActionListener
{
	private int port       = 400;
	private String         host;
	private Applet         applet;

	/** Timestamp of the last start
	*/
	private long           lastStart;
	/** This flag is set to <TT>true</TT> if the "multi-session"
	 *  property is set to "YES". In that case, the user can
	 *  start multiple sessions by pressing a button. */
	private boolean        multiSession = false;

	/** This flag is set to <TT>true</TT> if the communication
	 *  modules are loaded successfully. If not, little happens,
	 *  and an error message is shown. */
	private boolean        modulesOk    = false;

	private Image          splash;
	private Button         startButton;
	private Properties     properties;

	private LaunchConfig settings;


	/**
	 *	Default constructor.
	*/

	public WinJa()
	{
		// A second WinJa(Applet) constructor skips this check, so an instance built that way keeps
		// modulesOk false until init() runs it.
		if (!modulesOk) modulesOk = checkModules();
		applet = null;
	}

	/**
	 * 	Constructor using the given applet.
	*/

	public WinJa(Applet applet)
	{
		this.applet = applet;
	}

	public WinJa(String s)
	{
		this();
	}

	public WinJa(String s1, String s2)
	{
		this();
	}


	/**
	 *	<TT>init</TT> is being called by the browser when
	 *	starting.
	*/

	public void init()
	{
		SystemConfig.setBaseUrl(getCodeBase());
		WinJa.initRobotSupport();

		if (!modulesOk)
			modulesOk = checkModules();

		if (!modulesOk)
			return;

		// applet must be set before any createSession(int, ...) overload is used; those return
		// null while it is null.
		applet = this;
		host   = getCodeBase().getHost();

		if (getParameter("port") != null) {
			try
				{ port = Integer.valueOf(getParameter("port")).intValue(); }
			catch (Exception e)
				{ port = 0; }
		}

		// settings is built only once, so a second init() keeps the first properties object.
		if (settings == null)
			settings = new WinJaApplet(this);

		properties = settings.properties;

		String multiSessionProperty = SysInfo.propertyKey("MultiSession");
		String browserEmbedded      = properties.getProperty(SysInfo.propertyKey("BrowserEmbedded"));

		// Browser-embedded mode forces MultiSession to "NO" and returns early, so no start button
		// is ever added.
		if (   browserEmbedded != null
			&& browserEmbedded.toUpperCase().equals("YES"))
		{
			properties.put(multiSessionProperty, "NO");
			return;
		}

		String multiSessionSpecified = properties.getProperty(multiSessionProperty);
		if (   multiSessionSpecified != null
		    && multiSessionSpecified.toUpperCase().equals("YES"))
		{
			multiSession  = true;
			startButton   = new Button("Start new session");
			startButton.addActionListener(this);
			add(startButton);
			// The button covers the top-left 200 by 50 pixels of the applet.
			startButton.setBounds(0, 0, 200, 50);
			startButton.setVisible(true);
		}
	}


	/**
	 *	<TT>start</TT> is being called by the browser when
	 *	the applet becomes visible.
	 *	<P>
	 *	If the debounce flag is set, a start within three seconds
	 *	of the previous one is ignored.
	*/

	public void start()
	{
		if (!modulesOk)
			return;

		long now = System.currentTimeMillis();
		// With the debounce flag set, a start within 3000 ms is ignored; for example, lastStart
		// 10000 and now 12999 returns, and now 13000 proceeds.
		if (  SysInfo.debounceStart
		    && now < (lastStart + 3000))
			return;

		// lastStart is updated only when the start is accepted, so repeated rejected starts do not
		// push the window forward.
		lastStart = now;

		// In multi-session mode a session opens here only when none exist; further sessions come
		// from the button.
		if (   !multiSession
		    || WinJaHostSession.getSessionCount() == 0)
		{
			openSession(false);
			// The splash image is loaded with the session's images, after openSession; paint draws
			// nothing until then, so the applet is painted again once it is there.
			splash = GuiUtil.getCachedImage("WINJA.GIF");
			repaint();
		}
	}


	/**
	 *	<TT>stop</TT> is being called by the browser when
	 *	the applet becomes invisible.
	 *	<P>
	 *	This implementation stops all existing sessions if
	 *	the applet is browser-embedded and running inside the
	 *	Microsoft Java VM.
	*/

	public void stop()
	{
		if (!modulesOk)
			return;

		String[] IDs = WinJaHostSession.getIDs();
		String embeddedProperty = getParameter("BrowserEmbedded");
		// This reads the applet parameter directly, while init() reads BrowserEmbedded through the
		// settings properties.
		boolean embeddedProperty_set = embeddedProperty != null
		                               && embeddedProperty.equalsIgnoreCase("yes");

		boolean insideMicrosoftJava  = System.getProperty("java.vendor")
		                                     .indexOf("Microsoft Corp.") >= 0;
		for (int i = 0; i < IDs.length; i++) {
			// Sessions are stopped only when both conditions hold; in that case the argument
			// passed to stopSession is always false.
			if (   embeddedProperty_set
			    && insideMicrosoftJava)
					WinJaSession.getSession(IDs[i])
					            .stopSession(!embeddedProperty_set);
		}
	}


	/**
	*	<TT>destroy</TT> is being called by the browser when
	 * 	exiting.
	 * 	<P>
	 * 	It delegates to the default implementation.
	*/

	public void destroy()
	{
		super.destroy();
	}


	/**
	 *	<TT>actionPerformed</TT> is called whenever the button
	 *	is pressed.
	 *	<P>
	 *	It disables the button, opens a session and re-enables
	 *	the button.
	*/

	public void actionPerformed(ActionEvent e)
	{
		// The button stays disabled during openSession and a further 100 ms, so quick repeated
		// clicks do not open extra sessions.
		startButton.setEnabled(false);

		openSession(true);

		try
			{ Thread.sleep(100); }
		catch (InterruptedException x)
			{ ; }

		startButton.setEnabled(true);
	}


	/**
	 *	<TT>paint</TT> paints the initial sign while the session is
	 *	being established. It is not painted if there is at least one
	 *	component (the window) in the applet.
	*/

	public void paint(Graphics g)
	{
		if (!modulesOk) {
			g.setColor(Color.black);
			g.drawString("No valid ComLib", 0, 20);
			return;
		}

		// Once any component, such as the start button or a session window, has been added, the
		// splash image is no longer drawn.
		if (getComponentCount() == 0) {
				g.drawImage(splash, 0, 0, this);
		}
		else
			super.paint(g);
	}


	/**
	 *	<TT>getAppletInfo</TT> returns a brief description of
	 *	the applet.
	*/

	public String getAppletInfo()
	{
		return HostConnection.buildDiagnostics();
	}

	/**
	 *	<TT>openSession</TT> creates and possibly starts one
	 *	WinJa session. Sessions that are not running are either
	 *	started or disposed of first.
	*/

	private void openSession(boolean start)
	{
WinJaHostSession session;

// The shared lock keeps the scan of existing sessions and the creation of a new one from
// interleaving across callers.
synchronized (SysInfo.lock)
{
WinJaHostSession newSession; 	int num = WinJaHostSession.getSessionCount();
	String[] IDs = WinJaHostSession.getIDs();
	// When sessions exist, each one that is not running is either restarted, ending the call with
	// no new session, or disposed of before a new one is created.
	if (  num != 0
	    && IDs.length > 0)
	{
		for (int i=0; i<IDs.length; i++) {
			session = WinJaSession.getSession(IDs[i]);
			if (!session.isRunning()) {
				// With start true, only the first session that is not running is restarted; the
				// rest are left untouched.
				if (start) {
				    session.startSession();
					return;
				}
				session.dispose();
			}
		}

		if ((newSession  =
		           createSession(port, properties)) != null)
			newSession.startSession();
		else {
			System.err.println("Creating the session was not successfull");
			System.err.flush();
		}
	}
	else
	{
		if ((newSession  =
		           createSession(port, properties)) != null)
			newSession.startSession();
		else {
			System.err.println("Creating the session was not successfull");
			System.err.flush();
		}
	}
}
	}


	/**
	*	<TT>main</TT> is the main entry point. It expects
	 *	two non-option arguments, host and port.
	*/

	public static void main (String argv[])
	{
int    port=0;
		WinJa winja    = null;
		// Arguments that are not options end up in options, and the other settings in properties.
		LaunchConfig settings = new WinJaApplet(argv);
		StringList options = settings.options;
		Properties properties = settings.properties;

		// Exactly two arguments are needed: the first is the system and the second the port.
		if (options.count() != 2) {
			System.err.println("Usage: java WinJa <system> <port>");
			return;
		}

		winja = new WinJa();
		WinJa.initRobotSupport();

		if (!winja.modulesOk)
			return;

		// SystemExit is set to "true" only on the standalone path.
		properties.put(SysInfo.propertyKey("SystemExit"), "true");

		try
			{ port = Integer.valueOf(options.get(1)).intValue(); }
		catch (Exception e)
			{ port = 0; }

		WinJaHostSession session =
		                           winja.createSession(options.get(0), port, properties);
		if (session != null)
			session.startSession();
				else
					System.err.println("Could not create a session...");
	}


    /**
     *  <TT>createSession</TT> returns a new WinJa session with the
     *  properties given, optionally placed in the given container
     *  and frame.
    */

    public WinJaSession createSession(String host, int port, Properties properties)
    {
        return newSession(host, port, null, properties, null, null);
    }

    public WinJaSession createSession(String host, int port, Properties properties, Container container)
    {
        return newSession(host, port, null, properties, container, null);
    }

    public WinJaSession createSession(String host, int port, Properties properties, Container container, Frame framer)
    {
        return newSession(host, port, null, properties, container, framer);
    }

    /**
     * This overload needs an applet and returns null without one; host falls back to the applet's
     * code base host.
     */
    public WinJaSession createSession(int port, Properties properties)
    {
        return (applet != null ?
        	newSession(host == null
        		? applet.getCodeBase().getHost()
        		: host, port, applet, properties, null, null)
        	: null);
    }

    public WinJaSession createSession(int port, Properties properties, Container container)
    {
        return (applet != null
        	? newSession(host == null
        	             ? applet.getCodeBase().getHost()
        	             : host, port, applet, properties, container, null)
        	: null);
    }

    /**
     * The applet argument here is the parameter, not the field, so the host and port overloads
     * always pass null for it.
     */
    private WinJaSession newSession
                         (String host, int port, Applet applet, Properties properties,
                          Container container, Frame frame)
    {
        return WinJaSession.createSession(host, port, applet,
                                          properties,
                                          container, frame);
    }


	/**
	 *  <TT>appendFileSeparator</TT> converts a filename
	 *  given to a valid file system path by adding a file separator
	 *  at its end unless it already ends with one.
	*/
	private String appendFileSeparator(String s)
	{
		if (s == null)
			return null;

		// The platform separator is used, for example "/" on Unix, giving "dir" -> "dir/".
		String filesep = System.getProperty("file.separator");

		if (s.endsWith(filesep))
			return s;
		else
			return s + filesep;
	}


	/**
	 *	<TT>checkModules</TT> checks if the modules needed by WinJa
	 *	are available. If so, it returns <TT>true</TT>, else
	 *	<TT>false</TT>.
	 *	<P>
	 *	In case of an error, an error message(s) will be issued.
	*/
	private boolean checkModules()
	{
		// Every module is checked even after a failure, so every missing or mismatched module gets
		// its own message.
		boolean allok = true;

		if (!checkModule("ModuleInformationCommon", "Common", 1, 2))
			allok = false;

		if (!checkModule("ModuleInformationCommonSsl", "CommonSsl", 1, 1))
			allok = false;

		if (!checkModule("ModuleInformationCommonSimpleSsl", "CommonSimpleSsl", 1, 2))
			allok = false;

		if (!checkModule("ModuleInformationClientSimpleSsl", "ClientSimpleSsl", 1, 2))
			allok = false;

		return allok;
	}


	/**
	 *	<TT>checkModule</TT> checks the module with the given
	 * 	name for presence and correct version. The fields
	 * 	are checked in the order majorVersion.minorVersion as usually
	 * 	used.
	 *	<P>
	 *	If an error occurs, <TT>checkModule</TT> will issue an
	 *	error message and return <TT>false</TT>.
	 *	<P>
	 *	If everything is ok, it returns <TT>true</TT>.
	*/
	private boolean checkModule(String moduleName, String shortName,
	                            int expectedMajor, int expectedMinor)
	{
ModuleInformation mod_info =  SystemConfig.createModuleInformation(moduleName);

		if (null == mod_info) {
			System.err.println("Communication Module "
			                   + shortName
			                   + " not found");
			return false;
		}

		// Both major and minor versions must match exactly; a newer version is rejected too.
		if (   mod_info.getFirstValue() != expectedMajor
		    || mod_info.getSecondValue() != expectedMinor) {
			System.err.println("Communication Module "
			                   + shortName
			                   + " is wrong version. "
			                   + "Expected " + expectedMajor
			                   + "." + expectedMinor
			                   + ", but found " + mod_info.getFirstValue()
			                   + "." + mod_info.getSecondValue());
			return false;
		}

		return true;
	}


	public static void applySwingMenuFix()
	{
// Reading GuiUtil.screenSize forces that class to load and initialise.
final Dimension workaround = GuiUtil.screenSize;
	}


	// --------------------------------------------------------------
	// Initialize rational robot support classes:


	private static void initRobotSupport()
	{
		try {
			// If the class mapper is absent, the ClassNotFoundException is swallowed and Robot
			// support stays off without any message.
			Class classMapper = Class.forName("rational.robot.JavaClassMapper");
			System.err.println("Class mapper found. Intializing Rational Robot support ...");
			Class robotInitializer = Class.forName("com.fenbefen.winja.robot.RobotInitializer");
			Method makeClassMappings = robotInitializer.getMethod("MakeClassMappings", null);
			makeClassMappings.invoke(null, null);
			System.err.println("Rational Robot support initialized.");
		}
		catch (Exception e) {
		}
	}


}
