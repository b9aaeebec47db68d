package com.fenbefen.winja.ois;

import com.fenbefen.winja.$$1.$$6.BrowserFlags;
import com.fenbefen.winja.$$1.WinJaUtil;
import com.fenbefen.winja.$$2.$$1.PanelControl;
import com.fenbefen.winja.$$2.$$4.HostRequest;
import com.fenbefen.winja.$$2.$$4.ListenerSet;
import com.fenbefen.winja.$$2.SessionCore;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Frame;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**  
 * Defines a WinJa (OIS compliant) session.<br>
 * Provides access to several services available at the Wrapper and Producer levels of the OIS.
 * <p> 
 * Multiple sessions can be initialized at runtime and supported concurrently.
 */ 
public final class WinJaSession extends WinJaHostSession 
{
	//------------------
	// public constants
	//------------------
	
	/** Gets back the <i>producer's </i> name */	
	public static final int GF_NAME_PRODUCER = 1;
	/** Gets back the <i>current application's</i> name */	
	public static final int GF_NAME_APPLICATION = 2;
	/** Gets back the <i>current application's</i> file name */	
	public static final int GF_NAME_APP_FILE = 3;
	/** Gets back the <i>current panel's</i> name */	
	public static final int GF_NAME_PANEL = 4;    
	/** Gets back the <i>current screen's</i> name */	
    public static final int GF_NAME_SCREEN = 5;    
    /** Gets back the <i>currently focused</i> field's name */	
    public static final int GF_NAME_FOCUS_FIELD = 6;
    /** Gets back an <i>application window's</i> name */	
    public static final int GF_NAME_WINDOW = 7;
    /** Gets back the name(s) for <i>all</i> fields */	
    public static final int GF_NAME_ALL_FIELDS = 8;
    /** Gets back the name(s) for <i>all</i> menuitems */	
    public static final int GF_NAME_ALL_MENUITEMS = 9;
    /** Gets back the <i>current panel's</i> parent name */	
    public static final int GF_NAME_PARENT = 10;
	
	/** Internal value representing the null index (value == -1) */
	public static final int INDEX_NONE = -1;
	/** Internal value representing the index (value == -2) */
	public static final int VALUE_NEG_2 = -2;
    /** Internal value representing the index (value == -3) */
    public static final int VALUE_NEG_3 = -3;
	
	/** RUNTIME error returned whenever no trusted CA was found in the list of roots */
	public static final int ERR_NO_TRUSTED_ROOT = 0x50001;
	/** RUNTIME error returned whenever the trusted CA list cannot be parsed properly */
	public static final int ERR_TRUSTED_LIST_INVALID = 0x50002;
	/** RUNTIME error returned whenever the server's certificate was revoked by the user */
	public static final int ERR_CERT_REVOKED = 0x50003;
	/** RUNTIME error returned whenever the server's certificate failed to be validated */
	public static final int ERR_CERT_INVALID = 0x50004;		
	
	//---------------------
	// public constructors
	//---------------------
	
	/** Tries to start a new session.
     *  @param server Server URL address where to connect e.g.: "myapp.jnlp"
	 *  @param applet Applet session context (if any)
 	 *  @param parameters Parameters' list (if any)
	 *  @param container Container to simulate the WinJa session
	 */
	public static WinJaSession 
		createSession(String server, int mode, Applet applet, 
					  Properties parameters, Container container)
	{
	    // Passes a null frame; everything else goes through the full overload unchanged.
	    return createSession(server, mode, applet, parameters, 
	                         container, null);
	}
	
