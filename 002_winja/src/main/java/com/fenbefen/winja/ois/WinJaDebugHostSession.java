/*
 * Wraps a host-session object so that each delegated operation can be timed and, depending on a
 * bit mask, written out as a block of labelled lines to standard output or a file. A static table
 * keyed by session ID gives out one wrapper per session through create, which also switches on
 * put-data caching in the wrapped session. Most host operations follow the same sequence: clear
 * the shared log map, gather the pre-call details the mask asks for, time the delegated call,
 * gather the post-call details, store all eight keys, pass the map to writeLog, then return the
 * delegated result unchanged. The mask starts at zero, so until setLogLevel is called each logged
 * call writes only a blank separator line. The log map holds only the entries of the most recently
 * logged call.
 */
package com.fenbefen.winja.ois;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Both constructors are protected, so callers outside the package or subclasses obtain instances
 * through create. Besides the delegate, each instance holds only its own output writer, mask,
 * output type and log map.
 */
public class WinJaDebugHostSession {

	/**
	 * Maps the String returned by the wrapped session's getID() to its wrapper; in this class,
	 * only create adds entries, and getHostSession reads them.
	 */
	protected static Hashtable sessions = new Hashtable();
	/**
	 * Delegate for every logged method and every pass-through; it stays null after the no-argument
	 * constructor until attachSession sets it, so any host call made before then fails.
	 */
	private WinJaHostSession hostSession;
	/**
	 * Replaced wholesale by setOutputStream or setStandardOutputStream; writeLine is the only
	 * writer and flushes after every line.
	 */
	protected PrintWriter printWriter;
	/**
	 * Shared by every logged method: keys are the names of the LOG_ flag constants spelled as
	 * strings, and each value is the text to print for that section.
	 */
	protected Properties log = new Properties() {
		// A null value, such as a missing screen name, leaves the key out instead of throwing.
		public synchronized Object put(Object key, Object value) {
			// A plain Hashtable throws NullPointerException on a null value, so null is turned
			// into a removal; a key removed this way fails the null check in writeLog, and its
			// section is not printed.
			return value == null ? remove(key) : super.put(key, value);
		}
	};
	
	private Properties spareLog = new Properties();
	/**
	 * Bitwise OR of the LOG_ flags below; it defaults to 0 and only setLogLevel changes it.
	 */
	protected int logLevel;
	
	/**
	 * Each flag is a distinct bit, so they combine by OR: LOG_METHOD_NAME | LOG_RESULT |
	 * LOG_METHOD_DURATION is 1 + 4 + 8 = 13, which prints the name, result and duration lines
	 * only.
	 */
	public static final int LOG_METHOD_NAME = 1;
	public static final int LOG_METHOD_PARAMETERS = 2;
	public static final int LOG_RESULT = 4;
	public static final int LOG_METHOD_DURATION = 8;
	/**
	 * Either dump flag makes hostScreenDump run, costing two extra host calls per dump; these run
	 * outside the timed window, so they do not inflate the logged duration.
	 */
	public static final int LOG_PRE_METHOD_SCREEN_DUMP = 16;
	public static final int LOG_POST_METHOD_SCREEN_DUMP = 32;
	/**
	 * In most wrappers, these two flags each add one extra host query before the delegated call,
	 * also outside the timed window.
	 */
	public static final int LOG_ALL_HOST_FIELDS = 64;
	public static final int LOG_HOST_SCREEN_NAME = 128;
	
	/**
	 * These two codes are plain values, not bit flags; they are only stored in outputType to
	 * record which sink was chosen last.
	 */
	public static final int DEBUG_OUTPUT_STD_OUT = 11;
	public static final int DEBUG_OUTPUT_FILE = 12;
	
	/**
	 * Kept in step with printWriter by setOutputStream and setStandardOutputStream.
	 */
	private int outputType = DEBUG_OUTPUT_STD_OUT;
	
	/**
	 * Gives the writer a default sink at once, so writeLine works even if setOutputStream is never
	 * called.
	 */
	protected WinJaDebugHostSession() {
		this.setStandardOutputStream();
	}
	
	/**
	 * Attaches the session; the log goes to standard output until setOutputStream names a file.
	 */
	protected WinJaDebugHostSession(WinJaHostSession hostSession) {
		// this() runs first so the writer exists before the delegate is attached.
		this();
		this.attachSession(hostSession);
	}
	
	/**
	 * Synchronized on the wrapper; listeners register directly on the wrapped session, and the
	 * call is not logged.
	 */
	public synchronized void addWinJaHostSessionListener(WinJaHostSessionListener winJaHostSessionListener) {
		hostSession.addWinJaHostSessionListener(winJaHostSessionListener);
	}
	
