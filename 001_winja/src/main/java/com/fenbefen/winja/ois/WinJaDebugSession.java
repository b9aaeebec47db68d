package com.fenbefen.winja.ois;

import java.io.PrintWriter;

/**
 * Debug wrapper around a WinJaSession.
 * Each wrapped call is forwarded to the session, and the method name,
 * parameters, result, duration, screen dumps and host field/screen names
 * are collected and written to the log.
 * Which values are collected is controlled by the bits of the inherited log flags:
 * <ul>
 *  <li>0x01 method name
 *  <li>0x02 method parameters
 *  <li>0x08 method duration
 *  <li>0x10 screen dump before the call
 *  <li>0x20 screen dump after the call
 *  <li>0x40 all host fields before the call
 *  <li>0x80 host screen name before the call
 * </ul>
 */

public class WinJaDebugSession extends WinJaDebugHostSession {

	public static final int OPTION_1 = 1;
	public static final int OPTION_2 = 2;
	public static final int OPTION_3 = 3;
	public static final int OPTION_4 = 4;
	public static final int OPTION_5 = 5;
	public static final int OPTION_6 = 6;
	public static final int OPTION_7 = 7;
	public static final int OPTION_8 = 8;
	public static final int OPTION_9 = 9;
	public static final int OPTION_10 = 10;
	
	private WinJaSession winJaSession;

	/**
	 * Returns the debug wrapper already registered under the session's id, so repeated calls for
	 * one session share a single wrapper and its log settings; a new wrapper is created and
	 * registered only on the first call for an id.
	 */
	public static WinJaDebugSession create(WinJaSession winJaSession) {
		WinJaDebugSession wds = null;
		// The session id is the lookup key, so two distinct session objects reporting the same id
		// share one wrapper, and the wrapper stays bound to whichever session was registered
		// first.
		wds = (WinJaDebugSession)sessions.get(winJaSession.getID());
		if (wds == null) {
			wds = new WinJaDebugSession(winJaSession);
			sessions.put(winJaSession.getID(), wds);
		}
		return wds;
	}

	/**
	 * Leaves the wrapped session unset; any forwarding method called on such an instance would
	 * dereference a null session.
	 */
	private WinJaDebugSession() {
		
	}

	/**
	 * Binds the wrapped session before anything else, because every forwarding method dereferences
	 * it.
	 */
	protected WinJaDebugSession(WinJaSession s) {
		setSession(s);
		// Log output goes to standard output unless the inherited writer is replaced later.
		printWriter = new PrintWriter( System.out );
	}

	public int getLastErrorcode() {
		return winJaSession.getLastErrorcode();
	}

	/**
	 * Retrieve the debug session registered under the specified id.
	 *
	 * @param id the id of the session object.
	 * @return a (possibly <code>null</code>) WinJaDebugSession reference
	 */
	public static WinJaDebugSession getSession(String id) {
		// Yields null when no wrapper was created for the id through create.
		WinJaDebugSession sess = (WinJaDebugSession)sessions.get(id);
		return sess;
	}
	/**
	 * Keeps the local reference and the inherited host-session attachment pointing at the same
	 * session; replacing only one would make logged screen dumps and forwarded calls refer to
	 * different sessions.
	 */
	public void setSession(WinJaSession winJaSession) {
		this.winJaSession = winJaSession;
		super.attachSession( winJaSession );
	}