	/** Tries to start a new session
     *  @param server Server URL address where to connect e.g.: "myapp.jnlp"
	 *  @param applet Applet session context (if any)
 	 *  @param parameters Parameters' list (if any)
	 *  @param container Container to simulate the WinJa session
     *  @param frame Optional main frame to use with WinJa code
	 */
	public static WinJaSession 
		createSession(String server, int mode, Applet applet, 
					  Properties parameters, Container container, Frame frame)					   
	{
        // With neither a server address nor an applet there is nothing to start from, so no
        // session is built. With an applet, the server may still come from the parameters below.
        if (server == null && applet == null)
    		return null;
        
        // The core is named after this object's sessionId, so the session must exist before its
        // core is created.
        WinJaSession session = new WinJaSession ();				
        Properties parms;
        
		session.core = new SessionCore("JTalk-"+
									   session.sessionId);
		
        // A null parameter list becomes an empty one so the lookups below need no null checks. A
        // non-null list is used as given, not copied.
        if (parameters == null)
            parms = new Properties();
        else
            parms = parameters;
        
		// A non-empty "Server" parameter overrides the server argument. An empty value is ignored
		// and the argument stays.
		String newValue = parms.getProperty (WinJaUtil.propertyKey ("Server"));
        if ( newValue != null && !newValue.equals("") )
            server = newValue;   
            
		((SessionCore) session.core).initialize (session, server, mode, applet, parms, 
		                         container, frame);		
		// SystemExit is read only from the caller's own parameters. Any non-empty value turns it
		// on, including "false".
		if (parameters != null)
    		if ( ((newValue = parameters.getProperty(WinJaUtil.propertyKey ("SystemExit"))) != null) 
    		    	  && !newValue.equals("") )
    		  ((SessionCore) session.core).systemExit = true;
		
	    return session;
	}
	
	//-------------------
	// public operations
	//-------------------
	
	/** Stops a connected and running session.
		@param forced passed on to the session core's stop request
	 */	
	public synchronized int stopSession(boolean forced)
	{
		// The stop result is also kept in lastError for later queries.
		lastError = core.stop (forced);
		return lastError;
	}	
	
	/** Tries to find an existing session from the ones initialized at run time. 
	  * @param id A session id previously assigned to an initialized WinJaSession
	  * @return A running WinJaSession or null otherwise.
	 */
	public static WinJaSession getSession (String id)
	{
		 // synchronize access to sessions list
		 synchronized (WinJaUtil.sessions) 
		 {
		     // the session must have been previously initialized
		     WinJaHostSession session = (WinJaHostSession) WinJaUtil.sessions.get(id);		
		     if (session == null)
    		         return null;
		     // The shared map can hold other WinJaHostSession kinds. Those give null instead of
		     // failing the cast.
		     if (!(session instanceof WinJaSession))
		         return null;
		     return (WinJaSession) session;
		 }
	}	
	
	/** Causes a "click" on a button field of the host panel.  
	    @param name Name of the button field as seen on the host panel
	 */
	public synchronized void panelButtonClick (String name)
	{
	    // An unknown field name sets lastError to 1 and no click is attempted.
	    PanelControl field = ((SessionCore) core).findPanelField(name);        
		if (field == null) 
		{	
		    lastError = 1;
			return;
		}
		field.click();
		lastError = 0;
	}	
	
	/** Reads data from the field on the host panel specified by the <i>name</i> parameter.  
	 *
	 * @see #panelFieldGetDataList(String,int)
	 */
	public synchronized String panelFieldGetData (String name)
	{
	    // INDEX_NONE (-1) reads the field without a group index.
	    return panelFieldGetDataList (name, INDEX_NONE);
	}
	
	/** Reads data from the field on the host panel specified by the <i>name</i> parameter.  
	 *
	 *  @param name Name of the field on the host panel.
	 *  @param group Index number of the group the field belongs.
	 */
	public synchronized String panelFieldGetDataList (String name, int group)
	{
	    // Request code 25 reads data. The group is narrowed to a byte, so values outside -128..127
	    // wrap; for example, 200 is sent as -56.
	    return (String) sendRequest (new HostRequest (25, 
		  		                                      name,
										              (byte) group));
	}
	
	/** Gets a field property from the host panel; enabled and visible are
	 *  answered locally (0 when set, 1 otherwise).
	 *  @param name Name of the field on the host panel.
	 *  @param property An index for the property (PROP_ENABLED, PROP_VISIBLE, ...)
	*/
	public synchronized int panelFieldGetProp (String name, int property)
	{
	    // An unknown field returns -1 with lastError 1. Since a property could also be -1, only
	    // lastError tells the two apart.
	    PanelControl field = ((SessionCore) core).findPanelField(name);        
		if (field == null) 
		{	
		    lastError = 1;
			return INDEX_NONE;
		}
		lastError = 0;
		
		switch (property)
		{
		// Enabled and visible are inverted here: 0 means set and 1 means not set.
		case PROP_ENABLED :
		     return (field.isEnabled()) ? 0 : 1;
		case PROP_VISIBLE :
		     return (field.isVisible()) ? 0 : 1;
		}
		// Every other property index is answered by the field itself.
		return field.getProp(property);
	}	