	/**
	 * Factory and registry lookup in one: the ID must be non-null, because Hashtable.get and put
	 * reject null keys. When a wrapper already exists for the ID, it is returned as is, and the
	 * session object passed in this time is not attached to it.
	 */
	public static WinJaDebugHostSession create(WinJaHostSession hostSession) {
		WinJaDebugHostSession wrapper;
		
		// If a wrapper exists for the passed in session, then use that one.  Otherwise create a new wrapper.
		wrapper = (WinJaDebugHostSession)sessions.get(hostSession.getID());
		
		// Turn on HostFieldData Caching
		hostSession.setCacheHostFieldPutData(true);
		
		// The caching switch above runs before this check, so every create call turns caching on
		// again, even when an existing wrapper is reused.
		if (wrapper == null) {		
			wrapper = new WinJaDebugHostSession(hostSession);
			// Registering under the ID is what lets getHostSession and later create calls find
			// this same wrapper.
			sessions.put(hostSession.getID(), wrapper);
		} 
	
		return wrapper;
	}
	
	/**
	 * Pass-through with no logging; it pairs with the put-data caching that create enables.
	 */
	public void flushHostFieldPutDataCache() {
		hostSession.flushHostFieldPutDataCache();
	}
	
	
	/**
	 * Returns null for any ID that has not gone through create.
	 */
	public static WinJaDebugHostSession getHostSession(String sessionID) {
		return (WinJaDebugHostSession)sessions.get(sessionID);		
	}
	
	/**
	 * Flushing after every line pushes the text through the BufferedOutputStream used for file
	 * output, so each line is visible as soon as it is written.
	 */
	protected void writeLine(String line) {	
		printWriter.println(line);
		printWriter.flush();
	}
	
	/**
	 * Prints sections in a fixed order, whatever the order of the put calls. A section needs both
	 * its mask bit and a non-null value. An empty string still prints its label, so with
	 * LOG_METHOD_PARAMETERS set, a no-argument method yields the line "Parameters: ".
	 */
	protected void writeLog(Properties properties) {
		// Write the required log properties to the output stream
		if ((logLevel & LOG_METHOD_NAME) > 0) {
			if (properties.get("LOG_METHOD_NAME") != null) {
				writeLine(properties.get("LOG_METHOD_NAME").toString());
			}
		}
		
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			if (properties.get("LOG_METHOD_PARAMETERS") != null) {
				writeLine("Parameters: " + properties.get("LOG_METHOD_PARAMETERS").toString());
			}
		}
		