	/**
	 * readParameterString
	 *
	 * @param param_name a parameter
	 */
	public String readParameterString(String param_name) {
		// Every log value starts as an empty string, so a cleared flag bit still writes an empty
		// entry rather than null or a value left from an earlier call.
		String methodName = new String();
		String methodParameters = new String();
		String preMethodScreenDump = new String();
		String postMethodScreenDump = new String();
		String allHostFields = new String();
		String hostScreenName = new String();
		String methodDuration= new String();

		if ((logFlags&0x01)>0)
		methodName = "readParameterString(String parameter_name)";

		if ((logFlags&0x02)>0)
		methodParameters = param_name;

		// Screen dump, host fields and screen name are gathered before the call so they show the
		// state the call acted on.
		if ((logFlags&0x10)>0)
		preMethodScreenDump = hostScreenDump();

		if ((logFlags&0x40)>0)
		allHostFields = winJaSession.hostNameAllFieldsGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		// Only the forwarded call is timed; the diagnostic collection before and after is excluded
		// from the duration.
		long perfStart = System.currentTimeMillis();
		String result = 	winJaSession.readParameterString(param_name);
		long perfStop = System.currentTimeMillis();

		// Duration is in milliseconds from System.currentTimeMillis, e.g. start 1000 and stop 1250
		// log "250".
		if ((logFlags&0x08)>0)
		methodDuration = (new Long(perfStop-perfStart)).toString();

		if ((logFlags&0x20)>0)
		postMethodScreenDump = hostScreenDump();

		// All eight keys are written on every call so that no entry from the previous call remains
		// in the shared map.
		logValues.put("LOG_METHOD_NAME",methodName);
		logValues.put("LOG_METHOD_PARAMETERS",methodParameters);
		logValues.put("LOG_RESULT",result);
		logValues.put("LOG_METHOD_DURATION",methodDuration);
		logValues.put("LOG_PRE_METHOD_SCREEN_DUMP",preMethodScreenDump);
		logValues.put("LOG_POST_METHOD_SCREEN_DUMP",postMethodScreenDump);
		logValues.put("LOG_ALL_HOST_FIELDS",allHostFields);
		logValues.put("LOG_HOST_SCREEN_NAME",hostScreenName);
		writeLog(logValues);
		return result;
	}

	/**
	 * Stops the session.
	 * No screen dump, host fields or host screen name are collected for this call.
	 *
	 *@param	ask_to_quit		flag to indicate whether you want to be prompted (<code>true</code>)
	 *			 before stopping the session, or not (<code>false</code>).
	 *
	 * @return a value indicating the success or failure of the call.
	 *
	 */
	public int stopSession(boolean ask_to_quit) {
		// Stopping the session takes no screen name, fields or post-call dump from the host; fixed
		// placeholder texts are logged in their place when the matching flag bits are set.
		int stopResult = 0;
		String methodName = new String();
		String methodParameters = new String();
		String preMethodScreenDump = new String();
		String postMethodScreenDump = new String();
		String allHostFields = new String();
		String hostScreenName = new String();
		String methodDuration= new String();

		if ((logFlags&0x01)>0)
		methodName = "stopSession(boolean askToQuit)";

		if ((logFlags&0x02)>0)
		methodParameters = (new Boolean(ask_to_quit)).toString();

		// The pre-call dump is the only host data still taken here, since the session is live
		// before the stop.
		if ((logFlags&0x10)>0)
		preMethodScreenDump = hostScreenDump();

		if ((logFlags&0x40)>0)
		allHostFields = "SESSION STOPPED - NO HOSTFIELDS AVAILABLE";

		if ((logFlags&0x80)>0)
		hostScreenName = "SESSION STOPPED - NO HOSTSCREENNAME AVAILABLE";


		long perfStart = System.currentTimeMillis();
		stopResult = 	winJaSession.stopSession(ask_to_quit);
		long perfStop = System.currentTimeMillis();

		if ((logFlags&0x08)>0)
		methodDuration = (new Long(perfStop-perfStart)).toString();

		if ((logFlags&0x20)>0)
		postMethodScreenDump = "SESSION STOPPED - NO SCREENDUMP AVAILABLE";

		logValues.put("LOG_METHOD_NAME",methodName);
		logValues.put("LOG_METHOD_PARAMETERS",methodParameters);
		// The result is logged as the numeric code followed by its error text, e.g. "0, " plus the
		// text getErrorText gives for 0.
		logValues.put("LOG_RESULT", new String(new StringBuffer().append(stopResult).append(
		", ")
		.append(getErrorText(stopResult)).toString()));
		logValues.put("LOG_METHOD_DURATION",methodDuration);
		logValues.put("LOG_PRE_METHOD_SCREEN_DUMP",preMethodScreenDump);
		logValues.put("LOG_POST_METHOD_SCREEN_DUMP",postMethodScreenDump);
		logValues.put("LOG_ALL_HOST_FIELDS",allHostFields);
		logValues.put("LOG_HOST_SCREEN_NAME",hostScreenName);
		writeLog(logValues);
		return stopResult;
	}