	/** Gets data from the fields on the host panel specified by the <i>name</i> parameter.
	 *  Two separator characters in the list of field names cause the method 
	 *  to insert a character into the returned data:
	 *  <p>
	 *  '<b>,</b>' : TAB character<br>'<b>;</b>' : newline character 
	 *  <p>
	 *  For example if you call this method as follows:
	 *  <pre>
	 *         panelFieldlistGetData("FirstName,LastName;FirstName,LastName");
	 *  </pre>
	 *  the returned data would look like: 
	 *  <pre>
	 *         firstname lastname
	 *         firstname lastname
	 *  </pre> 
	*/ 
	public synchronized String panelFieldlistGetData (String name)
	{
		StringBuffer result = new StringBuffer(100);
		StringBuffer fieldName = new StringBuffer(16);
		String fieldValue;
		char c;
		
		// Characters build up a field name until a separator is seen. For example, "A,B;C" gives
		// data(A) TAB data(B) newline data(C). A null name throws.
		int length = name.length();
		for (int i=0; i<length; i++)
		{
			c = name.charAt (i);
			if (c != ';' && c != ',')
			{
				// A last character that is not a separator has no separator after it to trigger
				// the read, so the read happens here.
				if (i == length-1)
				{
				    fieldName.append (c);
					fieldValue = panelFieldGetData (fieldName.toString());
					// A field with no data adds nothing, but its separator is still appended, so
					// columns keep their positions.
					if (fieldValue != null)
						result.append (fieldValue);
					break;	
				}
				else
					fieldName.append (c);	
			} 
			else
			{
				// Consecutive separators such as ",," look up an empty name.
				fieldValue = panelFieldGetData (fieldName.toString());
				if (fieldValue != null)
				    result.append (fieldValue);
				
				if (c == ';')
				    result.append ('\n');
				else if (c == ',')
				    result.append ('\t');
				// Starts a fresh name buffer for the next field after each separator.
				fieldName = new StringBuffer(16);
			}			 
		}
		// Always 0, even when individual lookups returned no data.
		lastError = 0;
		return result.toString();
	}
	
	/** This method sets a value on data for a field on the host panel.
	 */
	public synchronized int panelFieldPutData (String name, int group, String data)
	{
	    // Request code 24 writes data. The group is narrowed to a byte, as in the read request.
	    Integer r = (Integer) sendRequest (new HostRequest (24, 
		  		                                            name,
										                    (byte) group,
										                    data));		
		// A null answer leaves the previous lastError unchanged and returns it.
		if (r != null)
			lastError = r.intValue();
		return lastError;
	}	
	
	/** Inspects the <i>current</i> panel and retrieves value/s 
	  *  for the desired kinds of objects chained to the panel.
	  * @param kind The kind of object (GF_NAME_XXXX values) to inspect for.
	  * @return Returns the requested name(s), or null for an invalid kind
	 */
	public synchronized String panelNameGet(int kind)
	{
		// safety check
		if (kind<GF_NAME_PRODUCER || kind>GF_NAME_PARENT)
		{
			// Kinds outside 1..10 are rejected before any request is sent.
			lastError = 1;
			return null;
		}
                
        // the focused field is resolved locally instead of asking the host
        if (kind == GF_NAME_FOCUS_FIELD)
        {
            // The focused field is answered locally. No field, or a field without a name, gives ""
            // rather than null.
            lastError = 0;
            PanelControl field  = ((SessionCore) core).focusedField();
            if (field == null)
                return "";
            String name = field.getName();
            if (name == null)
                return "";
            return name;
        }
                
		// send the request to client
		String answer = 
		   (String) sendRequest (new HostRequest (13, 
		  		                                  (byte) (kind%256)));	
		// For kinds 1..10, kind%256 leaves the value unchanged as a byte. lastError is not updated
		// on this path, and the answer may be null.
		return answer;						
	}
	