		if ((logLevel & LOG_RESULT) > 0) {
			if (properties.get("LOG_RESULT") != null) {
				writeLine("Result: " + properties.get("LOG_RESULT").toString());
			}
		}

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			if (properties.get("LOG_METHOD_DURATION") != null) {
				writeLine("Duration: " + properties.get("LOG_METHOD_DURATION").toString());
			}
		}
		
		// Each dump prints its heading on one line and the multi-line dump text on the next.
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			if (properties.get("LOG_PRE_METHOD_SCREEN_DUMP") != null) {
				writeLine("Pre Method Screen Dump:");
				writeLine(properties.get("LOG_PRE_METHOD_SCREEN_DUMP").toString());
			}
		}
		
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP) > 0) {
			if (properties.get("LOG_POST_METHOD_SCREEN_DUMP") != null) {
				writeLine("Post Method Screen Dump:");
				writeLine(properties.get("LOG_POST_METHOD_SCREEN_DUMP").toString());
			}
		}
		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {
			if (properties.get("LOG_ALL_HOST_FIELDS") != null) {
				writeLine("Available HostField Names: " + properties.get("LOG_ALL_HOST_FIELDS").toString());
			}
		}
		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			if (properties.get("LOG_HOST_SCREEN_NAME") != null) {
				writeLine("HostScreen Name: " + properties.get("LOG_HOST_SCREEN_NAME").toString());
			}	
		}
		
		// The blank separator line is written for every block, even when the mask is 0 and nothing
		// else was printed.
		writeLine(new String());
	}
	
	/**
	 * Reads nothing from the host, because the session is being disposed; every section that needs
	 * screen data gets fixed placeholder text, and the result is logged as "".
	 */
	public void dispose() {
		
		log.clear();
		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "dispose()";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = "";
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = "SESSION STOPPED - NO HOSTFIELDS AVAILABLE";
		}		
		
		// Only the delegated call sits between the two clock reads; a start of 1000 and a stop of
		// 1250 give the logged text "250" milliseconds.
		long startTime = System.currentTimeMillis();
		hostSession.dispose();
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = "SESSION STOPPED - NO HOSTFIELDS AVAILABLE";
		}		
		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = "SESSION STOPPED - NO HOSTFIELDS AVAILABLE";
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = "SESSION STOPPED - NO HOSTSCREENNAME AVAILABLE";
		}		

		// Every key is put even when its bit is off; the value is then an empty string.
		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", "");
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);
	}
	
	/**
	 * Reference identity only; because create hands out one wrapper per ID, two create calls with
	 * the same ID return objects that compare true here.
	 */
	public boolean isSameSession(WinJaDebugHostSession compareSession) {
		
		if (this == compareSession) {
			return true;
		}

		return false;
	}
	
	/**
	 * Static pass-throughs such as this one, getVersion, getIDs and getSessionCount go straight to
	 * WinJaHostSession and write nothing to the log.
	 */
	public static String getErrorText(int error_code) {
		return WinJaHostSession.getErrorText(error_code);
	}
	
	public int getHostConnectedStatus() {
		return hostSession.getHostConnectedStatus();
	}
	
	/**
	 * Turns a return code into its constant name for the int-result wrappers, which log it as
	 * "value - name". The case labels are constants from WinJaHostSession, so Java requires them
	 * to be distinct compile-time constants.
	 */
	public String errorName(int value) {
		String name = new String();
		
		switch (value) {
		    case WinJaHostSession.GF_ERROR_HOST_FIELD_PROTECTED :
				name = "GF_ERROR_HOST_FIELD_PROTECTED";
				break;
			case WinJaHostSession.GF_ERROR_GENERAL :
				name = "GF_ERROR_GENERAL";
				break;
			case WinJaHostSession.GF_ERROR_SESSION_NOT_CREATED :
				name = "GF_ERROR_SESSION_NOT_CREATED";
				break;
			case WinJaHostSession.GF_ERROR_INVALID_FIELD_NAME :
				name = "GF_ERROR_INVALID_FIELD_NAME";
				break;
			case WinJaHostSession.GF_ERROR_MEMORY_UNAVAILABLE :
				name = "GF_ERROR_MEMORY_UNAVAILABLE";
				break;
			case WinJaHostSession.GF_ERROR_BAD_ARG :
				name = "GF_ERROR_BAD_ARG";
				break;
			case WinJaHostSession.GF_ERROR_SESSION_BUSY :
				name = "GF_ERROR_SESSION_BUSY";
				break;
			case WinJaHostSession.GF_ERROR_HANDLE_INVALID :
				name = "GF_ERROR_HANDLE_INVALID";
				break;
			case WinJaHostSession.GF_ERROR_FILE_CREATE :
				name = "GF_ERROR_FILE_CREATE";
				break;
			case WinJaHostSession.GF_ERROR_EVENT_INVALID :
				name = "GF_ERROR_EVENT_INVALID";
				break;
			case WinJaHostSession.GF_ERROR_EXIST :
				name = "GF_ERROR_EXIST";
				break;
			case WinJaHostSession.GF_ERROR_DDE_FAILED :
				name = "GF_ERROR_DDE_FAILED";
				break;
			case WinJaHostSession.GF_ERROR_FILE_OPEN :
				name = "GF_ERROR_FILE_OPEN";
				break;
			case WinJaHostSession.GF_ERROR_FILE_READ :
				name = "GF_ERROR_FILE_READ";
				break;
			case WinJaHostSession.GF_ERROR_FILE_WRITE :
				name = "GF_ERROR_FILE_WRITE";
				break;
			case WinJaHostSession.GF_ERROR_COM :
				name = "GF_ERROR_COM";
				break;
			case WinJaHostSession.GF_ERROR_BUFFER_TOO_SMALL :
				name = "GF_ERROR_BUFFER_TOO_SMALL";
				break;
			case WinJaHostSession.GF_ERROR_NAME_NOT_AVAILABLE :
				name = "GF_ERROR_NAME_NOT_AVAILABLE";
				break;
			case WinJaHostSession.GF_ERROR_ONLY_FROM_API :
				name = "GF_ERROR_ONLY_FROM_API";
				break;
			case WinJaHostSession.GF_ERROR_SESSION_LOCKED :
				name = "GF_ERROR_SESSION_LOCKED";
				break;
			case WinJaHostSession.GF_ERROR_NOT_ACTIVE :
				name = "GF_ERROR_NOT_ACTIVE";
				break;
			case WinJaHostSession.GF_ERROR_NOTFOUND :
				name = "GF_ERROR_NOTFOUND";
				break;
			case WinJaHostSession.GF_ERROR_NOT_CONNECTED :
				name = "GF_ERROR_NOT_CONNECTED";
				break;
			case WinJaHostSession.GF_ERROR_NO_APPLICATION :
				name = "GF_ERROR_NO_APPLICATION";
				break;
			case WinJaHostSession.GF_ERROR_OIA_NO_MESSAGE :
				name = "GF_ERROR_OIA_NO_MESSAGE";
				break;
			case WinJaHostSession.GF_ERROR_ONLY_FROM_DLL :
				name = "GF_ERROR_ONLY_FROM_DLL";
				break;
			case WinJaHostSession.GF_ERROR_SESSION :
				name = "GF_ERROR_SESSION";
				break;
			case WinJaHostSession.GF_ERROR_CANNOT_READ_DATA :
				name = "GF_ERROR_CANNOT_READ_DATA";
				break;
			case WinJaHostSession.GF_ERROR_TIMEOUT :
				name = "GF_ERROR_TIMEOUT";
				break;
			case WinJaHostSession.GF_OK :
				name = "GF_OK";
				break;
			// A code that matches none of the constants above, for example an unexpected negative
			// value, is labelled "UNDEFINED ERROR" instead of throwing.
			default :
				name = "UNDEFINED ERROR";
				break;
		}
		return name;
	}
	
	/**
	 * Pass-through; unlike the host operations below, it is not timed or logged.
	 */
	public int getLastErrorcode() {
		return hostSession.getLastErrorcode();
	}
	
	public static String getVersion() {
		return WinJaHostSession.getVersion();
	}
	
	public String getID() {
		return hostSession.getID();
	}
	
	public static String[] getIDs() {
		return WinJaHostSession.getIDs();
	}
	
	/**
	 * Returns the live map, not a copy, so the next logged call clears and refills what the caller
	 * holds; copy it if the entries must be kept.
	 */
	public Properties getLog() {	
		return log;
	}
	
	public static int getSessionCount() {
		return WinJaHostSession.getSessionCount();
	}
	
	/**
	 * Follows the standard sequence; the int result is logged as a bare number, with no name
	 * lookup through errorName.
	 */
	public int hostCodepageGet() {
		
		log.clear();
		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostCodepageGEt()";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = "";
		}		
		// Pre-call reads happen before startTime is taken, so the cost of dumps and field queries
		// is excluded from the duration.
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		// The delegated call is the only thing timed; its value is returned unchanged after
		// logging.
		int result = hostSession.hostCodepageGet();
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", String.valueOf(result));
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * A null cursor point is logged as "" but is still returned as null.
	 */
	public java.awt.Point hostCursorGet() {
		
		log.clear();
		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostCursorGet()";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = "";
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		java.awt.Point result = hostSession.hostCursorGet();
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		

		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		// Point.toString gives text such as "java.awt.Point[x=3,y=10]"; the null check avoids
		// calling it on null.
		log.put("LOG_RESULT", result == null ? "" : result.toString());
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * When LOG_METHOD_PARAMETERS is set, toPoint must be non-null, because toString is called on
	 * it before the host call.
	 */
	public int hostCursorPut(java.awt.Point toPoint) {
		
		log.clear();
		
		int result = 0;		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostCursorPut(Point hostCursor)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = toPoint.toString();
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostCursorPut(toPoint);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		// A result equal to, say, GF_ERROR_NOT_CONNECTED is logged as that code's number followed
		// by " - GF_ERROR_NOT_CONNECTED".
		log.put("LOG_RESULT", new String(String.valueOf(result) + " - " + errorName(result)));
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * Same sequence; a null Dimension is logged as "" and returned as null.
	 */
	public java.awt.Dimension hostDimensionsGet() {
		
		log.clear();
		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostDimensionsGet()";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = "";
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		java.awt.Dimension result = hostSession.hostDimensionsGet();
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", result == null ? "" : result.toString());
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * The field name is logged as given; if it is null, the parameters value is null, and the log
	 * override drops that key, so no Parameters line appears.
	 */
	public String hostFieldGetData(String hostFieldName) {
		
		log.clear();
		
		String result = new String();		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostFieldGetData(String hostFieldName)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = hostFieldName;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostFieldGetData(hostFieldName);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		

		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		// A null result from the host becomes "" only in the log; the caller still receives null.
		log.put("LOG_RESULT", result == null ? "" : result);
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * Parameters join the name and separator, so ("LIST", ';') is logged as "LIST, ;".
	 */
	public String hostFieldGetAllLineData(String hostFieldName,char sep) {
		
		log.clear();
		
		String result = new String();		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostFieldGetAllLineData(String hostFieldName, char separator)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = hostFieldName+", "+sep;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostFieldGetAllLineData(hostFieldName,sep);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		

		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", result == null ? "" : result);
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * Parameters join the field name and line number, so ("ADDR", 2) is logged as "ADDR, 2".
	 */
	public String hostFieldGetLineData(String hostFieldName,int lineNumber) {
		
		log.clear();
		
		String result = new String();		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostFieldGetLineData(String hostFieldName, int line)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = hostFieldName+", "+lineNumber;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostFieldGetLineData(hostFieldName,lineNumber);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		

		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", result == null ? "" : result);
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * Decodes the returned value into readable text, using the property code that was asked for,
	 * before logging "value text".
	 */
	public int hostFieldGetProp(String hostFieldName,int propcode) {
		
		log.clear();
		
		int result = 0;		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostFieldGetProp(String hostFieldName, int property)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = hostFieldName+", "+propcode;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		// Decode the property ..
		String decodeText = new String();
		long startTime = System.currentTimeMillis();
		result = hostSession.hostFieldGetProp(hostFieldName,propcode);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		// The outer switch tests the requested propcode, not the result. Any propcode other than
		// 1, 2 or 3 leaves decodeText empty, so a result of 7 is logged as "7 " with a trailing
		// space.
		switch(propcode) {
			// Property codes 1 and 2 share the same 0 → "No", 1 → "Yes" reading; any other result
			// falls to the default text.
			case 1 : {
				switch (result) {
					case 0 : 
						decodeText = "No";
						break;
					case 1 :
						decodeText = "Yes";
						break;
					default :
						decodeText = "returned property code not recognised"; 								
				}
				break;
			}
			case 2 : {
				switch (result) {
					case 0 : 
						decodeText = "No";
						break;
					case 1 :
						decodeText = "Yes";
						break;
					default :
						decodeText = "returned property code not recognised"; 								
				}
				break;
			}
			// Only the listed result values are named; 6 and 7 have no case and fall to the
			// default text, as does anything above 10.
			case 3 : {
				switch (result) {
					case 0 : 
						decodeText = "unknown";
						break;
					case 1 :
						decodeText = "alphanumeric";
						break;
					case 2 :
						decodeText = "numeric only [0-9]";
						break;
					case 3 :
						decodeText = "limited alphanumeric [upper/lower case, . - and space]";
						break;
					case 4 :
						decodeText = "numeric [0-9 , . + - and space]";
						break;
					case 5 :
						decodeText = "signed numeric [0-9 + -]";
						break;
					case 8 :
						decodeText = "DBCS only";
						break;
					case 9 :
						decodeText = "no DBCS allowed";
						break;
					case 10 :
						decodeText = "all DBCS or no DBCS whatsoever";
						break;
					default :
						decodeText = "returned property code not recognised"; 								
				}
				break;
			}

		}

		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		// For propcode 3 and a result of 2, this stores "2 numeric only [0-9]".
		log.put("LOG_RESULT", new String(String.valueOf(result)+" "+decodeText));
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * Parameters are joined with ", ", so ("NAME", 3, "ABC") is logged as "NAME, 3, ABC".
	 */
	public int hostFieldPutData(String hostFieldName,int startPos,String hostFieldData) {
		
		log.clear();
		
		int result = 0;		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostFieldPutData(String hostFieldName, int line, String hostFieldData)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = hostFieldName+", "+(new Integer(startPos).toString())+", "+hostFieldData;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostFieldPutData(hostFieldName,startPos,hostFieldData);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		// The int result goes through errorName, like the other int-returning host writes.
		log.put("LOG_RESULT", new String(String.valueOf(result) + " - " + errorName(result)));
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * The list string is logged exactly as passed, with no splitting.
	 */
	public String hostFieldlistGetData(String hostListValue) {
		
		log.clear();
		
		String result = new String();		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostFieldlistGetData(String hostFieldNames)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = hostListValue;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostFieldlistGetData(hostListValue);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", result == null ? "" : result);
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * With LOG_ALL_HOST_FIELDS set, the same host query runs twice: once untimed for the log
	 * section, and once timed for the result.
	 */
	public String hostNameAllFieldsGet() {
		
		log.clear();
		
		String result = new String();		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostNameAllFieldsGet()";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = "";
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostNameAllFieldsGet();
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", result == null ? "" : result);
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * Standard sequence; a null result is logged as "" and returned as null.
	 */
	public String hostNameFieldGet() {
		
		log.clear();
		
		String result = new String();		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostNameFieldGet()";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = "";
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostNameFieldGet();
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		

		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", result == null ? "" : result);
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * Differs from the standard sequence: no separate screen-name query is made, the screen name
	 * section is filled from this call's own result, and null dumps or field lists become "" so
	 * their sections still print.
	 */
	public String hostNameScreenGet() {
		
		log.clear();
		
		String result = new String();		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostNameScreenGet()";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = "";
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
			// A null dump becomes "", which keeps the key present; writeLog then prints the
			// heading followed by an empty line.
			if (preMethodScreenDump == null || preMethodScreenDump.length() == 0) {
				preMethodScreenDump = "";
			}
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
			if (allHostFields == null || allHostFields.length() == 0) {
				allHostFields = "";
			}
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostNameScreenGet();
		long stopTime = System.currentTimeMillis();		
		
		// A null screen name is turned into "" here, so "" is both logged and returned.
		if (result == null) {
			result = "";	
		}

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		// Reuses the result, instead of a second host query, so the logged screen name always
		// matches the returned one.
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = result;
		}		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		// An empty or null post-call dump is logged as "N/A", while the pre-call one above becomes
		// "".
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP) > 0) {
			postMethodScreenDump = hostScreenDump();
			if (postMethodScreenDump == null || postMethodScreenDump.length() == 0) {
				postMethodScreenDump = "N/A";
			}		
		}

		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", result);
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * Builds a rectangle from (1,1) with the reported dimensions, so 80 by 24 gives x=1, y=1,
	 * width=80, height=24. It reads that area and frames it between two asterisk banner lines.
	 * Only the opening banner ends with CRLF, and a null screen string is appended by StringBuffer
	 * as the text "null".
	 */
	protected String hostScreenDump() {
		Dimension dimension = hostSession.hostDimensionsGet();
		Rectangle rectangle = new Rectangle(new Point(1,1), dimension);
		String screen = hostSession.hostScreenGetRect(rectangle);
		StringBuffer buf = new StringBuffer("*********************************************************************************\r\n");
		buf.append(screen);
		buf.append("*********************************************************************************");

		return buf.toString();
	}
	
	/**
	 * The row offset is logged as its decimal text, and the row string from the host is returned
	 * unchanged.
	 */
	public String hostScreenGetLine(int rowOffset) {
		
		log.clear();
		
		String result = new String();		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostScreenGetLine(int row)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = (new Integer(rowOffset).toString());
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostScreenGetLine(rowOffset);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", result == null ? "" : result);
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * When LOG_METHOD_PARAMETERS is set, hostPos must be non-null; Point(2,5) with length 10 is
	 * logged as "java.awt.Point[x=2,y=5], 10".
	 */
	public String hostScreenGetRaw(java.awt.Point hostPos,int length) {
		
		log.clear();
		
		String result = new String();		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostScreenGetRaw(Point hostPos, int length)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = hostPos.toString()+", "+length;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostScreenGetRaw(hostPos,length);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", result == null ? "" : result);
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * hostRect must be non-null when parameters are logged; its toString gives text such as
	 * "java.awt.Rectangle[x=1,y=1,width=80,height=24]".
	 */
	public String hostScreenGetRect(java.awt.Rectangle hostRect) {
		
		log.clear();
		
		String result = new String();		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostScreenGetRect(Rectangle hostRect)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = hostRect.toString();
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostScreenGetRect(hostRect);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", result == null ? "" : result);
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * Same sequence as hostScreenGetRaw, with the same parameter format and null handling.
	 */
	public String hostScreenGetString(java.awt.Point hostPos,int length) {
		
		log.clear();
		
		String result = new String();		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostScreenGetString(Point hostPos, int length)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = hostPos.toString()+", "+length;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostScreenGetString(hostPos,length);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", result == null ? "" : result);
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * The only logged method that holds the wrapper's monitor; it shares that lock with listener
	 * add and remove. Other logged methods can still run at the same time and refill the shared
	 * log map.
	 */
	public synchronized int hostScreenPutString(String hostString) {
		
		log.clear();
		
		int result = 0;		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostScreenPutString(String hostString)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = hostString;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostScreenPutString(hostString);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		// The written text is logged as given, and the return code is logged as "value - name".
		log.put("LOG_RESULT", new String(String.valueOf(result) + " - " + errorName(result)));
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * The key name is logged raw, and the return code goes through errorName like the other int
	 * results.
	 */
	public int hostScreenSendKey(String namedKey) {
		
		log.clear();
		
		int result = 0;		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostScreenSendKey(String named_key)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = namedKey;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostScreenSendKey(namedKey);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", new String(String.valueOf(result) + " - " + errorName(result)));
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * Unlike the other int-returning wrappers, LOG_RESULT holds only the decoded status text, not
	 * the number; the number is still returned unchanged.
	 */
	public int hostSessionQueryStatus(boolean delay) {
		
		log.clear();
		
		int result = 0;		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostSessionQueryStatus(boolean delay)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			// A boolean parameter is logged as "true" or "false".
			parameters = (new Boolean(delay).toString());
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		// Decode the status ..
		String decodeText = new String();
		long startTime = System.currentTimeMillis();
		result = hostSession.hostSessionQueryStatus(delay);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		// A result of 3, for example, is logged as the operator-error text; values outside 0 to 4
		// get the default text.
		switch(result) {
			case 0 : {
				decodeText = "GF_OK";
				break;
			}
			case 1 : {
				decodeText = "GF_STATUS_BUSY - Screen is in Input Inhibit state.";
				break;
			}
			case 2 : {
				decodeText = "GF_STATUS_EXTERNAL - Screen is in normal unlocked state awaiting input.  Delay was not applied since WinJa is connected via external emulator.";
				break;
			}
			case 3 : {
				decodeText = "GF_STATUS_HOST_OPERATOR_ERROR - Screen is waiting for the operator to clear an input error by pressing RESET key";
				break;
			}
			case 4 : {
				decodeText = "GF_STATUS_INTERNAL - Screen is in the normal unlocked state.  Delay, if requested, has been applied.";
				break;
			}
			default : {
				decodeText = "returned property code not recognised";
				break;
			}
		}

		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", decodeText);
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * No pre-call screen data is read; the screen name, field list and post dump are all read
	 * after the wait, so they describe the screen reached and are excluded from the duration.
	 */
	public String hostWaitForScreen(String ruleName,int timeout) {
		
		log.clear();
		
		String result = new String();		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "hostWaitForScreen(String screen_names, int timeout_value)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = ruleName+", "+timeout;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = "HOSTWAITFORSCREEN - NO PRE METHOD SCREEN DUMP AVAILABLE";
		}		
		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.hostWaitForScreen(ruleName,timeout);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		
		// A null result is replaced before logging and is also returned as "", so callers never
		// receive null here.
		if (result == null) {
			result = "";	
		}

		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
			if (hostScreenName == null || hostScreenName.length() == 0) {
				hostScreenName = "";
			}
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		// Unlike hostNameScreenGet, an empty post dump here stays "", not "N/A".
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP) > 0) {
			postMethodScreenDump = hostScreenDump();
			if (postMethodScreenDump == null || postMethodScreenDump.length() == 0) {
				postMethodScreenDump = "";	
			}
		}

		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", result);
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * The boolean result is logged as "true" or "false" and returned unchanged.
	 */
	public boolean isRunning() {
		
		log.clear();
		
		int result = 0;		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "isRunning()";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = "";
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		boolean booleanResult = hostSession.isRunning();
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", new Boolean(booleanResult).toString());
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return booleanResult;
	}
	/**
	 * Synchronized on the same monitor as the add method and hostScreenPutString.
	 */
	public synchronized void removeWinJaHostSessionListener(WinJaHostSessionListener winJaHostSessionListener) {
		hostSession.removeWinJaHostSessionListener(winJaHostSessionListener);
	}
	
	/**
	 * The script call is followed by hostSession.waitII(-1) inside the timed window, so the logged
	 * duration covers both calls; the wait's return value is ignored and the result is logged as
	 * "".
	 */
	public void scriptCall(java.lang.String scriptName) {
		
		log.clear();
		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "scriptCall(String script_name)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = scriptName;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		hostSession.scriptCall(scriptName);
		// Any change to this wait argument changes what the logged duration measures.
		hostSession.waitII( -1);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", "");
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		writeLog(log);

	}
	/**
	 * The screen name is read only after the script and wait have run, while the field list is
	 * read before; the full script text is logged as the parameter.
	 */
	public void scriptExec(java.lang.String scriptCode) {
		
		log.clear();
		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "scriptExec(String script)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = scriptCode;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		long startTime = System.currentTimeMillis();
		hostSession.scriptExec(scriptCode);
		hostSession.waitII( -1);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		

		// Reading the name after the call means this section shows the screen left by the script.
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", "");
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		writeLog(log);

	}
	/**
	 * Returns whatever the host gives for the variable; a null value is logged as "" and returned
	 * as null.
	 */
	public java.lang.Object scriptGlobalGet(java.lang.String varName) {
		
		log.clear();
		
		Object result = new Object();		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "scriptGlobalGet(String var_name)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = varName;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.scriptGlobalGet(varName);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			// The post-call dump is a copy of the pre-call text, not a second screen read; if only
			// the post bit is set, it stays "".
			postMethodScreenDump = preMethodScreenDump;
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", result == null ? "" : result.toString());
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		writeLog(log);

		return result;
	}
	/**
	 * The String overload logs "name, value" through concatenation, so a null value is logged as
	 * "null".
	 */
	public void scriptGlobalSet(java.lang.String varName,java.lang.String varValue) {
		
		log.clear();
		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "scriptGlobalSet(String var_name, String var_value)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = varName+", "+varValue;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		hostSession.scriptGlobalSet(varName,varValue);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = preMethodScreenDump;
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", "");
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		writeLog(log);

	}
	/**
	 * Same as the String overload; the int is appended as decimal text, so ("N", 42) is logged as
	 * "N, 42".
	 */
	public void scriptGlobalSet(java.lang.String varName,int varValue) {
		
		log.clear();
		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "scriptGlobalSet(String var_name, int var_value)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = varName+", "+varValue;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		hostSession.scriptGlobalSet(varName,varValue);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = preMethodScreenDump;
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", "");
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		writeLog(log);

	}
	/**
	 * The StringBuffer gives the same text as concatenation: ("COUNT", 5000000000L) is logged as
	 * "COUNT, 5000000000", and a null name becomes "null".
	 */
	public void scriptGlobalSet(java.lang.String varName,long varValue) {
		
		log.clear();
		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "scriptGlobalSet(String var_name, long var_value)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = (new StringBuffer(String.valueOf(varName)).append(", ").append(varValue).toString());
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		hostSession.scriptGlobalSet(varName,varValue);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = preMethodScreenDump;
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", "");
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		writeLog(log);

	}
	/**
	 * Unlike the other overloads, the field list and screen name are read after the call here, so
	 * they reflect the screen once the value is set.
	 */
	public void scriptGlobalSet(java.lang.String varName,float varValue) {
		
		log.clear();
		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "scriptGlobalSet(String var_name, float var_value)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = (new StringBuffer(String.valueOf(varName)).append(", ").append(varValue).toString());
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		long startTime = System.currentTimeMillis();
		hostSession.scriptGlobalSet(varName,varValue);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = preMethodScreenDump;
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", "");
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		writeLog(log);

	}
	/**
	 * Same sequence as the int overload; the double uses Java's default formatting, so 1.5 is
	 * logged as "name, 1.5".
	 */
	public void scriptGlobalSet(java.lang.String varName,double varValue) {
		
		log.clear();
		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "scriptGlobalSet(String var_name, double var_value)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = (new StringBuffer(String.valueOf(varName)).append(", ").append(varValue).toString());
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		hostSession.scriptGlobalSet(varName,varValue);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = preMethodScreenDump;
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", "");
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		writeLog(log);

	}
	/**
	 * Like scriptCall, the event is followed by waitII(-1) inside the timed window, and the result
	 * is logged as "".
	 */
	public void serverEventLog(java.lang.String eventName) {
		
		log.clear();
		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "serverEventLog(String event_name)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = eventName;
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
		}		
		
		long startTime = System.currentTimeMillis();
		hostSession.serverEventLog(eventName);
		hostSession.waitII( -1);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		


		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", "");
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		writeLog(log);

	}
	/**
	 * Pass-through returning the host's code; it is not logged.
	 */
	public int setCacheHostFieldPutData(boolean value) {
		return hostSession.setCacheHostFieldPutData(value);
	}
	
	/**
	 * A negative mask is clamped to 0, so -1 turns all logging off rather than on; higher bits
	 * above 128 are stored but never tested by writeLog.
	 */
	public void setLogLevel(int logLevel) {
		if (logLevel < 0) {
			this.logLevel = 0;
		} else {
			this.logLevel = logLevel;
		}
	}

	/**
	 * FileOutputStream(File) creates the file or truncates an existing one. If it cannot be
	 * opened, the FileNotFoundException is caught as an IOException and output falls back to
	 * standard output.
	 */
	public void setOutputStream(File file) {
		
		try {
			this.printWriter = new PrintWriter(new BufferedOutputStream(new FileOutputStream(file)));
			// outputType changes only after the writer has been built, so a failed open never
			// marks the file sink as active.
			outputType = DEBUG_OUTPUT_FILE;
		} catch (IOException e) {
			this.setStandardOutputStream();
		}
		
	}
	
	/**
	 * Replaces the delegate only; the registry entry stays under whatever ID it was stored with in
	 * create.
	 */
	protected void attachSession(WinJaHostSession hostSession) {
		
		this.hostSession = hostSession;		
	}
	
	/**
	 * Each call wraps System.out in a new PrintWriter and marks the output type as standard
	 * output.
	 */
	public void setStandardOutputStream() {
		this.printWriter = new PrintWriter(System.out);
		outputType = DEBUG_OUTPUT_STD_OUT;
	}
	
	/**
	 * Reads nothing from the host before or after, since no screen exists yet; placeholder text
	 * fills the screen sections. The result is logged as "value, text" using getErrorText, not
	 * errorName.
	 */
	public int startSession() {
			
		log.clear();
		
		int result = 0;		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = "SESSION STARTING - NO SCREENDUMP AVAILABLE";
		}				
		
		long startTime = System.currentTimeMillis();
		result = hostSession.startSession();
		long stopTime = System.currentTimeMillis();		
		
		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "startSession()";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = "";
		}		
		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = "SESSION STARTING - NO HOSTFIELDS AVAILABLE";
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = "SESSION STARTING - NO HOSTSCREENNAME AVAILABLE";
		}		
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP) > 0) {
			postMethodScreenDump = "SESSION STARTING - NO SCREENDUMP AVAILABLE";
		}		

		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", new String(String.valueOf(result)+ ", " + getErrorText(result)));
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	
	/**
	 * The pre-call dump is read from the live screen before stopping; fields, screen name and post
	 * dump use placeholder text, because the session is gone afterwards.
	 */
	public int stopSession() {
		
		log.clear();
		
		int result = 0;		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		
		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "stopSession()";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = "";
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = hostScreenDump();
		}		
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = "SESSION STOPPED - NO HOSTFIELDS AVAILABLE";
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = "SESSION STOPPED - NO HOSTSCREENNAME AVAILABLE";
		}		
		
		long startTime = System.currentTimeMillis();
		result = hostSession.stopSession();	
		long stopTime = System.currentTimeMillis();		
	
		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP)> 0) {
			postMethodScreenDump = "SESSION STOPPED - NO SCREENDUMP AVAILABLE";
		}			
		
		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		// Like startSession, the code is described by getErrorText and joined with ", ".
		log.put("LOG_RESULT", new String(String.valueOf(result)+ ", " + getErrorText(result)));
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
	/**
	 * No screen data is read before the wait. The field list, screen name and post dump are read
	 * afterwards, so they show the screen once the wait ends; the initial -1 is always overwritten
	 * by the host's return value.
	 */
	public int waitII(int timeout) {
		
		log.clear();
		
		int result = -1;		
		String methodName = new String();		
		String parameters = new String();		
		String preMethodScreenDump = new String();		
		String postMethodScreenDump = new String();		
		String allHostFields = new String();		
		String hostScreenName = new String();		
		String methodDuration = new String();		

		if ((logLevel & LOG_METHOD_NAME) > 0) {
			methodName = "waitII (int timeout_value)";
		}				
		if ((logLevel & LOG_METHOD_PARAMETERS) > 0) {
			parameters = (new Integer(timeout)).toString();
		}		
		if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0) {
			preMethodScreenDump = "WAITII - NO PRE METHOD SCREEN DUMP  AVAILABLE";
		}		
		
	
		
		long startTime = System.currentTimeMillis();
		result = hostSession.waitII(timeout);
		long stopTime = System.currentTimeMillis();		

		if ((logLevel & LOG_METHOD_DURATION) > 0) {
			methodDuration = new Long(stopTime - startTime).toString();
		}				
		// Null or empty field lists and screen names become "", which keeps their sections printed
		// with an empty value.
		if ((logLevel & LOG_ALL_HOST_FIELDS) > 0) {		
			allHostFields = hostSession.hostNameAllFieldsGet();
			if (allHostFields == null || allHostFields.length() == 0) {
				allHostFields = "";
			}
		}		
		if ((logLevel & LOG_HOST_SCREEN_NAME) > 0) {
			hostScreenName = hostSession.hostNameScreenGet();
			if (hostScreenName == null || hostScreenName.length() == 0) {
				hostScreenName = "";
			}
		}		
		
		if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP) > 0) {
			postMethodScreenDump = hostScreenDump();
		}		
		
		log.put("LOG_METHOD_NAME", methodName);
		log.put("LOG_METHOD_PARAMETERS", parameters);
		log.put("LOG_RESULT", new String(String.valueOf(result) + " - " + errorName(result)));
		log.put("LOG_METHOD_DURATION", methodDuration);
		log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
		log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
		log.put("LOG_ALL_HOST_FIELDS", allHostFields);
		log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
		
		writeLog(log);

		return result;
	}
}