	/**
	 * Press a button on a host panel.
	 * @param field_name the name of the field for the button
	 */
	public void panelButtonClick(String field_name) {
		String methodName = new String();
		String methodParameters = new String();
		String preMethodScreenDump = new String();
		String postMethodScreenDump = new String();
		String allHostFields = new String();
		String hostScreenName = new String();
		String methodDuration= new String();

		if ((logFlags&0x01)>0)
		methodName = "panelButtonClick(String panelFieldName)";

		if ((logFlags&0x02)>0)
		methodParameters = field_name;

		if ((logFlags&0x10)>0)
		preMethodScreenDump = hostScreenDump();

		if ((logFlags&0x40)>0)
		allHostFields = winJaSession.hostNameAllFieldsGet();

		// The screen name is read twice under the same flag bit; the second read overwrites the
		// first.
		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		long perfStart = System.currentTimeMillis();
		winJaSession.panelButtonClick(field_name);
		long perfStop = System.currentTimeMillis();

		if ((logFlags&0x20)>0)
		postMethodScreenDump = hostScreenDump();

		if ((logFlags&0x08)>0)
		methodDuration = (new Long(perfStop-perfStart)).toString();

		logValues.put("LOG_METHOD_NAME",methodName);
		// The field name is logged even when the parameters bit 0x02 is clear, so the computed
		// parameter string is not used here.
		logValues.put("LOG_METHOD_PARAMETERS",field_name);
		// The call returns nothing, so the result entry is empty.
		logValues.put("LOG_RESULT","");
		logValues.put("LOG_METHOD_DURATION",methodDuration);
		logValues.put("LOG_PRE_METHOD_SCREEN_DUMP",preMethodScreenDump);
		logValues.put("LOG_POST_METHOD_SCREEN_DUMP",postMethodScreenDump);
		logValues.put("LOG_ALL_HOST_FIELDS",allHostFields);
		logValues.put("LOG_HOST_SCREEN_NAME",hostScreenName);
		writeLog(logValues);
		return;
	}

	/**
	 * Read from a simple input field.
	 *
	 * @param field_name the name of the host field
	 * @return a string copy of the contents of the requested field
	 */
	public String panelFieldGetData(String field_name) {
		String methodName = new String();
		String methodParameters = new String();
		String preMethodScreenDump = new String();
		String postMethodScreenDump = new String();
		String allHostFields = new String();
		String hostScreenName = new String();
		String methodDuration= new String();

		if ((logFlags&0x01)>0)
		methodName = "panelFieldGetData(String panelFieldName)";

		if ((logFlags&0x02)>0)
		methodParameters = field_name;

		if ((logFlags&0x10)>0)
		preMethodScreenDump = hostScreenDump();

		if ((logFlags&0x40)>0)
		allHostFields = winJaSession.hostNameAllFieldsGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		long perfStart = System.currentTimeMillis();
		String result = winJaSession.panelFieldGetData(field_name);
		long perfStop = System.currentTimeMillis();

		if ((logFlags&0x20)>0)
		postMethodScreenDump = hostScreenDump();

		if ((logFlags&0x08)>0)
		methodDuration = (new Long(perfStop-perfStart)).toString();

		logValues.put("LOG_METHOD_NAME",methodName);
		// Logs the field name regardless of flag bit 0x02.
		logValues.put("LOG_METHOD_PARAMETERS",field_name);
		logValues.put("LOG_RESULT",result);
		logValues.put("LOG_METHOD_DURATION",methodDuration);
		logValues.put("LOG_PRE_METHOD_SCREEN_DUMP",preMethodScreenDump);
		logValues.put("LOG_POST_METHOD_SCREEN_DUMP",postMethodScreenDump);
		logValues.put("LOG_ALL_HOST_FIELDS",allHostFields);
		logValues.put("LOG_HOST_SCREEN_NAME",hostScreenName);
		writeLog(logValues);
		return result;
	}

