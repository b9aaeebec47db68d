/*
 * Wraps a WinJaSession so that its host calls can be traced. create keeps one wrapper per session
 * ID in the static sessions map shared with WinJaDebugHostSession, and getSession later returns
 * that same wrapper by ID. Each logged method tests single bits of the inherited logLevel to
 * decide which details to collect, brackets the delegated call with wall-clock readings, and
 * writes the results into the inherited log map. The listener, URL and error-code methods pass
 * straight through to the wrapped session with no log entry. Every delegating method reads the
 * session field, so setSession must have run before any of them is called.
 */
package com.fenbefen.winja.ois;

import java.io.PrintWriter;

/**
 * Debug wrapper around a WinJaSession. Each logged call runs the same sequence: gather the
 * pre-call log data, time the delegated call, gather the post-call data, then fill the shared
 * log map and pass it to writeLog.
 */
public class WinJaDebugSession extends com.fenbefen.winja.ois.WinJaDebugHostSession {
   /**
    * These values are not used in this class: logLevel is tested against the LOG_ flags inherited
    * from WinJaDebugHostSession.
    */
   public final static int VALUE_1 = 1;
   public final static int VALUE_2 = 2;
   public final static int VALUE_3 = 3;
   public final static int VALUE_4 = 4;
   public final static int VALUE_5 = 5;
   public final static int VALUE_6 = 6;
   public final static int VALUE_7 = 7;
   public final static int VALUE_8 = 8;
   public final static int VALUE_9 = 9;
   public final static int VALUE_10 = 10;

   /**
    * The session that every delegating method calls. Only setSession assigns it, so it stays null
    * on an instance built by the private constructor.
    */
   private com.fenbefen.winja.ois.WinJaSession session;

   /**
    * Returns the wrapper already registered for session.getID(), or builds one and registers it
    * under that ID. The lookup uses the ID alone, so a later call with a different WinJaSession
    * object that reports the same ID returns the first wrapper, which is still bound to the first
    * session. A null argument throws NullPointerException at getID().
    */
   public static com.fenbefen.winja.ois.WinJaDebugSession create(WinJaSession session) {
      // The cast assumes that the shared map holds a WinJaDebugSession under this ID; any other
      // type stored there would throw ClassCastException.
      WinJaDebugSession result = (WinJaDebugSession) sessions.get(session.getID());
      if (result == null) {
         result = new WinJaDebugSession(session);
         WinJaDebugHostSession.sessions.put(session.getID(), result);
      }

      return result;
   }

   /**
    * Private and empty, so outside code gets an instance only through create, and a subclass only
    * through the protected constructor.
    */
   private WinJaDebugSession() {
   }

   /**
    * setSession runs first, so both this class and the superclass hold the session before any
    * logging can happen.
    */
   protected WinJaDebugSession(WinJaSession session) {
      setSession(session);
      // Log output goes to standard output unless the superclass later swaps printWriter.
      this.printWriter = new PrintWriter(System.out);
   }

   /**
    * Passes straight through with no timing and no log entry, so reading the error code never
    * shows up in the trace.
    */
   public int getLastErrorcode() {
      return session.getLastErrorcode();
   }

   /**
    * Finds only wrappers that create has already registered and never builds one. The cast makes
    * the same assumption as in create.
    */
   public static com.fenbefen.winja.ois.WinJaDebugSession getSession(String sessionID) {
      return (WinJaDebugSession) WinJaDebugHostSession.sessions.get(sessionID);
   }

   /**
    * Keeps its own reference for the delegating methods and also hands the session to
    * attachSession in the superclass. Swapping the session later does not change the ID under
    * which create registered this wrapper.
    */
   public void setSession(WinJaSession session) {
      this.session = session;
      super.attachSession(session);
   }