	/** Inspects the <i>current</i> panel and retrieves all 
	  * field's name for the panel.
	  * @return Returns the list of field's name
	 * @see #panelNameGet(int)
	 */
	public String panelNameAllFieldsGet ()
	{
		return panelNameGet (GF_NAME_ALL_FIELDS);
	}
	
	/** Inspects the <i>current</i> panel and retrieves all 
	  * menuitem's name for the panel.
	  * @return Returns the list of menuitem's name
	 * @see #panelNameGet(int)
	 */
	public String panelNameAllMenuitemsGet ()
	{
		return panelNameGet (GF_NAME_ALL_MENUITEMS);
	}
	
	/** Inspects the <i>current</i> panel and retrieves the user 
	  * application's name.
	  * @return Returns the user application name
	 * @see #panelNameGet(int)
	 */
	public String panelNameApplicationGet ()
	{
		return panelNameGet (GF_NAME_APPLICATION);
	}
	
	/** Inspects the <i>current</i> panel and retrieves the user 
	  * application's file.
	  * @return Returns the user application file name
	 * @see #panelNameGet(int)
	 */
	public String panelNameApplicationFileGet ()
	{
		return panelNameGet (GF_NAME_APP_FILE);
	}
	
	/** Inspects the <i>current</i> panel and retrieves the 
	  * field name (if any) currently selected/focused.
	  * @return Returns the name of the focused field
	 * @see #panelNameGet(int)
	 */
	public String panelNameFieldGet ()
	{
		return panelNameGet (GF_NAME_FOCUS_FIELD);
	}
	
	/** Inspects the <i>current</i> panel and retrieves the 
	  * current panel name.
	  * @return Returns the name of the current panel
	 * @see #panelNameGet(int)
	 */
	public String panelNamePanelGet ()
	{
		return panelNameGet (GF_NAME_PANEL);
	}
	
	/** Inspects the <i>current</i> panel and retrieves the producer name.
	  * @return Returns the name of the producer for the current panel.
	 * @see #panelNameGet(int)
	 */
	public String panelNameProducerGet ()
	{
		return panelNameGet (GF_NAME_PRODUCER);
	}
    
	//-------------------
	// listeners support
	//-------------------	
	
	/** Adds a WinJaSessionListener to receive SESSION events */
    public synchronized void addWinJaSessionListener (WinJaSessionListener listener)
    {
        // Holding core.listeners as well as this session serializes the change with any other code
        // that locks the same set.
        synchronized (core.listeners)
        {
            ((ListenerSet) core.listeners).addSessionListener(listener);
        }
    }
    
	/** Removes a previously added WinJaSessionListener */
    public synchronized void removeWinJaSessionListener (WinJaSessionListener listener)
    {
        synchronized (core.listeners)
        {
            ((ListenerSet) core.listeners).removeSessionListener(listener);
        }
    }
    
    /** Adds a WinJaFieldListener to receive FIELD events */
    public synchronized void addWinJaFieldListener (WinJaFieldListener listener)
    {
        synchronized (core.listeners)
        {
            ((ListenerSet) core.listeners).addFieldListener(listener);
        }
    }
    
	/** Removes a previously added WinJaFieldListener */
    public synchronized void removeWinJaFieldListener (WinJaFieldListener listener)
    {
        synchronized (core.listeners)
        {
            ((ListenerSet) core.listeners).removeFieldListener(listener);
        }
    }    
    
	//-----------------------
	// browser URL navigation
	//-----------------------	
	
	/** Points a browser window to the URL specified by a parameter.
	 *  This method tries to open the URL in a new browser window.
	*/ 
	public synchronized void URLOpen (String url)
	{
		// "_blank" asks the applet context for a new browser window.
		URLOpen (url, "_blank");
	}
	