	/**
	 * Read the data of a line of a list field.
	 *
	 * @param field_name the name of a list field
	 * @param line the line
	 * @return the field data
	 */
	public String panelFieldGetDataList(String field_name, int line) {
		String methodName = new String();
		String methodParameters = new String();
		String preMethodScreenDump = new String();
		String postMethodScreenDump = new String();
		String allHostFields = new String();
		String hostScreenName = new String();
		String methodDuration= new String();

		if ((logFlags&0x01)>0)
		methodName = "panelFieldGetDataList(String panelFieldName, int line)";

		// The logged parameters include the line number.
		if ((logFlags&0x02)>0)
		methodParameters = new StringBuffer().append(field_name).append(", ").append(line).toString();

		if ((logFlags&0x10)>0)
		preMethodScreenDump = hostScreenDump();

		if ((logFlags&0x40)>0)
		allHostFields = winJaSession.hostNameAllFieldsGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		long perfStart = System.currentTimeMillis();
		// The line argument is forwarded with the field name.
		String result = winJaSession.panelFieldGetDataList(field_name, line);
		long perfStop = System.currentTimeMillis();

		if ((logFlags&0x20)>0)
		postMethodScreenDump = hostScreenDump();

		if ((logFlags&0x08)>0)
		methodDuration = (new Long(perfStop-perfStart)).toString();

		logValues.put("LOG_METHOD_NAME",methodName);
		// Only the field name is logged here, without the line that the parameter string would
		// include.
		logValues.put("LOG_METHOD_PARAMETERS",field_name);
		logValues.put("LOG_RESULT",result);
		logValues.put("LOG_METHOD_DURATION",methodDuration);
		logValues.put("LOG_PRE_METHOD_SCREEN_DUMP",preMethodScreenDump);
		logValues.put("LOG_POST_METHOD_SCREEN_DUMP",postMethodScreenDump);
		logValues.put("LOG_ALL_HOST_FIELDS",allHostFields);
		logValues.put("LOG_HOST_SCREEN_NAME",hostScreenName);
		writeLog(logValues);
		return result;
	}

	/**
	 *
	 * Retrieve property information about a field.
	 * For properties 1 and 2 the result is logged as Yes/No,
	 * for property 3 as the field type name.
	 *
	 * @param field_name Name of the field in the host panel.
	 * @param propery A specified property.
	 *
	 * @return A value indicating the information requested.
	 */
	public int panelFieldGetProp(String field_name, int propery) {
		String methodName = new String();
		String methodParameters = new String();
		String preMethodScreenDump = new String();
		String postMethodScreenDump = new String();
		String allHostFields = new String();
		String hostScreenName = new String();
		String methodDuration= new String();
		// Holds the readable form of the numeric result; stays empty for property numbers other
		// than 1, 2 and 3, and for type codes above 16.
		String logResString = new String();

		if ((logFlags&0x01)>0)
		methodName = "panelFieldGetProp(String panelFieldName, int property)";

		if ((logFlags&0x02)>0)
		methodParameters = new StringBuffer().append(field_name).append(", ").append(propery).toString();

		if ((logFlags&0x10)>0)
		preMethodScreenDump = hostScreenDump();

		if ((logFlags&0x40)>0)
		allHostFields = winJaSession.hostNameAllFieldsGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		long perfStart = System.currentTimeMillis();
		int result = winJaSession.panelFieldGetProp(field_name, propery);
		long perfStop = System.currentTimeMillis();

		if ((logFlags&0x20)>0)
		postMethodScreenDump = hostScreenDump();

		if ((logFlags&0x08)>0)
		methodDuration = (new Long(perfStop-perfStart)).toString();


		// Properties 1 and 2 are treated as yes/no values: 0 logs "No", 1 logs "Yes", anything
		// else a not-recognised note.
		if ((propery==1) || (propery==2)) {
			switch (result) {
				case 0:
					logResString="No";
					break;
				case 1:
					logResString="Yes";
					break;
				default:
					logResString="returned property code not recognised";
					break;
			}
		}	else {
			// Property 3 maps codes 0 to 16 onto field type names; a code outside that range
			// leaves the text empty.
			if (propery==3) {
				switch (result) {
					case 0:
						logResString = "unknown";
						break;
					case 1:
						logResString = "GF_PANEL_FIELDTYPE_TEXT";
						break;
					case 2:
						logResString = "GF_PANEL_FIELDTYPE_INOUT";
						break;
					case 3:
						logResString = "GF_PANEL_FIELDTYPE_LIST";
						break;
					case 4:
						logResString = "GF_PANEL_FIELDTYPE_BUTTON";
						break;
					case 5:
						logResString = "GF_PANEL_FIELDTYPE_CHECK";
						break;
					case 6:
						logResString = "GF_PANEL_FIELDTYPE_RADIO";
						break;
					case 7:
						logResString = "GF_PANEL_FIELDTYPE_OUT";
						break;
					case 8:
						logResString = "GF_PANEL_FIELDTYPE_GROUP";
						break;
					case 9:
						logResString = "GF_PANEL_FIELDTYPE_RECT";
						break;
					case 10:
						logResString = "GF_PANEL_FIELDTYPE_FRAME";
						break;
					case 11:
						logResString = "GF_PANEL_FIELDTYPE_GRAPH";
						break;
					case 12:
						logResString = "GF_PANEL_FIELDTYPE_USER";
						break;
					case 13:
						logResString = "GF_PANEL_FIELDTYPE_MLE";
						break;
					case 14:
						logResString = "GF_PANEL_FIELDTYPE_COMBO";
						break;
					case 15:
						logResString = "GF_PANEL_FIELDTYPE_SPIN";
						break;
					case 16:
						logResString = "GF_PANEL_FIELDTYPE_SUB";
						break;
				}
			}
		}

		logValues.put("LOG_METHOD_NAME",methodName);
		// Field name and property are logged whether or not bit 0x02 is set.
		logValues.put("LOG_METHOD_PARAMETERS",new StringBuffer().append(field_name).append(", ").append(new Integer(propery).toString()).toString());
		// Logged as the number and its text, e.g. property 3 returning 4 logs "4
		// GF_PANEL_FIELDTYPE_BUTTON".
		logValues.put("LOG_RESULT",new StringBuffer().append(result).append(" ").append(logResString).toString());
		logValues.put("LOG_METHOD_DURATION",methodDuration);
		logValues.put("LOG_PRE_METHOD_SCREEN_DUMP",preMethodScreenDump);
		logValues.put("LOG_POST_METHOD_SCREEN_DUMP",postMethodScreenDump);
		logValues.put("LOG_ALL_HOST_FIELDS",allHostFields);
		logValues.put("LOG_HOST_SCREEN_NAME",hostScreenName);
		writeLog(logValues);
		return result;
	}