   /**
    * Returns the wrapped session's value unchanged, because logging never alters the result.
    * Unlike the panel methods, this one fills LOG_METHOD_PARAMETERS from the parameters local, so
    * the parameter name reaches the log only when the LOG_METHOD_PARAMETERS bit is set.
    */
   public String readParameterString(String parameter_name) {
      String result = new String();

      // Every local starts as empty text, so a bit that is off still writes an empty value into
      // the shared map instead of leaving an older one there.
      String methodName = new String();
      String parameters = new String();
      String preMethodScreenDump = new String();
      String postMethodScreenDump = new String();
      String allHostFields = new String();
      String hostScreenName = new String();
      String methodDuration = new String();

      // Each bit is tested on its own, so any mix of bits can be active. For example, with only
      // LOG_METHOD_NAME and LOG_METHOD_DURATION set, the dumps, the field list and the screen name
      // stay empty and are logged as empty values.
      if ((logLevel & LOG_METHOD_NAME) > 0)
         methodName = "readParameterString(String parameter_name)";
      if ((logLevel & LOG_METHOD_PARAMETERS) > 0)
         parameters = parameter_name;
      // These are gathered before start_time is read, so the cost of the dump, the field list and
      // the screen name is not counted in the logged duration.
      if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0)
         preMethodScreenDump = hostScreenDump();
      if ((logLevel & LOG_ALL_HOST_FIELDS) > 0)
         allHostFields = session.hostNameAllFieldsGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();

      // currentTimeMillis gives wall-clock time at millisecond resolution. A call that finishes
      // within the same millisecond logs 0, and a clock adjustment during the call skews the
      // difference.
      long start_time = System.currentTimeMillis();
      // If this call throws, nothing after it runs: no log line is written and the map still holds
      // the previous call's values.
      result = session.readParameterString(parameter_name);
      long end_time = System.currentTimeMillis();