	/** Points a browser window to the URL specified by a parameter.
	  * In an applet the URL is shown in the browser window named by
	  * <i>targetWindow</i>; as an application on Windows the system's
	  * default handler is started for it.
	  */
	public synchronized void URLOpen (String url, String targetWindow)
	{				
		Applet applet;
		URL u=null;
		boolean isApplet;
		
		// Set before anything else and never cleared here, even when the URL cannot be parsed.
		BrowserFlags.urlOpenPending = true;
		applet = ((SessionCore) core).applet;
		isApplet = (applet == null) ? false : true;
		if (!url.toLowerCase().startsWith("mailto") && (url.indexOf("://") < 0))
		    url = "http://"+url;
			
		try                            		                       	
		{
			u = WinJaUtil.toUrl(url);			
		}
		catch (MalformedURLException e)
		{
			// An applet gives up with lastError 1. As an application, execution continues with u
			// null and the raw string is launched instead.
			lastError = 1;
			if (isApplet) 
				return;
		}		
		try
		{
	    	if (isApplet) // executing Applet
				applet.getAppletContext().showDocument (u, targetWindow);
			else  // executing Application
			{ 
			    try 
				{
					// Only Windows launches anything. On other systems nothing happens, and
					// lastError still ends as 0.
					String osName = System.getProperty ("os.name").toUpperCase();
					String[]cmdLine = new String[5];
					
					// command.com is used when the OS name contains "98", cmd.exe otherwise.
					// "start" then opens the address with its default handler.
					if (osName.indexOf("WINDOWS")>=0)
					{
						// Win98
						if (osName.indexOf("98") >=0) 
							 cmdLine[0] = "command.com";
						// NT and later
						else			
					      cmdLine[0] = "cmd.exe"; 
						cmdLine[1] = "/C";
						cmdLine[2] = "start";
						String target;
						if (u != null)
							target = u.toString();
						else
							target = url;
						// empty window title, then the quoted address so the shell does not interpret it
						cmdLine[3] = "\"\"";
						// Double quotes become %22 so the address cannot close its own quoted
						// argument. For example, a"b is passed as "a%22b".
						cmdLine[4] = "\"" + target.replace("\"", "%22") + "\"";
						// The process is started and not waited for. Launch failures are swallowed
						// by the catch below.
						Runtime.getRuntime().exec (cmdLine);
					}
			   } 
			   catch (Exception ex) {} // just in case of errors launching browser
			} 
		} 
		catch (Exception e) {} // just in case of false AppletContext
		// Reached after every path that does not return, so it overwrites the lastError 1 set for
		// a malformed URL in application mode.
		lastError = 0;
	}	
	
	//---------------
	// miscellaneous
	//---------------
	
	/** Converts runtime error codes to their text representation 
	  * given its numerical value (not HRESULT) */
	public static String errorText (int e)
	{
		// Only the four certificate codes 0x50001..0x50004 are resolved here. Every other code
		// goes to the base class.
		switch (e)
		{
		case ERR_NO_TRUSTED_ROOT	   : return "No trusted root to verify server certificate";
		case ERR_TRUSTED_LIST_INVALID  : return "The list with trusted roots is not valid";
		case ERR_CERT_REVOKED          : return "The server certificate was revoked by the user";
		case ERR_CERT_INVALID          : return "The server certificate is not valid";		
		default : return WinJaHostSession.getErrorText(e);
		}
	}
	
	/** Returns a short description of the session.
	 */
	public String toString ()
	{
		return "WinJaSession, id = "+sessionId+", running = "+isRunning();
	}		
	
	public String readParameterString (String param)
	{
		// lastError becomes 1 only when the key is absent. An empty value counts as found.
		lastError = 0;
		String answer = core.parameters.getProperty (param);		
		if (answer == null)
			lastError = 1;
		return answer;
	}		
	
	//---------------------------
	// NON-PUBLIC IMPLEMENTATION
	//---------------------------
	
	public static final int PROP_ENABLED = 1;
	/**
	 * PROP_ENABLED and PROP_VISIBLE are answered locally by panelFieldGetProp. Every other index
	 * is passed to the field.
	 */
	public static final int PROP_VISIBLE = 2;
	
	public static final int PROP_3 = 3;
	public static final int PROP_4 = 4;
	public static final int PROP_5 = 5;
	public static final int PROP_6 = 6;
	public static final int PROP_7 = 7;
	public static final int PROP_8 = 8;
	public static final int PROP_9 = 9;
	public static final int PROP_10 = 10;
	public static final int PROP_11 = 11;
	public static final int PROP_12 = 12;
	public static final int PROP_13 = 13;
	public static final int PROP_14 = 14;
	public static final int PROP_15 = 15;
	public static final int PROP_16 = 16;	
}