	/**
	 * Read list field or combobox.
	 *
	 * @param field_name the name of the list field.
	 * @return the list data
	 */
	public String panelFieldlistGetData(String field_name) {
		String methodName = new String();
		String methodParameters = new String();
		String preMethodScreenDump = new String();
		String postMethodScreenDump = new String();
		String allHostFields = new String();
		String hostScreenName = new String();
		String methodDuration= new String();

		if ((logFlags&0x01)>0)
		methodName = "panelFieldlistGetData(String panelFieldName_list)";

		if ((logFlags&0x02)>0)
		methodParameters = field_name;

		if ((logFlags&0x10)>0)
		preMethodScreenDump = hostScreenDump();

		if ((logFlags&0x40)>0)
		allHostFields = winJaSession.hostNameAllFieldsGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		long perfStart = System.currentTimeMillis();
		// The timed interval also covers creation of this local string, which is never used.
		String fieldValue = new String();
		String result = winJaSession.panelFieldlistGetData(field_name);
		long perfStop = System.currentTimeMillis();

		if ((logFlags&0x20)>0)
		postMethodScreenDump = hostScreenDump();

		if ((logFlags&0x08)>0)
		methodDuration = (new Long(perfStop-perfStart)).toString();

		logValues.put("LOG_METHOD_NAME",methodName);
		logValues.put("LOG_METHOD_PARAMETERS",field_name);
		logValues.put("LOG_RESULT",result);
		logValues.put("LOG_METHOD_DURATION",methodDuration);
		logValues.put("LOG_PRE_METHOD_SCREEN_DUMP",preMethodScreenDump);
		logValues.put("LOG_POST_METHOD_SCREEN_DUMP",postMethodScreenDump);
		logValues.put("LOG_ALL_HOST_FIELDS",allHostFields);
		logValues.put("LOG_HOST_SCREEN_NAME",hostScreenName);
		writeLog(logValues);
		return result;
	}