      // With start_time 1000 and end_time 1042, the logged duration is the text 42.
      if ((logLevel & LOG_METHOD_DURATION) > 0) {
         Long duration = new Long(end_time - start_time);
         methodDuration = duration.toString();
      }
      // Taken after end_time, so this dump is also left out of the measured duration.
      if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP) > 0)
         postMethodScreenDump = hostScreenDump();

      // log is a shared map, and each call overwrites every key before writeLog runs. Removing
      // a put would let a value from an earlier call leak into this log line.
      log.put("LOG_METHOD_NAME", methodName);
      log.put("LOG_METHOD_PARAMETERS", parameters);
      // A null result is logged as empty text, while the caller still receives null.
      log.put("LOG_RESULT", result == null ? "" : result);
      log.put("LOG_METHOD_DURATION", methodDuration);
      log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
      log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
      log.put("LOG_ALL_HOST_FIELDS", allHostFields);
      log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
      // The same map instance is passed on every call, so the next logged call overwrites these
      // same entries.
      writeLog(log);
      return result;
   }

   /**
    * Of the host data, only the pre-call screen dump is actually read here. Host fields, screen
    * name and the post-call dump are replaced by fixed marker text, so nothing queries the host
    * around the stop.
    */
   public int stopSession(boolean askToQuit) {
      String methodName = new String();
      String parameters = new String();
      String preMethodScreenDump = new String();
      String postMethodScreenDump = new String();
      String allHostFields = new String();
      String hostScreenName = new String();
      String methodDuration = new String();

      if ((logLevel & LOG_METHOD_NAME) > 0)
         methodName = "stopSession(boolean askToQuit)";
      if ((logLevel & LOG_METHOD_PARAMETERS) > 0)
         parameters = new Boolean(askToQuit).toString();
      if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0)
         preMethodScreenDump = hostScreenDump();
      if ((logLevel & LOG_ALL_HOST_FIELDS) > 0)
         allHostFields = "SESSION STOPPED - NO HOSTFIELDS AVAILABLE";
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = "SESSION STOPPED - NO HOSTSCREENNAME AVAILABLE";

      long start_time = System.currentTimeMillis();
      int returnCode = session.stopSession(askToQuit);
      long end_time = System.currentTimeMillis();

      if ((logLevel & LOG_METHOD_DURATION) > 0) {
         Long duration = new Long(end_time - start_time);
         methodDuration = duration.toString();
      }
      if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP) > 0)
         postMethodScreenDump =
            "SESSION STOPPED - NO SCREENDUMP AVAILABLE";

      log.put("LOG_METHOD_NAME", methodName);
      log.put("LOG_METHOD_PARAMETERS", parameters);
      // Joins the return code and getErrorText's text with a comma and a space. A code of 0 is
      // logged as 0, a comma, a space, and whatever getErrorText gives for 0.
      log.put("LOG_RESULT",
         new String(
            new StringBuffer(String.valueOf(returnCode)).append(
               ", ").append(getErrorText(returnCode)).toString()));
      log.put("LOG_METHOD_DURATION", methodDuration);
      log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
      log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
      log.put("LOG_ALL_HOST_FIELDS", allHostFields);
      log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
      writeLog(log);

      // The code from the wrapped session goes back to the caller unchanged.
      return returnCode;
   }

   /**
    * Delegates the click. Here the post-click dump is taken before the duration text is built,
    * which has no effect on timing because end_time is already fixed.
    */
   public void panelButtonClick(String panelFieldName) {
      String methodName = new String();
      String parameters = new String();
      String preMethodScreenDump = new String();
      String postMethodScreenDump = new String();
      String allHostFields = new String();
      String hostScreenName = new String();
      String methodDuration = new String();

      if ((logLevel & LOG_METHOD_NAME) > 0)
         methodName = "panelButtonClick(String panelFieldName)";
      if ((logLevel & LOG_METHOD_PARAMETERS) > 0)
         parameters = panelFieldName;
      if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0)
         preMethodScreenDump = hostScreenDump();
      if ((logLevel & LOG_ALL_HOST_FIELDS) > 0)
         allHostFields = session.hostNameAllFieldsGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();

      long start_time = System.currentTimeMillis();
      session.panelButtonClick(panelFieldName);
      long end_time = System.currentTimeMillis();

      // Shows the screen as the host left it after the click, so it can be compared with the
      // pre-call dump when both bits are set.
      if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP) > 0)
         postMethodScreenDump = hostScreenDump();

      if ((logLevel & LOG_METHOD_DURATION) > 0) {
         Long duration = new Long(end_time - start_time);
         methodDuration = duration.toString();
      }
      log.put("LOG_METHOD_NAME", methodName);
      // The raw field name is logged whatever the parameters bit says, so the parameters local
      // set above never reaches the log here.
      log.put("LOG_METHOD_PARAMETERS", panelFieldName);
      // The click returns nothing, so the result entry is always empty text.
      log.put("LOG_RESULT", "");
      log.put("LOG_METHOD_DURATION", methodDuration);
      log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
      log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
      log.put("LOG_ALL_HOST_FIELDS", allHostFields);
      log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
      writeLog(log);
   }

   /**
    * Returns the wrapped session's field data unchanged. A null value is logged as empty text but
    * returned as null.
    */
   public String panelFieldGetData(String panelFieldName) {
      String result = new String();

      String methodName = new String();
      String parameters = new String();
      String preMethodScreenDump = new String();
      String postMethodScreenDump = new String();
      String allHostFields = new String();
      String hostScreenName = new String();
      String methodDuration = new String();

      if ((logLevel & LOG_METHOD_NAME) > 0)
         methodName = "panelFieldGetData(String panelFieldName)";
      if ((logLevel & LOG_METHOD_PARAMETERS) > 0)
         parameters = panelFieldName;
      if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0)
         preMethodScreenDump = hostScreenDump();
      if ((logLevel & LOG_ALL_HOST_FIELDS) > 0)
         allHostFields = session.hostNameAllFieldsGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();

      long start_time = System.currentTimeMillis();
      result = session.panelFieldGetData(panelFieldName);
      long end_time = System.currentTimeMillis();

      if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP) > 0)
         postMethodScreenDump = hostScreenDump();

      if ((logLevel & LOG_METHOD_DURATION) > 0) {
         Long duration = new Long(end_time - start_time);
         methodDuration = duration.toString();
      }
      log.put("LOG_METHOD_NAME", methodName);
      // The raw field name is logged regardless of logLevel.
      log.put("LOG_METHOD_PARAMETERS", panelFieldName);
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
    * Reads one entry of a list field at the given index and returns the wrapped session's value
    * unchanged, with null logged as empty text.
    */
   public String panelFieldGetDataList(String panelFieldName, int index) {
      String result = new String();

      String methodName = new String();
      String parameters = new String();
      String preMethodScreenDump = new String();
      String postMethodScreenDump = new String();
      String allHostFields = new String();
      String hostScreenName = new String();
      String methodDuration = new String();

      if ((logLevel & LOG_METHOD_NAME) > 0)
         methodName = "panelFieldGetDataList(String panelFieldName, int line)";
      if ((logLevel & LOG_METHOD_PARAMETERS) > 0)
         parameters = new StringBuffer(String.valueOf(panelFieldName)).append(
            ", ").append(index).toString();
      if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0)
         preMethodScreenDump = hostScreenDump();
      if ((logLevel & LOG_ALL_HOST_FIELDS) > 0)
         allHostFields = session.hostNameAllFieldsGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();

      long start_time = System.currentTimeMillis();
      result = session.panelFieldGetDataList(panelFieldName, index);
      long end_time = System.currentTimeMillis();

      if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP) > 0)
         postMethodScreenDump = hostScreenDump();

      if ((logLevel & LOG_METHOD_DURATION) > 0) {
         Long duration = new Long(end_time - start_time);
         methodDuration = duration.toString();
      }
      log.put("LOG_METHOD_NAME", methodName);
      log.put("LOG_METHOD_PARAMETERS", panelFieldName);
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
    * Returns the raw int from the wrapped session. The decoding below only shapes the log text and
    * never changes the returned value.
    */
   public int panelFieldGetProp(String panelFieldName, int property) {
      int result;

      String methodName = new String();
      String parameters = new String();
      String preMethodScreenDump = new String();
      String postMethodScreenDump = new String();
      String allHostFields = new String();
      String hostScreenName = new String();
      String methodDuration = new String();

      if ((logLevel & LOG_METHOD_NAME) > 0)
         methodName = "panelFieldGetProp(String panelFieldName, int property)";
      if ((logLevel & LOG_METHOD_PARAMETERS) > 0)
         parameters = new StringBuffer(String.valueOf(panelFieldName)).append(
            ", ").append(property).toString();
      if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0)
         preMethodScreenDump = hostScreenDump();
      if ((logLevel & LOG_ALL_HOST_FIELDS) > 0)
         allHostFields = session.hostNameAllFieldsGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();

      long start_time = System.currentTimeMillis();
      result = session.panelFieldGetProp(panelFieldName, property);
      long end_time = System.currentTimeMillis();

      if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP) > 0)
         postMethodScreenDump = hostScreenDump();

      if ((logLevel & LOG_METHOD_DURATION) > 0) {
         Long duration = new Long(end_time - start_time);
         methodDuration = duration.toString();
      }
      // Stays empty when no branch below assigns it. In that case, for example for any property
      // other than 1, 2 or 3, the log shows the number followed by a single space.
      String resultString = new String();
      // properties 1 and 2 are yes/no flags, property 3 is the field type
      if (property == 1
         || property == 2) {
         // For property 1 or 2, a result of 1 logs 1 Yes and a result of 0 logs 0 No. Any other
         // value, such as 2, logs 2 returned property code not recognised.
         switch (result) {
            case 0:
               resultString = "No";
               break;
            case 1:
               resultString = "Yes";
               break;
            default :
               resultString = "returned property code not recognised";
               break;
         }
      }
      else if (property == 3) {
         // Maps the field-type code to its constant name. A result of 4 logs 4
         // GF_PANEL_FIELDTYPE_BUTTON, while an unmapped code such as 17 falls to the empty default
         // and logs 17 with a trailing space.
         switch (result) {
            case 12 :
               resultString = "GF_PANEL_FIELDTYPE_USER";
               break;
            case 0 :
               resultString = "unknown";
               break;
            case 1 :
               resultString = "GF_PANEL_FIELDTYPE_TEXT";
               break;
            case 2 :
               resultString = "GF_PANEL_FIELDTYPE_INOUT";
               break;
            case 3 :
               resultString = "GF_PANEL_FIELDTYPE_LIST";
               break;
            case 4 :
               resultString = "GF_PANEL_FIELDTYPE_BUTTON";
               break;
            case 7 :
               resultString = "GF_PANEL_FIELDTYPE_OUT";
               break;
            case 8 :
               resultString = "GF_PANEL_FIELDTYPE_GROUP";
               break;
            case 9 :
               resultString = "GF_PANEL_FIELDTYPE_RECT";
               break;
            case 10 :
               resultString = "GF_PANEL_FIELDTYPE_FRAME";
               break;
            case 11 :
               resultString = "GF_PANEL_FIELDTYPE_GRAPH";
               break;
            case 16 :
               resultString = "GF_PANEL_FIELDTYPE_SUB";
               break;
            case 13 :
               resultString = "GF_PANEL_FIELDTYPE_MLE";
               break;
            case 5 :
               resultString = "GF_PANEL_FIELDTYPE_CHECK";
               break;
            case 6 :
               resultString = "GF_PANEL_FIELDTYPE_RADIO";
               break;
            case 15 :
               resultString = "GF_PANEL_FIELDTYPE_SPIN";
               break;
            case 14 :
               resultString = "GF_PANEL_FIELDTYPE_COMBO";
               break;
            default :
               break;
         }
      }
      log.put("LOG_METHOD_NAME", methodName);
      // Built from both arguments whatever logLevel holds, so field CUST with property 3 is logged
      // as CUST, 3.
      log.put("LOG_METHOD_PARAMETERS",
         new StringBuffer(String.valueOf(panelFieldName)).append(
            ", ").append(new Integer(property).toString()).toString());
      // The raw code comes first and the decoded text follows after one space, as in 1 Yes.
      log.put("LOG_RESULT", new StringBuffer(String.valueOf(result)).append(
         " ").append(resultString).toString());
      log.put("LOG_METHOD_DURATION", methodDuration);
      log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
      log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
      log.put("LOG_ALL_HOST_FIELDS", allHostFields);
      log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
      writeLog(log);
      return result;
   }

   /**
    * Delegates the list-data read and returns the wrapped session's value unchanged.
    */
   public String panelFieldlistGetData(String panelFieldName_list) {
      String result = new String();

      String methodName = new String();
      String parameters = new String();
      String preMethodScreenDump = new String();
      String postMethodScreenDump = new String();
      String allHostFields = new String();
      String hostScreenName = new String();
      String methodDuration = new String();

      if ((logLevel & LOG_METHOD_NAME) > 0)
         methodName = "panelFieldlistGetData(String panelFieldName_list)";
      if ((logLevel & LOG_METHOD_PARAMETERS) > 0)
         parameters = panelFieldName_list;
      if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0)
         preMethodScreenDump = hostScreenDump();
      if ((logLevel & LOG_ALL_HOST_FIELDS) > 0)
         allHostFields = session.hostNameAllFieldsGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();

      long start_time = System.currentTimeMillis();
      result = session.panelFieldlistGetData(panelFieldName_list);
      long end_time = System.currentTimeMillis();

      if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP) > 0)
         postMethodScreenDump = hostScreenDump();

      if ((logLevel & LOG_METHOD_DURATION) > 0) {
         Long duration = new Long(end_time - start_time);
         methodDuration = duration.toString();
      }
      log.put("LOG_METHOD_NAME", methodName);
      // The list name is logged regardless of logLevel.
      log.put("LOG_METHOD_PARAMETERS", panelFieldName_list);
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
    * Writes data into a field at the given line and returns nothing, so the result entry is empty
    * text.
    */
   public void panelFieldPutData(
      String panelFieldName,
      int line,
      String panelFieldData) {
      String methodName = new String();
      String parameters = new String();
      String preMethodScreenDump = new String();
      String postMethodScreenDump = new String();
      String allHostFields = new String();
      String hostScreenName = new String();
      String methodDuration = new String();

      if ((logLevel & LOG_METHOD_NAME) > 0)
         methodName = "panelFieldPutData(String panelFieldName, int line, String panelFieldData)";
      if ((logLevel & LOG_METHOD_PARAMETERS) > 0)
         parameters = new StringBuffer(String.valueOf(panelFieldName)).append(
            ", ").append(line).append(", ").append(panelFieldData).toString();
      if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0)
         preMethodScreenDump = hostScreenDump();
      if ((logLevel & LOG_ALL_HOST_FIELDS) > 0)
         allHostFields = session.hostNameAllFieldsGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();

      long start_time = System.currentTimeMillis();
      session.panelFieldPutData(panelFieldName, line, panelFieldData);
      long end_time = System.currentTimeMillis();

      if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP) > 0)
         postMethodScreenDump = hostScreenDump();

      if ((logLevel & LOG_METHOD_DURATION) > 0) {
         Long duration = new Long(end_time - start_time);
         methodDuration = duration.toString();
      }
      log.put("LOG_METHOD_NAME", methodName);
      // Built from all three arguments regardless of logLevel: CUST, 2 and ABC are logged as CUST,
      // 2, ABC. StringBuffer.append writes a null panelFieldData as the text null, and
      // String.valueOf does the same for a null name.
      log.put("LOG_METHOD_PARAMETERS",
         new StringBuffer(String.valueOf(panelFieldName)).append(", ").append(
            new Integer(line).toString()).append(", ").append(
            panelFieldData).toString());
      log.put("LOG_RESULT", "");
      log.put("LOG_METHOD_DURATION", methodDuration);
      log.put("LOG_PRE_METHOD_SCREEN_DUMP", preMethodScreenDump);
      log.put("LOG_POST_METHOD_SCREEN_DUMP", postMethodScreenDump);
      log.put("LOG_ALL_HOST_FIELDS", allHostFields);
      log.put("LOG_HOST_SCREEN_NAME", hostScreenName);
      writeLog(log);
   }

   /**
    * Each panelName...Get convenience method below goes through here. Each of them is therefore
    * logged under this method's name, with the numeric nameType as its parameter.
    */
   public String panelNameGet(int nameType) {
      String result = new String();

      String methodName = new String();
      String parameters = new String();
      String preMethodScreenDump = new String();
      String postMethodScreenDump = new String();
      String allHostFields = new String();
      String hostScreenName = new String();
      String methodDuration = new String();

      if ((logLevel & LOG_METHOD_NAME) > 0)
         methodName = "panelNameGet(int nameType)";
      if ((logLevel & LOG_METHOD_PARAMETERS) > 0)
         parameters = String.valueOf(nameType);
      if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0)
         preMethodScreenDump = hostScreenDump();
      if ((logLevel & LOG_ALL_HOST_FIELDS) > 0)
         allHostFields = session.hostNameAllFieldsGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();

      long start_time = System.currentTimeMillis();
      result = session.panelNameGet(nameType);
      long end_time = System.currentTimeMillis();

      if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP) > 0)
         postMethodScreenDump = hostScreenDump();

      if ((logLevel & LOG_METHOD_DURATION) > 0) {
         Long duration = new Long(end_time - start_time);
         methodDuration = duration.toString();
      }
      log.put("LOG_METHOD_NAME", methodName);
      // Logged regardless of logLevel, as the decimal text of nameType.
      log.put("LOG_METHOD_PARAMETERS", new Integer(nameType).toString());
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
    * Takes no arguments, so the parameters entry is always empty text.
    */
   public String panelNameAllFieldsGet() {
      String result = new String();

      String methodName = new String();
      String parameters = new String();
      String preMethodScreenDump = new String();
      String postMethodScreenDump = new String();
      String allHostFields = new String();
      String hostScreenName = new String();
      String methodDuration = new String();

      if ((logLevel & LOG_METHOD_NAME) > 0)
         methodName = "panelNameAllFieldsGet()";
      if ((logLevel & LOG_METHOD_PARAMETERS) > 0)
         parameters = "";
      if ((logLevel & LOG_PRE_METHOD_SCREEN_DUMP) > 0)
         preMethodScreenDump = hostScreenDump();
      // The logged field list comes from hostNameAllFieldsGet before the call, while the returned
      // value comes from panelNameAllFieldsGet.
      if ((logLevel & LOG_ALL_HOST_FIELDS) > 0)
         allHostFields = session.hostNameAllFieldsGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();
      if ((logLevel & LOG_HOST_SCREEN_NAME) > 0)
         hostScreenName = session.hostNameScreenGet();

      long start_time = System.currentTimeMillis();
      result = session.panelNameAllFieldsGet();
      long end_time = System.currentTimeMillis();

      if ((logLevel & LOG_POST_METHOD_SCREEN_DUMP) > 0)
         postMethodScreenDump = hostScreenDump();

      if ((logLevel & LOG_METHOD_DURATION) > 0) {
         Long duration = new Long(end_time - start_time);
         methodDuration = duration.toString();
      }
      log.put("LOG_METHOD_NAME", methodName);
      log.put("LOG_METHOD_PARAMETERS", "");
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
    * Each of these six methods passes one WinJaSession name-type constant to panelNameGet and
    * returns its result. They are therefore timed and logged exactly like a direct panelNameGet
    * call.
    */
   public String panelNameAllMenuitemsGet() {
      return panelNameGet(WinJaSession.GF_NAME_ALL_MENUITMES);
   }

   public String panelNameApplicationGet() {
      return panelNameGet(WinJaSession.GF_NAME_APPLICATION);
   }

   public String panelNameApplicationFileGet() {
      return panelNameGet(WinJaSession.GF_NAME_APP_FILE);
   }

   public String panelNameFieldGet() {
      return panelNameGet(WinJaSession.GF_NAME_FOCUS_FIELD);
   }

   public String panelNamePanelGet() {
      return panelNameGet(WinJaSession.GF_NAME_PANEL);
   }

   public String panelNameProducerGet() {
      return panelNameGet(WinJaSession.GF_NAME_PRODUCER);
   }

   /**
    * Listener add and remove calls go straight to the wrapped session with no timing or log entry.
    * The listener is registered on that session itself.
    */
   public void addWinJaSessionListener(WinJaSessionListener listener) {
      session.addWinJaSessionListener(listener);

   }
   public void removeWinJaSessionListener(WinJaSessionListener listener) {
      session.removeWinJaSessionListener(listener);

   }
   public void addWinJaFieldListener(WinJaFieldListener listener) {
      session.addWinJaFieldListener(listener);

   }
   public void removeWinJaFieldListener(WinJaFieldListener listener) {
      session.removeWinJaFieldListener(listener);

   }
   /**
    * Both URLOpen overloads delegate without logging and leave the log map untouched.
    */
   public void URLOpen(String url) {
      session.URLOpen(url);
   }
   public void URLOpen(String url, String targetname) {
      session.URLOpen(url, targetname);
   }

   /**
    * Reads sessionId directly from the wrapped session and asks the superclass for isRunning. If
    * the session is still null, this throws NullPointerException.
    */
   public String toString() {
      return new StringBuffer("WinJaDebugSession, id = ").append(session.sessionId).append(
         ", running = ").append(
         isRunning()).toString();
   }
}