	/**
	 * Write text into a field of the host panel.
	 * @param field_name The name of a host field.
	 * @param line the list line
	 * @param field_data text to be entered into the field
	 */
	public void panelFieldPutData(String field_name, int line,String field_data) {
		String methodName = new String();
		String methodParameters = new String();
		String preMethodScreenDump = new String();
		String postMethodScreenDump = new String();
		String allHostFields = new String();
		String hostScreenName = new String();
		String methodDuration= new String();

		if ((logFlags&0x01)>0)
		methodName = "panelFieldPutData(String panelFieldName, int line, String panelFieldData)";

		if ((logFlags&0x02)>0)
		methodParameters = new StringBuffer().append(field_name).append(", ").append(line).append(", ").append(field_data).toString();

		if ((logFlags&0x10)>0)
		preMethodScreenDump = hostScreenDump();

		if ((logFlags&0x40)>0)
		allHostFields = winJaSession.hostNameAllFieldsGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		long perfStart = System.currentTimeMillis();
		winJaSession.panelFieldPutData(field_name,line,field_data);
		long perfStop = System.currentTimeMillis();

		if ((logFlags&0x20)>0)
		postMethodScreenDump = hostScreenDump();

		if ((logFlags&0x08)>0)
		methodDuration = (new Long(perfStop-perfStart)).toString();

		logValues.put("LOG_METHOD_NAME",methodName);
		// The full parameter list is logged whether or not bit 0x02 is set.
		logValues.put("LOG_METHOD_PARAMETERS",new StringBuffer().append(field_name).append(", ").append(new Integer(line).toString()).append(", ").append(field_data).toString());
		logValues.put("LOG_RESULT","");
		logValues.put("LOG_METHOD_DURATION",methodDuration);
		logValues.put("LOG_PRE_METHOD_SCREEN_DUMP",preMethodScreenDump);
		logValues.put("LOG_POST_METHOD_SCREEN_DUMP",postMethodScreenDump);
		logValues.put("LOG_ALL_HOST_FIELDS",allHostFields);
		logValues.put("LOG_HOST_SCREEN_NAME",hostScreenName);
		writeLog(logValues);
	}

	/**
	 * Retrieve name information about the current host panel.
	 * @param param_num parameter used to denote the type of information
	 * to be returned:
	 * 1  Producer name<br>
	 * 2  Application name<br>
	 * 3  Application file name<br>
	 * 4  Panel name<br>
	 * 6  Field name<br>
	 * 9  Menu items<br>
	 * @return string containing the requested information
	 */
	public String panelNameGet(int param_num) {
		String methodName = new String();
		String methodParameters = new String();
		String preMethodScreenDump = new String();
		String postMethodScreenDump = new String();
		String allHostFields = new String();
		String hostScreenName = new String();
		String methodDuration= new String();

		if ((logFlags&0x01)>0)
		methodName = "panelNameGet(int nameType)";

		if ((logFlags&0x02)>0)
		methodParameters = (new Integer(param_num)).toString();

		if ((logFlags&0x10)>0)
		preMethodScreenDump = hostScreenDump();

		if ((logFlags&0x40)>0)
		allHostFields = winJaSession.hostNameAllFieldsGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		long perfStart = System.currentTimeMillis();
		String result = winJaSession.panelNameGet(param_num);
		long perfStop = System.currentTimeMillis();

		if ((logFlags&0x20)>0)
		postMethodScreenDump = hostScreenDump();

		if ((logFlags&0x08)>0)
		methodDuration = (new Long(perfStop-perfStart)).toString();

		logValues.put("LOG_METHOD_NAME",methodName);
		// The parameter number is logged whether or not bit 0x02 is set.
		logValues.put("LOG_METHOD_PARAMETERS",(new Integer(param_num)).toString());
		logValues.put("LOG_RESULT",result);
		logValues.put("LOG_METHOD_DURATION",methodDuration);
		logValues.put("LOG_PRE_METHOD_SCREEN_DUMP",preMethodScreenDump);
		logValues.put("LOG_POST_METHOD_SCREEN_DUMP",postMethodScreenDump);
		logValues.put("LOG_ALL_HOST_FIELDS",allHostFields);
		logValues.put("LOG_HOST_SCREEN_NAME",hostScreenName);
		writeLog(logValues);
		return result;
	}

	/**
	 * Retrieve the names of all fields of the current panel
	 * as a single string.
	 *
	 * @return information from all fields
	 */
	public String panelNameAllFieldsGet() {
		String methodName = new String();
		String methodParameters = new String();
		String preMethodScreenDump = new String();
		String postMethodScreenDump = new String();
		String allHostFields = new String();
		String hostScreenName = new String();
		String methodDuration= new String();

		if ((logFlags&0x01)>0)
		methodName = "panelNameAllFieldsGet()";

		// The method takes no arguments, so the parameters entry is empty even with bit 0x02 set.
		if ((logFlags&0x02)>0)
		methodParameters = "";

		if ((logFlags&0x10)>0)
		preMethodScreenDump = hostScreenDump();

		if ((logFlags&0x40)>0)
		allHostFields = winJaSession.hostNameAllFieldsGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		if ((logFlags&0x80)>0)
		hostScreenName = winJaSession.hostNameScreenGet();

		long perfStart = System.currentTimeMillis();
		String result = winJaSession.panelNameAllFieldsGet();
		long perfStop = System.currentTimeMillis();

		if ((logFlags&0x20)>0)
		postMethodScreenDump = hostScreenDump();

		if ((logFlags&0x08)>0)
		methodDuration = (new Long(perfStop-perfStart)).toString();

		logValues.put("LOG_METHOD_NAME",methodName);
		logValues.put("LOG_METHOD_PARAMETERS",methodParameters);
		logValues.put("LOG_RESULT",result);
		logValues.put("LOG_METHOD_DURATION",methodDuration);
		logValues.put("LOG_PRE_METHOD_SCREEN_DUMP",preMethodScreenDump);
		logValues.put("LOG_POST_METHOD_SCREEN_DUMP",postMethodScreenDump);
		logValues.put("LOG_ALL_HOST_FIELDS",allHostFields);
		logValues.put("LOG_HOST_SCREEN_NAME",hostScreenName);
		writeLog(logValues);
		return result;
	}

	/**
	 * Retrieve the menu items of the current panel.
	 *
	 * @return a string containing the menu items
	 */
	public String panelNameAllMenuitemsGet() {
		// Delegates with code 9, so the call is logged under panelNameGet with 9 as its parameter.
		return panelNameGet(9);
	}

	/**
	 * Retrieve name of the application.
	 *
	 * @return the application name
	 */
	public String panelNameApplicationGet() {
		// Code 2 selects the application name.
		return panelNameGet(2);
	}

	/**
	 * Retrieve name of the application file.
	 *
	 * @return name of the application file
	 */
	public String panelNameApplicationFileGet() {
		// Code 3 selects the application file name.
		return panelNameGet(3);
	}

	/**
	 * Retrieve name of the current field.
	 *
	 * @return name of the current field.
	 */
	public String panelNameFieldGet() {
		// Code 6 selects the current field name.
		return panelNameGet(6);
	}

	/**
	 * Retrieve name of the current host panel.
	 *
	 * @return name of the host panel currently active
	 */
	public String panelNamePanelGet() {
		// Code 4 selects the panel name.
		return panelNameGet(4);
	}

	/**
	 * Retrieve the producer name.
	 *
	 * @return the producer name
	 *
	 */
	public String panelNameProducerGet() {
		// Code 1 selects the producer name.
		return panelNameGet(1);
	}

	/**
	 * Listener registration goes straight to the wrapped session and is not logged.
	 */
	public void addWinJaSessionListener( WinJaSessionListener l ) {
		winJaSession.addWinJaSessionListener( l );
 	}

	public void removeWinJaSessionListener( WinJaSessionListener l ) {
		winJaSession.removeWinJaSessionListener( l );
 	}

	public void addWinJaFieldListener( WinJaFieldListener l ) {
		winJaSession.addWinJaFieldListener( l );
 	}

	public void removeWinJaFieldListener( WinJaFieldListener l ) {
		winJaSession.removeWinJaFieldListener( l );
 	}


	/**
	 * URL calls are forwarded without logging.
	 */
	public void URLOpen(String url) {
		winJaSession.URLOpen( url );
	}


	public void URLOpen(String url, String target) {
		winJaSession.URLOpen( url, target );
	}

	public String toString() {
		// Reports the wrapped session's id and the running state from the inherited isRunning.
		return new StringBuffer().append( "WinJaDebugSession, id = " ).append( winJaSession.id ).append( ", running = " ).append( isRunning() ).toString();
	}

}
