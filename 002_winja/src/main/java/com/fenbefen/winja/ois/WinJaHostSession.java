package com.fenbefen.winja.ois;

import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$4.Request;
import com.fenbefen.winja.$$2.BuildInfo;
import com.fenbefen.winja.$$2.HostConnection;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A host session is the central object through which you use the integrator
 * server interface. You create one session object for each host you are
 * connected to with <code>createSession</code>. Call <code>startSession</code>
 * to start it and <code>stopSession</code> to stop it. Always check the return
 * codes of functions where you rely on an existing connection.
 */

public class WinJaHostSession {
  
  /**
   * These values are sent to the host as the type byte of request 13. NAME_SCREEN is instead
   * answered locally by getHostName.
   */
  private static final int NAME_SCREEN     = 5;
  private static final int NAME_FIELD      = 7;
  private static final int NAME_ALL_FIELDS = 10;
  
  /* SESSION ERROR CODES */
  
  /**
   * Error code returned if no error occured
   */
  
  public static final int SESSION_ERROR_NOERROR                   = 0;
  
  /**
   * Error code returned if the initial magic was wrong during the negotiation
   * between client and server.
   */
  
  public static final int SESSION_ERROR_START_WRONGMAGIC          = 0x10000;
  
  /**
   * Error code returned if a wrong algorithm was used during the negotiation
   * between client and server.
   */
  
  public static final int SESSION_ERROR_START_WRONGALGORITHM	  = 0x10001;
  
  /**
   * Error code returned if client and server are of different version.
   */
  
  public static final int SESSION_ERROR_START_PROTOCOLNOTFOUND	  = 0x10002;
  
  /**
   * Error code returned if an old server was contacted.
   */
  
  public static final int SESSION_ERROR_START_SERVER21			  = 0x10003;
  
  /**
   * Error code returned if the initial hand shake between client and server
   * timed out.
   */
  
  public static final int SESSION_ERROR_START_TIMEOUT			  = 0x10004;
  
  /**
   * Error code returned if the socks4 server refused the request.
   */
  
  public static final int SESSION_ERROR_START_REFUSED			  = 0x10005;
  
  /**
   * Error code returned when no connection could be made with the server.
   */
  
  public static final int SESSION_ERROR_START_NOCONNECTION        = 0x10007;
  
  /**
   * Error code returned when a connection to a different host is not allowed.
   */
  
  public static final int SESSION_ERROR_START_OPENNOTALLOWED      = 0x10008;
  
  /**
   * Error code returned when a connection was broken early in the negotiation
   */
  
  public static final int SESSION_ERROR_START_NEGOTIATEINTERRUPTED= 0x10009;
  
  /**
   * Error code returned when the session is already running.
   */
  
  public static final int SESSION_ERROR_START_ALREADYRUNNING      = 0x1000a;
  
  /**
   * Error code returned when the port number is not valid.
   */
  
  public static final int SESSION_ERROR_START_INVALIDPORT         = 0x1000b;
  
  /**
   * Error code returned when the host is not valid.
   */
  
  public static final int SESSION_ERROR_START_INVALIDHOST         = 0x1000c;
  
  /**
   * Error code returned when no socks parameters were provided.
   */
  
  public static final int SESSION_ERROR_START_NOSOCKSPARAMETERS   = 0x1000d;
  
  /**
   * Error code returned when no tunnel parameters were provided.
   */
  
  public static final int SESSION_ERROR_START_NOTUNNELPARAMETERS  = 0x1000e;
  
  /**
   * Error code returned when a wrong session was provided on start.
   */
  
  public static final int SESSION_ERROR_START_WRONGSESSION        = 0x1000f;
  
  /**
   * Error code returned when attempting to call stopSession on a session that is
   * not running.
   */
  
  public static final int SESSION_ERROR_STOP_NOTRUNNING		      = 0x20001;
  
  /**
   * Error code returned when attempting to call stopSession on a session that
   * is already stopping.
   */
  
  public static final int SESSION_ERROR_STOP_ALREADYSTOPPING 	  = 0x20002;
  
  /**
   * Error code returned when a wrong session was provided on stop.
   */
  
  public static final int SESSION_ERROR_STOP_WRONGSESSION	      = 0x20003;
  
  /**
   * General error code.
   */
  
  public static final int SESSION_ERROR_GENERAL_ERROR			  = 0x40001;
  
  /**
   * Error code returned when attempting to use SSL on a non-SSL java client.
   */
  
  public static final int SESSION_ERROR_SSL_NOT_SUPPORTED         = 0x50005;
  
  /**
   * BUSY status code
   */
  
  public static final int GF_STATUS_BUSY                          = 1;
  
  /**
   * EXTERNAL status code
   */
  
  public static final int GF_STATUS_EXTERNAL                      = 2;
  
  /**
   * HOST_OPERATOR_ERROR status code
   */
  
  public static final int GF_STATUS_HOST_OPERATOR_ERROR           = 3;
  
  /**
   * INTERNAL status code
   */
  
  public static final int GF_STATUS_INTERNAL                      = 4;
  
  /**
   * Host key string
   */
  
  public static final String GF_HOST_KEY_LEFT_TAB_STRING          ="Left Tab";
  
  public static final String GF_HOST_KEY_CLEAR_STRING             ="Clear";
  
  public static final String GF_HOST_KEY_DELETE_STRING            ="Delete";
  
  public static final String GF_HOST_KEY_ENTER_STRING             ="Enter";
  
  public static final String GF_HOST_KEY_ERASE_EOF_STRING         ="Erase EOF";
  
  public static final String GF_HOST_KEY_HELP_STRING              ="Help";
  
  public static final String GF_HOST_KEY_INSERT_STRING            ="Insert";
  
  public static final String GF_HOST_KEY_JUMP_STRING              ="Jump";
  
  public static final String GF_HOST_KEY_CUR_LEFT_STRING          ="Cursor Left";
  
  public static final String GF_HOST_KEY_NEW_LINE_STRING          ="New Line";
  
  public static final String GF_HOST_KEY_SPACE_STRING             ="Space";
  
  public static final String GF_HOST_KEY_PRINT_STRING             ="Print";
  
  public static final String GF_HOST_KEY_RESET_STRING             ="Reset";
  
  public static final String GF_HOST_KEY_RIGHT_TAB_STRING         ="Right Tab";
  
  /* CURSOR FUNCTION KEYS */
  
  public static final String GF_HOST_KEY_CUR_UP_STRING              ="Cursor Up";
  
  public static final String GF_HOST_KEY_CUR_DOWN_STRING            ="Cursor Down";
  
  /* KEYBOARD STATE FUNCTIONS */
  
  public static final String GF_HOST_KEY_DBCS_STRING                ="DBCS";
  
  public static final String GF_HOST_KEY_CAPS_LOCK_STRING           ="Caps Lock";
  
  /* MOVEMENT KEYS */
  
  public static final String GF_HOST_KEY_CUR_RIGHT_STRING           ="Cursor Right";
  
  public static final String GF_HOST_KEY_HOME_STRING                ="Home";
  
  /* NON-EBCDIC PRINTING KEYS */
  
  public static final String GF_HOST_KEY_F1_STRING				    ="F1";
  
  public static final String GF_HOST_KEY_F2_STRING				    ="F2";
  
  public static final String GF_HOST_KEY_F3_STRING				    ="F3";
  
  public static final String GF_HOST_KEY_F4_STRING				    ="F4";
  
  public static final String GF_HOST_KEY_F5_STRING				    ="F5";
  
  public static final String GF_HOST_KEY_F6_STRING				    ="F6";
  
  public static final String GF_HOST_KEY_F7_STRING				    ="F7";
  
  public static final String GF_HOST_KEY_F8_STRING				    ="F8";
  
  public static final String GF_HOST_KEY_F9_STRING				    ="F9";
  
  public static final String GF_HOST_KEY_F10_STRING                 ="F10";
  
  public static final String GF_HOST_KEY_F11_STRING                 ="F11";
  
  public static final String GF_HOST_KEY_F12_STRING                 ="F12";
  
  public static final String GF_HOST_KEY_F13_STRING                 ="F13";
  
  public static final String GF_HOST_KEY_F14_STRING                 ="F14";
  
  public static final String GF_HOST_KEY_F15_STRING                 ="F15";
  
  public static final String GF_HOST_KEY_F16_STRING                 ="F16";
  
  public static final String GF_HOST_KEY_F17_STRING                 ="F17";
  
  public static final String GF_HOST_KEY_F18_STRING                 ="F18";
  
  public static final String GF_HOST_KEY_F19_STRING                 ="F19";
  
  public static final String GF_HOST_KEY_F20_STRING                 ="F20";
  
  public static final String GF_HOST_KEY_F21_STRING                 ="F21";
  
  public static final String GF_HOST_KEY_F22_STRING                 ="F22";
  
  public static final String GF_HOST_KEY_F23_STRING                 ="F23";
  
  public static final String GF_HOST_KEY_F24_STRING                 ="F24";
  
  public static final String GF_HOST_KEY_PLUS_KEY_STRING            ="Plus Key";
  
  public static final String GF_HOST_KEY_END_STRING                 ="End";
  
  public static final String GF_HOST_KEY_SCR_LOCK_STRING            ="Scroll Lock";
  
  public static final String GF_HOST_KEY_NUM_LOCK_STRING            ="Num Lock";
  
  public static final String GF_HOST_KEY_PAGE_UP_STRING             ="Page Up";
  
  public static final String GF_HOST_KEY_PAGE_DOWN_STRING           ="Page Down";
  
  /* LOCAL PFKEYS */
  
  public static final String GF_HOST_KEY_PA1_STRING                 ="PA1";
  
  public static final String GF_HOST_KEY_PA2_STRING                 ="PA2";
  
  public static final String GF_HOST_KEY_PA3_STRING                 ="PA3";
  
  /* MISCELLANEOUS FUNCTIONS */
  
  public static final String GF_HOST_KEY_TEST_STRING                ="Test";
  
  public static final String GF_HOST_KEY_WORD_DEL_STRING            ="Word Delete";
  
  public static final String GF_HOST_KEY_FIELD_EXIT_STRING          ="Field Exit";
  
  public static final String GF_HOST_KEY_ERASE_INPUT_STRING         ="Erase Input";
  
  public static final String GF_HOST_KEY_SYS_REQUEST_STRING         ="System Request";
  
  public static final String GF_HOST_KEY_INS_TOGGLE_STRING          ="Insert Toggle";
  
  public static final String GF_HOST_KEY_CUR_SELECT_STRING          ="Cursor Select";
  
  public static final String GF_HOST_KEY_CUR_LEFT_FAST_STRING       ="Cursor Left Fast";
  
  public static final String GF_HOST_KEY_GET_CUR_STRING             ="Get Cursor";
  
  public static final String GF_HOST_KEY_LOCATE_CUR_STRING          ="Locate Cursor";
  
  public static final String GF_HOST_KEY_ATTENTION_STRING           ="Attention";
  
  public static final String GF_HOST_KEY_DEV_CANCEL_STRING          ="Device Cancel";
  
  public static final String GF_HOST_KEY_PRN_PRESENT_SPACE_STRING   ="Print Presentation Space";
  
  public static final String GF_HOST_KEY_CUR_UP_FAST_STRING          ="Cursor Up Fast";
  
  public static final String GF_HOST_KEY_CUR_DOWN_FAST_STRING        ="Cursor Down Fast";
  
  public static final String GF_HOST_KEY_HEXADECIMAL_STRING          ="Hexadecimal";
  
  public static final String GF_HOST_KEY_CMD_KEY_STRING			  ="Cmd Key";
  
  public static final String GF_HOST_KEY_CUR_RIGHT_FAST_STRING      ="Cursor Right Fast";
  
  public static final String GF_HOST_KEY_DESTR_BACKSPACE_STRING     ="Destructive Backspace";
  
  /* MISCELLANEOUS FUNCTIONS DISPLAY FILED ATTRIBUTES */
  
  public static final String GF_HOST_KEY_UNDERSCORE_STRING				="Underscore";
  
  public static final String GF_HOST_KEY_RESET_REV_VIDEO_STRING         ="Reset Reverse Video";
  
  public static final String GF_HOST_KEY_RED_STRING                     ="Red";
  
  public static final String GF_HOST_KEY_PINK_STRING                    ="Pink";
  
  public static final String GF_HOST_KEY_GREEN_STRING                   ="Green";
  
  public static final String GF_HOST_KEY_YELLOW_STRING                  ="Yellow";
  
  public static final String GF_HOST_KEY_BLUE_STRING                    ="Blue";
  
  public static final String GF_HOST_KEY_TURQUOISE_STRING               ="Turquoise";
  
  public static final String GF_HOST_KEY_WHITE_STRING                   ="White";
  
  public static final String GF_HOST_KEY_RES_COLORS_STRING              ="Reset Colors";
  
  /* SESSION CONTROL FUNCTIONS */
  
  public static final String GF_HOST_KEY_GO_SESSION1_STRING             ="Go session 1";
  
  public static final String GF_HOST_KEY_GO_SESSION2_STRING             ="Go session 2";
  
  public static final String GF_HOST_KEY_GO_SESSION3_STRING             ="Go session 3";
  
  public static final String GF_HOST_KEY_GO_SESSION4_STRING             ="Go session 4";
  
  public static final String GF_HOST_KEY_GO_SESSION5_STRING             ="Go session 5";
  
  /* PRINTING FUNCTIONS */
  
  public static final String GF_HOST_KEY_PRINT_PC_STRING                ="Print (PC)";
  
  /* MOVEMENT KEYS */
  
  public static final String GF_HOST_KEY_FOR_WORD_TAB_STRING            ="Forward Word Tab";
  
  public static final String GF_HOST_KEY_BACK_WORD_TAB_STRING           ="Backward Word Tab";
  
  /* MISCELLANEOUS FUNCTIONS overflow events */
  
  public static final String GF_HOST_KEY_FIELD_MIN_STRING               ="Field -";
  
  public static final String GF_HOST_KEY_FIELD_PLUS_STRING              ="Field +";
  
  /* EDITING KEYS */
  
  public static final String GF_HOST_KEY_REC_BACKSPACE_STRING           ="Record Backspace";
  
  public static final String GF_HOST_KEY_BACKSPACE_STRING               ="Backspace";
  
  /* MISCELLANEOUS FUNCTIONS HA specific functions for host access */
  
  public static final String GF_HOST_KEY_ALTERNATE_CUR_STRING           ="Alternate Cursor";
  
  public static final String GF_HOST_KEY_DUPLICATE_STRING               ="Duplicate";
  
  /* MISCELLANEOUS FUNCTIONS SBCS Specific functions */
  
  public static final String GF_HOST_KEY_SO_SI_DISPLAY_STRING           ="SO/SI display";
  
  public static final String GF_HOST_KEY_SO_SI_CREATION_STRING          ="SO/SI creation";
  
  public static final String GF_HOST_KEY_ATTR_DISPLAY_STRING            ="Attribute display";
  
  public static final String GF_HOST_KEY_CUR_TO_NEXT_WORD_STRING        ="Cursor to next word";
  
  public static final String GF_HOST_KEY_VER_BROKEN_BAR_STRING          ="Vertical broken bar";
  
  /* HostSession ERROR CODES */
  
  /**
   * Success.
   */
  
  public static final int GF_OK									= 0;
  
  /**
   * Invalid argument.
   */
  
  public static final int GF_ERROR_BAD_ARG						= 1;
  
  /**
   * The given buffer is too small
   */
  
  public static final int GF_ERROR_BUFFER_TOO_SMALL				= 2;
  
  /**
   * An error occurred while communicating with the server.
   */
  
  public static final int GF_ERROR_COM							= 3;
  
  /**
   * An invalid event handle has been given.
   */
  
  public static final int GF_ERROR_EVENT_INVALID					= 4;
  
  /**
   * A record or session has already been created with the same name.
   */
  
  public static final int GF_ERROR_EXIST							= 5;
  
  /**
   * File could not be created.
   */
  
  public static final int GF_ERROR_FILE_CREATE					= 6;
  
  /**
   * File could not be opened.
   */
  
  public static final int GF_ERROR_FILE_OPEN						= 7;
  
  /**
   * File could not be read.
   */
  
  public static final int GF_ERROR_FILE_READ						= 8;
  
  /**
   * File could not be written.
   */
  
  public static final int GF_ERROR_FILE_WRITE						= 9;
  
  /**
   * general error
   */
  
  public static final int GF_ERROR_GENERAL				        	= 10;
  
  /**
   * Invalid handle.
   */
  
  public static final int GF_ERROR_HANDLE_INVALID					= 11;
  
  /**
   * The available memory is insufficient for this operation.
   */
  
  public static final int GF_ERROR_MEMORY_UNAVAILABLE				= 12;
  
  /**
   * Information could not be found.
   */
  
  public static final int GF_ERROR_NOTFOUND						= 13;
  
  /**
   * operation requires (re-)connection to host
   */
  
  public static final int GF_ERROR_NOT_CONNECTED			  		= 14;
  
  /**
   * No application is currently registered.
   */
  
  public static final int GF_ERROR_NO_APPLICATION					= 15;
  
  /**
   * There is no OIAMessage to report.
   */
  
  public static final int GF_ERROR_OIA_NO_MESSAGE					= 16;
  
  /**
   * Error from DLL only.
   */
  
  public static final int GF_ERROR_ONLY_FROM_DLL					= 17;
  
  /**
   * Session incorrect
   */
  
  public static final int GF_ERROR_SESSION						= 18;
  
  /**
   * The session was reported to be busy during the requested operation.
   */
  
  public static final int GF_ERROR_SESSION_BUSY					= 19;
  
  /**
   * The session was locked when the requested operation was attempted.
   */
  
  public static final int GF_ERROR_SESSION_LOCKED					= 20;
  
  /**
   * operation requires an active host session
   */
  
  public static final int GF_ERROR_NOT_ACTIVE                     = 21;

  /**
   * The operation timed out
   */
  
  public static final int GF_ERROR_TIMEOUT						= 22;
  
  /**
   * Host field data could not be read
   */
  
  public static final int GF_ERROR_CANNOT_READ_DATA				= 23;
  
  /**
   * Invalid field name
   */
  
  public static final int GF_ERROR_INVALID_FIELD_NAME				= 24;
  
  /**
   * Name not available
   */
  
  public static final int GF_ERROR_NAME_NOT_AVAILABLE				= 25;
  
  /**
   * The DDE communication to the frontend failed.
   */
  
  public static final int GF_ERROR_DDE_FAILED						= 26;
  
  /**
   * Error from API only.
   */
  
  public static final int GF_ERROR_ONLY_FROM_API					= 27;
  
  /**
   * Session doesn't exist
   */
  
  public static final int GF_ERROR_SESSION_NOT_CREATED			= 28;
  
  /**
   * Tried to put data to a protected field
   */
  
  public static final int GF_ERROR_HOST_FIELD_PROTECTED			= 29;
  
  /**
   * Connection States of the host. Integer reply to hostSessionQueryStatus().
   */
  
  public static final int HOST_NOT_CONNECTED                            = 0;
  
  /**
   * jTalk reports these values, and hostSessionQueryStatus and getHostConnectedStatus return them.
   */
  public static final int HOST_CONNECTED                                            = 1;
  
  public static final int HOST_COULD_NOT_CONNECT                = 2;
  
  public static final int HOST_NO_LICENSES                      = 3;
  
  public static final int HOST_CONNECTION_BROKEN                = 4;
  
  public static final int SERVER_STOPPED                        = 5;
  
  /**
   * Every host session has a unique ID which is a word made up from upper
   * case letters only
   */
  
  protected String sessionId = "";
  
  /**
   * the jTalk instance associated with the host session
   */
  
  protected HostConnection jTalk;
  
  /**
   * The last error code
   */
  
  protected int lastErrorCode = SESSION_ERROR_NOERROR;
  
  /**
   * If set to true, the method hostFieldPutData hands the field data to the
   * jTalk cache instead of sending it right away.
   */
  
  protected boolean cacheFieldPutData = false;
  
  /**
   * Sets up a new host session. This will NOT start a host session, you need
   * to call startsession to do that.
   */
  
  public static WinJaHostSession createSession(String host, int port, Properties properties ){
    
    // A null host returns null before anything is built, so no ID is reserved for it.
    if( host == null ){
      return null;
    }
    
    WinJaHostSession session = new WinJaHostSession();
    // The jTalk name uses sessionId, which the constructor has already set. Swapping these lines
    // would not work, because the session has to be constructed first.
    session.jTalk = new HostConnection( "JTalk-" + session.sessionId );
    session.jTalk.initialize( session , host, port, properties );
    return session;
  }
  
  /**
   * Registers the new session in the shared registry under the first free ID. The lookup and the
   * put happen under one lock, so two sessions built at the same time cannot take the same ID.
   */
  protected WinJaHostSession(){
    
    synchronized ( SysInfo.cache ){
      
      // IDs are tried in order from 0, so a disposed session's ID is reused by the next session
      // created.
      long id = 0;
      sessionId = makeId( id );
      
      while( SysInfo.cache.containsKey( sessionId )){
        sessionId = makeId( ++id );
      }
      
      // The session is in the registry before it has a jTalk instance, so getHostSession can
      // return it before createSession finishes.
      SysInfo.cache.put( sessionId, this );
      
    }// synch!
    
    lastErrorCode = SESSION_ERROR_NOERROR;
  }
  
  
  /**
   * Creates a upper case word for the numbering
   * Transfroms the number given to an exclusive uid WITHOUT numbers
   * @param uid the number to transform, starting at 0
   * @return the 'n-th' worded number
   */
  
  private static String makeId( long uid ){
    
    if( uid < 0 ) return null;
    
    StringBuffer temp = new StringBuffer();
    long mod = 26;
    int shift;
    
    // The shift to 1-based numbering is what lets "A" stand for 0.
    uid++;
    
    while( uid > 0 ){
      
      shift = (int)( uid % mod );
      
      // A remainder of 0 stands for Z, the 26th letter. Subtracting 26 before the division
      // consumes that digit. For example, 26 gives "Z" and leaves 0, not "AZ".
      if( shift == 0 ){
        temp.append( "Z" );
        uid -= mod;
      }else{
        
        // Remainders 1 to 25 map to 'A' to 'Y'.
        temp.append( (char)( 0x41 +( shift -1 )) );
        
      }
      uid /= mod;
    }
    // Digits are collected least significant first, so they are reversed here.
    return temp.reverse().toString();
  }
  
  /**
   * Starts the Host session and registers it with the jTalk listener list.
   */
  
  public synchronized int startSession(){
    
    // The session is registered with the jTalk listener list only after a successful start. A
    // failed start returns its error and registers nothing.
    lastErrorCode = jTalk.connect();
    
    if( lastErrorCode != SESSION_ERROR_NOERROR ){
      return lastErrorCode;
    }
    
    jTalk.sessionStatus.notifySessionStarted( this );
    
    return ( lastErrorCode = SESSION_ERROR_NOERROR );
  }
  
  /**
   * Stops the host session. Call this method every time you want to terminate
   * the session.
   */
  
  public synchronized int stopSession(){
    
    // The stop request goes out first, and its result is what gets returned. The extra call below
    // is made only when that jTalk thread is still alive.
    lastErrorCode = jTalk.stop( false );
    
    // jTalk has already been dereferenced above, so this null check cannot avoid an exception from
    // that earlier line.
    if(( jTalk != null ) && ((jTalk.worker != null && jTalk.worker.isAlive() ))){
      
      jTalk.markFailed();
    }
    
    return lastErrorCode;
  }
  
  public void dispose(){
    
    synchronized ( SysInfo.cache ){
      // After dispose, sessionId is null. A second call does nothing, and getID then returns null.
      // The jTalk instance is not stopped here, so stopSession has to be called separately.
      if( sessionId != null ){
        
        SysInfo.cache.remove( sessionId );
        sessionId = null;
      }
    }// synch!
    
    lastErrorCode = SESSION_ERROR_NOERROR;
  }
  
  /**
   * Flushes the host field data cache to the host.
   */
  
  public int flushHostFieldPutDataCache(){
    
    // This is the same flush that hostScreenPutString and setCacheHostFieldPutData perform. It can
    // be called while caching is still on.
    lastErrorCode = jTalk.input.flushPending();
    return lastErrorCode;
  }
  
  /**
   * Converts the error code to readable text
   */
  
  public static String getErrorText( int errorcode ) {
    
    String errorString;
    
    switch( errorcode ){
      
      case GF_OK:
        
        errorString = "OK";
        break;
      
      case GF_ERROR_BAD_ARG:
        
        errorString = "GF_ERROR_BAD_ARG";
        break;
      
      case GF_ERROR_BUFFER_TOO_SMALL:
        
        errorString = "GF_ERROR_BUFFER_TOO_SMALL";
        break;
      
      case GF_ERROR_COM:
        
        errorString = "GF_ERROR_COM";
        break;
      
      case GF_ERROR_EVENT_INVALID:
        
        errorString = "GF_ERROR_EVENT_INVALID";
        break;
      
      case GF_ERROR_EXIST:
        
        errorString = "GF_ERROR_EXIST";
        break;
      
      case GF_ERROR_FILE_CREATE:
        
        errorString = "GF_ERROR_FILE_CREATE";
        break;
      
      case GF_ERROR_FILE_OPEN:
        
        errorString = "GF_ERROR_FILE_OPEN";
        break;
      
      case GF_ERROR_FILE_READ:
        
        errorString = "GF_ERROR_FILE_READ";
        break;
      
      case GF_ERROR_FILE_WRITE:
        
        errorString = "GF_ERROR_FILE_WRITE";
        break;
      
      case GF_ERROR_GENERAL:
        
        errorString = "GF_ERROR_GENERAL";
        break;
      
      case GF_ERROR_HANDLE_INVALID:
        
        errorString = "GF_ERROR_HANDLE_INVALID";
        break;
      
      case GF_ERROR_MEMORY_UNAVAILABLE:
        
        errorString = "GF_ERROR_MEMORY_UNAVAILABLE";
        break;
      
      case GF_ERROR_NOTFOUND:
        
        errorString = "GF_ERROR_NOTFOUND";
        break;
      
      case GF_ERROR_NOT_CONNECTED:
        
        errorString = "GF_ERROR_NOT_CONNECTED";
        break;
      
      case GF_ERROR_NO_APPLICATION:
        
        errorString = "GF_ERROR_NO_APPLICATION";
        break;
      
      case GF_ERROR_OIA_NO_MESSAGE:
        
        errorString = "GF_ERROR_OIA_NO_MESSAGE";
        break;
      
      case GF_ERROR_ONLY_FROM_DLL:
        
        errorString = "GF_ERROR_ONLY_FROM_DLL";
        break;
      
      case GF_ERROR_SESSION:
        
        errorString = "GF_ERROR_SESSION";
        break;
      
      case GF_ERROR_SESSION_BUSY:
        
        errorString = "GF_ERROR_SESSION_BUSY";
        break;
      
      case GF_ERROR_SESSION_LOCKED:
        
        errorString = "GF_ERROR_SESSION_LOCKED";
        break;
      
      case GF_ERROR_NOT_ACTIVE:
        
        errorString = "GF_ERROR_NOT_ACTIVE";
        break;
      
      case GF_ERROR_TIMEOUT:
        
        errorString = "GF_ERROR_TIMEOUT";
        break;
      
      case GF_ERROR_CANNOT_READ_DATA:
        
        errorString = "GF_ERROR_CANNOT_READ_DATA";
        break;
      
      case GF_ERROR_INVALID_FIELD_NAME:
        
        errorString = "GF_ERROR_INVALID_FIELD_NAME";
        break;
      
      case GF_ERROR_NAME_NOT_AVAILABLE:
        
        errorString = "GF_ERROR_NAME_NOT_AVAILABLE";
        break;
      
      case GF_ERROR_DDE_FAILED:
        
        errorString = "GF_ERROR_DDE_FAILED";
        break;
      
      case GF_ERROR_ONLY_FROM_API:
        
        errorString = "GF_ERROR_ONLY_FROM_API";
        break;
      
      case GF_ERROR_SESSION_NOT_CREATED:
        
        errorString = "GF_ERROR_SESSION_NOT_CREATED";
        break;
      
      case GF_ERROR_HOST_FIELD_PROTECTED:
        
        errorString = "GF_ERROR_HOST_FIELD_PROTECTED";
        break;
      
      case SESSION_ERROR_GENERAL_ERROR:
        
        errorString = "General error";
        break;
      
      case SESSION_ERROR_SSL_NOT_SUPPORTED:
        
        errorString = "Attempting to use SSL on a non-SSL Java Client";
        break;
      
      case SESSION_ERROR_START_WRONGMAGIC:
        
        // WRONGMAGIC and WRONGALGORITHM share one text, so the text alone cannot tell them apart.
        errorString = "Error during negotiation between client and server";
        break;
      
      case SESSION_ERROR_START_WRONGALGORITHM:
        
        errorString = "Error during negotiation between client and server";
        break;
      
      case SESSION_ERROR_START_PROTOCOLNOTFOUND:
        
        errorString = "Client and server are of different version";
        break;
      
      case SESSION_ERROR_START_OPENNOTALLOWED:
        
        errorString = "Connection to different host not allowed";
        break;
      
      case SESSION_ERROR_START_SERVER21:
        
        errorString = "Not allowed to connect to an old server";
        break;
      
      case SESSION_ERROR_START_TIMEOUT:
        
        errorString = "The negotiation between client and server timed out";
        break;
      
      case SESSION_ERROR_START_REFUSED:
        
        errorString = "The SOCKS4 server refused the connection";
        break;
      
      case SESSION_ERROR_START_NOCONNECTION:
        
        errorString = "No connection made";
        break;
      
      case SESSION_ERROR_START_NEGOTIATEINTERRUPTED:
        
        errorString = "Connection was interrupted during negotiation";
        break;
      
      case SESSION_ERROR_START_ALREADYRUNNING:
        
        errorString = "The session was already running";
        break;
      
      case SESSION_ERROR_START_INVALIDPORT:
        
        errorString = "The port number is not valid";
        break;
      
      case SESSION_ERROR_START_INVALIDHOST:
        
        errorString = "The host is not valid";
        break;
      
      case SESSION_ERROR_START_NOSOCKSPARAMETERS:
        
        errorString = "No SOCKS parameters provided";
        break;
      
      case SESSION_ERROR_START_NOTUNNELPARAMETERS:
        
        errorString = "No tunnel parameters provided";
        break;
      
      // START_WRONGSESSION and STOP_WRONGSESSION share one text, so the code is needed to tell
      // start from stop.
      case SESSION_ERROR_START_WRONGSESSION:
        
        errorString = "Wrong session provided";
        break;
      
      case SESSION_ERROR_STOP_NOTRUNNING:
        
        errorString = "The session has not been started";
        break;
      
      case SESSION_ERROR_STOP_ALREADYSTOPPING:
        
        errorString = "The session was already stopping";
        break;
      
      case SESSION_ERROR_STOP_WRONGSESSION:
        
        errorString = "Wrong session provided";
        break;
      
      default:
        
        // This also covers SESSION_ERROR_NOERROR, because its value 0 equals GF_OK and so it
        // returns "OK".
        errorString = "Unknown error code";
    }
    return errorString;
  }
  
  /**
   * Sends a request through the jTalk instance and records the returned
   * error code.
   */
  
  protected Object execute( Request req ){
    
    // The one-element array is an out parameter that receives the error code from the request.
    // Every call through execute overwrites lastErrorCode, even on success.
    int[] err = new int[1];
    err[0] = 0;
    
    Object result = jTalk.input.execute( req, err );
    lastErrorCode = err[0];
    
    return result;
  }
  
  /**
   * Returns the most recent error from any of the functions calls. If it
   * returns the value zero, the command sent was successful.
   */
  
  public int getLastErrorcode(){
    return lastErrorCode;
  }
  
  /**
   * Returns the version string
   */
  
  public static String getVersion(){
    return BuildInfo.VERSION_RELEASE;
  }
  
  /**
   * Returns the hostSessionId, a word with upper case letters only (NO numbers).
   */
  
  public String getID(){
    lastErrorCode = SESSION_ERROR_NOERROR;
    return sessionId;
  }
  
  /**
   * The array contains the IDs of all registered host sessions. If there are
   * none, the array size is zero.
   */
  
  public static String[] getIDs(){
    
    // The array is sized from getSessionCount() and filled from a separate enumeration. Both reads
    // must see the same set of registered sessions.
    String[] ids = new String[ getSessionCount() ];
    WinJaHostSession value;
    int i = 0;
    
    Enumeration enu = SysInfo.cache.elements();
    
    while( enu.hasMoreElements() ){
      value = (WinJaHostSession)enu.nextElement();
      // getID also resets each session's lastErrorCode.
      ids[i++] = value.getID();
    }
    
    return ids;
  }
  
  /**
   * Returns a previously created host session with the given ID, or null if
   * there is none.
   */
  
  public static WinJaHostSession getHostSession( String name ){
    
    WinJaHostSession result = null;
    
    synchronized ( SysInfo.cache ){
      // A name not in the registry, including a disposed session's ID, gives null.
      result = (WinJaHostSession) SysInfo.cache.get( name );
    }
    
    return result;
  }
  
  /**
   * The number of registered host sessions at this moment.
   */
  
  public static int getSessionCount(){
    
    int result = 0;
    
    synchronized ( SysInfo.cache ){
      result = SysInfo.cache.size();
    }
    
    return result;
  }
  
  /**
   * Tells us whether the session is running.
   */
  
  public boolean isRunning(){
    lastErrorCode = SESSION_ERROR_NOERROR;
    // Both isRunning and getHostConnectedStatus reset lastErrorCode before asking jTalk, so they
    // clear an earlier error.
    return jTalk.isConnected();
  }
  
  /**
   * Tells us whether the host is connected.
   */
  
  public int getHostConnectedStatus(){
    lastErrorCode = SESSION_ERROR_NOERROR;
    return jTalk.getState();
  }
  
  /**
   * Returns the last received hostCursor Position
   */
  
  public synchronized Point hostCursorGet(){
    lastErrorCode = SESSION_ERROR_NOERROR;
    // This is the position jTalk last received. No request is sent to the host.
    return jTalk.getCursorPosition();
  }
  
  /**
   * Sets the cursor Position
   *
   * @return GF_OK if successfull, otherwise Error code
   */
  
  public synchronized int hostCursorPut( Point xy ){
    
    // x and y are cast to bytes without the modulo step, so only their low 8 bits reach the host.
    Integer result = (Integer)execute( new Request( 2,  (byte) xy.x, (byte) xy.y ));
    
    if( result != null ){
      lastErrorCode = result.intValue();
    }
    
    return lastErrorCode;
  }
  
  /**
   * The hostDimensionsGet() returns the Dimension of the host screen.
   */
  
  public synchronized Dimension hostDimensionsGet(){
    
    Object result;
    
    result = execute( new Request( 3 ));
    // The cast throws a ClassCastException if the reply is not a Dimension. A null reply returns
    // null.
    return (Dimension)result;
  }
  
  /**
   * The hostCodepageGet() returns the codepage of the current loaded
   * host session, or -1 if none was returned.
   */
  
  public synchronized int hostCodepageGet(){
    
    // A null reply is reported as -1, which is never a codepage value in this class. lastErrorCode
    // still holds the code from execute.
    Integer result = (Integer)execute( new Request( 23 ));
    
    if( result != null ){
      return result.intValue();
    }
    
    return -1;
  }
  
  /**
   * The hostFieldGetData method returns the string in the host field specified by
   * given fieldname.
   */
  
  public synchronized String hostFieldGetData( String fieldName ){
    
    // A null reply returns null. Check getLastErrorcode to tell a failure apart from an empty
    // result.
    return (String) execute( new Request( 4, fieldName ));
  }
  
  /**
   * Returns all line data of a given field.
   * @param throwAwayChar The character thrown away to get line data
   */
  
  public synchronized String hostFieldGetAllLineData( String fieldName, char throwAwayChar ){
    
    return (String) execute( new Request( 26, fieldName, throwAwayChar ));
  }
  
  /**
   * Returns a particuar line of a given field.
   * @param lineNumber lineNumber we want to return the data from
   */
  
  public synchronized String hostFieldGetLineData( String fieldName, int lineNumber ){
    
    return (String) execute( new Request( 27, fieldName, lineNumber ));
  }
  
  /**
   * Returns a property of the given field.
   *
   * @return the property, or -1 if none was returned
   */
  
  public synchronized int hostFieldGetProp( String fieldName, int flag ){
    
    // A null reply gives -1. Only the low 8 bits of flag are sent.
    Integer result = (Integer)execute( new Request( 5, fieldName, (byte) flag ));
    
    if( result != null ){
      return result.intValue();
    }
    return -1;
  }
  
  /**
   * Returns the data of the field list.
   * @param dataDelimiter the delimiter which separates the returned data.
   */
  
  public synchronized String hostFieldlistGetData( String dataDelimiter ){
    
    return (String) execute( new Request( 29, dataDelimiter ));
  }
  
  /**
   * Puts data into the given host field. If caching is turned on, the data is
   * only cached and GF_OK is returned.
   * If putting field data fails, use getLastErrorCode to find out what went wrong.
   * @return GF_OK(0) if successfull, otherwise the error code
   */
  
  public synchronized int hostFieldPutData( String fieldName, int mode, String data ){
    
    // While caching is on, the data is only queued in jTalk. GF_OK is returned and lastErrorCode
    // is not touched. Errors in the field data surface only when the cache is flushed.
    if( cacheFieldPutData ){
      jTalk.input.send( fieldName, mode, data );
      return GF_OK;
    }
    
    // Only the low 8 bits of mode are sent.
    Integer result = (Integer)execute( new Request( 6, fieldName, (byte) mode, data ));
    
    if( result != null ){
      lastErrorCode = result.intValue();
    }
    
    return lastErrorCode;
  }
  
  /**
   * Sends a key to the given host field. If successfull, you will get GF_OK back as
   * return value. Otherwise, the return value contains an error code.
   */
  
  public synchronized int hostFieldSendKey( String fieldName, int mode, String data ){
    
    // Unlike hostFieldPutData, this call is never cached. Cached field data is not flushed before
    // it, either.
    Integer result = (Integer)execute( new Request( 22, fieldName, (byte) mode, data ));
    
    if( result != null ){
      lastErrorCode = result.intValue();
    }
    
    return lastErrorCode;
  }
  
  /**
   * Turns caching of data for hostFieldPutData on or off. If it is turned
   * off the data that has been cached so far is flushed to the server.
   */
  
  public int setCacheHostFieldPutData( boolean cache ){
    
    lastErrorCode = SESSION_ERROR_NOERROR;
    
    // A flush happens only when caching goes from on to off. The flag changes even if the flush
    // returns an error, and the data cached so far is not queued again.
    if( cache == false && cacheFieldPutData ){
      lastErrorCode = jTalk.input.flushPending();
    }
    
    cacheFieldPutData = cache;
    return lastErrorCode;
  }
  
  /**
   * The hostScreenGetLine method returns a line of text from the screen of the current
   * host session.
   */
  
  public synchronized String hostScreenGetLine( int line ){
    
    // Coordinates are reduced modulo 256 and then cast to a byte. Values from 128 to 255 go over
    // the wire as negative bytes with the same bit pattern; for example, line 200 is sent as the
    // byte -56. A negative input stays negative after %.
    return (String) execute( new Request( 7, (byte) ( line % 256 )));
  }
  
  /**
   * The hostScreenGetRaw method returns the raw data from the host screen.
   */
  
  public synchronized String hostScreenGetRaw( Point startXY, int len ){
    
    // Row (y) is sent before column (x). The length is passed as an int and is not truncated.
    return (String) execute( new Request( 8, (byte) ( startXY.y % 256 ), (byte) ( startXY.x % 256 ), len ));
  }
  
  /**
   * The hostScreenGetRect method gets a rectangle from the host screen and returns the
   * keys in string form.
   */
  
  public synchronized String hostScreenGetRect( Rectangle utilXY ){
    
    // Row and column are reduced to bytes as in hostScreenGetLine. Width and height stay ints.
    return (String) execute( new Request( 9, (byte) ( utilXY.y % 256 ),
      (byte) ( utilXY.x % 256 ), utilXY.width, utilXY.height ));
  }
  
  /**
   * The hostScreenGetString method returns a string from the host screen.
   */
  
  public synchronized String hostScreenGetString( Point startXY, int len ){
    
    // Same argument order as hostScreenGetRaw: row first, then column.
    return (String) execute( new Request( 10, (byte) ( startXY.y % 256 ), (byte) ( startXY.x % 256 ), len ));
  }
  
  
  /**
   * Sends a string or key code to the host screen. Any field data cached by hostFieldPutData is
   * flushed first, so that data reaches the host before the keystroke. If the flush fails, the
   * string is not sent and the flush error is returned.
   */
  public synchronized int hostScreenPutString( String str ){
    
    Integer result;
    
    // flush cached field data first
    lastErrorCode = jTalk.input.flushPending();
    
    if( lastErrorCode != GF_OK ){
      return lastErrorCode;
    }
    
    Request req = new Request( 11, str );
    
    // The extra jTalk call is skipped when str equals one of these three key names or their key
    // codes, as passed in from hostScreenSendKey.
    if( "Attention".equals( str ) || "Reset".equals( str ) || "System Request".equals( str )
        || "@A@Q".equals( str ) || "@R".equals( str ) || "@A@H@E".equals( str )){
      
    }else{
      jTalk.waitWhileWaiting( -1L );
    }
    
    // lastErrorCode is first set by execute. It is then replaced by the host's integer reply, if
    // one was returned.
    result = (Integer)execute( req );
    
    if( result != null ){
      lastErrorCode = result.intValue();
    }
    
    return lastErrorCode;
  }
  
  /**
   * This table maps host key names to the key codes sent to the host.
   */
  
  private static String[] KEY_NAME_TABLE ={
    GF_HOST_KEY_LEFT_TAB_STRING, "@B",
    GF_HOST_KEY_CLEAR_STRING,"@C",
    GF_HOST_KEY_DELETE_STRING,"@D",
    GF_HOST_KEY_ENTER_STRING,"@E",
    GF_HOST_KEY_ERASE_EOF_STRING,"@F",
    GF_HOST_KEY_HELP_STRING,"@H",
    GF_HOST_KEY_INSERT_STRING,"@I",
    GF_HOST_KEY_JUMP_STRING,"@J",
    GF_HOST_KEY_CUR_LEFT_STRING,"@L",
    GF_HOST_KEY_NEW_LINE_STRING,"@N",
    GF_HOST_KEY_SPACE_STRING," ",
    GF_HOST_KEY_PRINT_STRING,"@S@E",
    GF_HOST_KEY_RESET_STRING,"@R",
    GF_HOST_KEY_RIGHT_TAB_STRING,"@T",
    /* CURSOR FUNCTION KEYS */
    GF_HOST_KEY_CUR_UP_STRING,"@U",
    GF_HOST_KEY_CUR_DOWN_STRING,"@V",
    /* KEYBOARD STATE FUNCTIONS */
    GF_HOST_KEY_DBCS_STRING,"@X",
    GF_HOST_KEY_CAPS_LOCK_STRING,"@Y",
    /* MOVEMENT KEYS */
    GF_HOST_KEY_CUR_RIGHT_STRING,"@Z",
    GF_HOST_KEY_HOME_STRING,"@0",
    /* NON-EBCDIC PRINTING KEYS */
    GF_HOST_KEY_F1_STRING,"@1",
    GF_HOST_KEY_F2_STRING,"@2",
    GF_HOST_KEY_F3_STRING,"@3",
    GF_HOST_KEY_F4_STRING,"@4",
    GF_HOST_KEY_F5_STRING,"@5",
    GF_HOST_KEY_F6_STRING,"@6",
    GF_HOST_KEY_F7_STRING,"@7",
    GF_HOST_KEY_F8_STRING,"@8",
    GF_HOST_KEY_F9_STRING,"@9",
    GF_HOST_KEY_F10_STRING,"@a",
    GF_HOST_KEY_F11_STRING,"@b",
    GF_HOST_KEY_F12_STRING,"@c",
    GF_HOST_KEY_F13_STRING,"@d",
    GF_HOST_KEY_F14_STRING,"@e",
    GF_HOST_KEY_F15_STRING,"@f",
    GF_HOST_KEY_F16_STRING,"@g",
    GF_HOST_KEY_F17_STRING,"@h",
    GF_HOST_KEY_F18_STRING,"@i",
    GF_HOST_KEY_F19_STRING,"@j",
    GF_HOST_KEY_F20_STRING,"@k",
    GF_HOST_KEY_F21_STRING,"@l",
    GF_HOST_KEY_F22_STRING,"@m",
    GF_HOST_KEY_F23_STRING,"@n",
    GF_HOST_KEY_F24_STRING,"@o",
    GF_HOST_KEY_PLUS_KEY_STRING,"@p",
    GF_HOST_KEY_END_STRING,"@q",
    GF_HOST_KEY_SCR_LOCK_STRING,"@s",
    GF_HOST_KEY_NUM_LOCK_STRING,"@t",
    GF_HOST_KEY_PAGE_UP_STRING,"@u",
    GF_HOST_KEY_PAGE_DOWN_STRING,"@v",
    /* LOCAL PFKEYS */
    GF_HOST_KEY_PA1_STRING,"@x",
    GF_HOST_KEY_PA2_STRING,"@y",
    GF_HOST_KEY_PA3_STRING,"@z",
    /* MISCELLANEOUS FUNCTIONS */
    GF_HOST_KEY_TEST_STRING,"@A@C",
    GF_HOST_KEY_WORD_DEL_STRING,"@A@D",
    GF_HOST_KEY_FIELD_EXIT_STRING,"@A@E",
    GF_HOST_KEY_ERASE_INPUT_STRING,"@A@F",
    GF_HOST_KEY_SYS_REQUEST_STRING,"@A@H@E",
    GF_HOST_KEY_INS_TOGGLE_STRING,"@A@I",
    GF_HOST_KEY_CUR_SELECT_STRING,"@A@J",
    GF_HOST_KEY_CUR_LEFT_FAST_STRING,"@A@L",
    GF_HOST_KEY_GET_CUR_STRING,"@A@N",
    GF_HOST_KEY_LOCATE_CUR_STRING,"@A@O",
    GF_HOST_KEY_ATTENTION_STRING,"@A@Q",
    GF_HOST_KEY_DEV_CANCEL_STRING,"@A@R",
    GF_HOST_KEY_PRN_PRESENT_SPACE_STRING,"@A@T",
    GF_HOST_KEY_CUR_UP_FAST_STRING,"@A@U",
    GF_HOST_KEY_CUR_DOWN_FAST_STRING,"@A@V",
    GF_HOST_KEY_HEXADECIMAL_STRING,"@A@X",
    GF_HOST_KEY_CMD_KEY_STRING,"@A@Y",
    GF_HOST_KEY_CUR_RIGHT_FAST_STRING,"@A@Z",
    GF_HOST_KEY_DESTR_BACKSPACE_STRING,"@A@9",
    /* MISCELLANEOUS FUNCTIONS DISPLAY FILED ATTRIBUTES */
    GF_HOST_KEY_UNDERSCORE_STRING,"@A@b",
    GF_HOST_KEY_RESET_REV_VIDEO_STRING,"@A@c",
    GF_HOST_KEY_RED_STRING,"@A@d",
    GF_HOST_KEY_PINK_STRING,"@A@e",
    GF_HOST_KEY_GREEN_STRING,"@A@f",
    GF_HOST_KEY_YELLOW_STRING,"@A@g",
    GF_HOST_KEY_BLUE_STRING,"@A@h",
    GF_HOST_KEY_TURQUOISE_STRING,"@A@i",
    GF_HOST_KEY_WHITE_STRING,"@A@j",
    GF_HOST_KEY_RES_COLORS_STRING,"@A@l",
    /* SESSION CONTROL FUNCTIONS */
    GF_HOST_KEY_GO_SESSION1_STRING,"@A@n",
    GF_HOST_KEY_GO_SESSION2_STRING,"@A@o",
    GF_HOST_KEY_GO_SESSION3_STRING,"@A@p",
    GF_HOST_KEY_GO_SESSION4_STRING,"@A@q",
    GF_HOST_KEY_GO_SESSION5_STRING,"@A@r",
    /* PRINTING FUNCTIONS */
    GF_HOST_KEY_PRINT_PC_STRING,"@A@t",
    /* MOVEMENT KEYS */
    GF_HOST_KEY_FOR_WORD_TAB_STRING,"@A@y",
    GF_HOST_KEY_BACK_WORD_TAB_STRING,"@A@z",
    /* MISCELLANEOUS FUNCTIONS overflow events */
    GF_HOST_KEY_FIELD_MIN_STRING,"@A@-",
    GF_HOST_KEY_FIELD_PLUS_STRING,"@A@+",
    /* EDITING KEYS */
    GF_HOST_KEY_REC_BACKSPACE_STRING,"@A@<",
    GF_HOST_KEY_BACKSPACE_STRING,"@<",
    /* MISCELLANEOUS FUNCTIONS HA specific functions for host access */
    GF_HOST_KEY_ALTERNATE_CUR_STRING,"@$",
    GF_HOST_KEY_DUPLICATE_STRING,"@S@x",
    /* MISCELLANEOUS FUNCTIONS SBCS Specific functions */
    GF_HOST_KEY_SO_SI_DISPLAY_STRING,"@X@1",
    GF_HOST_KEY_SO_SI_CREATION_STRING,"@X@5",
    GF_HOST_KEY_ATTR_DISPLAY_STRING,"@X@6",
    GF_HOST_KEY_CUR_TO_NEXT_WORD_STRING,"@X@7",
    GF_HOST_KEY_VER_BROKEN_BAR_STRING,"@X@c"
  };
  
  /**
   The hostScreenSendKey method sends the key specified in keyName directly to the host.
   Returns GF_ERROR_BAD_ARG if the key name is unknown.
   */
  public int hostScreenSendKey( String keyName ){
    
    // Step 1 - Check local copy for key mapping
    
    keyName = keyName.toUpperCase().trim() ;
    
    // The key name is matched without regard to case, after trimming. For example, " enter " is
    // sent as "@E". A null keyName throws a NullPointerException.
    String hostKey = null;
    
    // KEY_NAME_TABLE holds pairs: the name at each even index, and its code right after it. The
    // search is linear and the first match wins.
    for( int i = 0, j = KEY_NAME_TABLE.length / 2; i < j ; i++ ){
      if( KEY_NAME_TABLE[i*2].toUpperCase().equals( keyName )){
        hostKey =  KEY_NAME_TABLE[ i*2+1 ];
        break;
      }
    }
    
    // Step 2 - transmit host key
    
    if( hostKey != null ){
      return hostScreenPutString( hostKey );
    }
    // An unknown key name returns GF_ERROR_BAD_ARG without sending anything. lastErrorCode is left
    // unchanged in this case.
    return GF_ERROR_BAD_ARG;
    
  }
  
  /**
   * Returns the last known host connection status (one of the HOST_* constants).
   * The keepAlive flag is not used.
   */
  
  public synchronized int hostSessionQueryStatus( boolean keepAlive ){
    
    lastErrorCode = SESSION_ERROR_NOERROR;
    // This returns the status jTalk last stored, compared against the HOST_* constants. No request
    // is sent, and keepAlive has no effect.
    return jTalk.screen.mode;
  }
  
  /**
   * Adds a listener to this host session.
   */
  
  public synchronized void addWinJaHostSessionListener( WinJaHostSessionListener l ){
    
    // Listener changes lock both this session and jTalk's listener list, in that order. Any other
    // code that takes both locks must use the same order to avoid deadlock.
    synchronized( jTalk.sessionStatus ){
      jTalk.sessionStatus.addHostSessionListener( l );
    }
  }
  
  /**
   * Removes a listener from this host session.
   */
  
  public synchronized void removeWinJaHostSessionListener( WinJaHostSessionListener l ){
    
    synchronized( jTalk.sessionStatus ){
      jTalk.sessionStatus.removeHostSessionListener( l );
    }
  }
  
  /**
   * Returns the name of the given type; the screen name is taken from the
   * cached state.
   */
  
  private String getHostName( int type ){
    
    // The screen name comes from the state jTalk already holds, with no request to the host. The
    // other name types go to the host as request 13, with the type reduced to one byte.
    if( type == NAME_SCREEN ){
      
      lastErrorCode = SESSION_ERROR_NOERROR;
      return jTalk.screen.text;
      
    }else{
      
      return (String)execute( new Request( 13, (byte)( type % 256 )));
    }
  }
  
  /**
   * The returned string contains the names of all fields.
   */
  
  public String hostNameAllFieldsGet(){
    
    return getHostName( NAME_ALL_FIELDS );
  }
  
  /**
   * The returned string contains the name of the current field
   */
  
  public String hostNameFieldGet(){
    
    return getHostName( NAME_FIELD );
  }
  
  /**
   * The returned string contains the name of the current host screen
   */
  
  public String hostNameScreenGet(){
    
    return getHostName( NAME_SCREEN );
  }
  
  /**
   * Waits until one of the screen names in the string is found or the timeout
   * has passed. Returns the name of the screen found.
   */
  
  public String hostWaitForScreen( String screenNames, int timeout ){
    
    // The error code is passed out through the array and stored as lastErrorCode. The returned
    // name may be null when no screen matched.
    int errCode[] = new int[1];
    errCode[0] = GF_OK;
    String screenName = jTalk.waitForText( screenNames, timeout, errCode );
    lastErrorCode = errCode[0];
    return screenName;
  }
  
  /**
   * calls the function above with all strings in the given Vector joined,
   * each followed by a comma
   */
  
  public String hostWaitForScreen( Vector screenNames, int timeout ){
    
    StringBuffer sNames = new StringBuffer();
    
    // Elements that are not Strings are skipped. Each name is followed by a comma, so ["A","B"]
    // becomes "A,B," and an empty Vector becomes "".
    for( int q = 0; q < screenNames.size(); q++ ){
      
      Object o = screenNames.elementAt(q);
      
      if( o instanceof String ){
        sNames.append( (String )o );
        sNames.append( "," );
      }
    }
    return hostWaitForScreen( sNames.toString(), timeout );
  }
  
  /**
   * Calls a named playback script - no return code.
   */
  
  public void scriptCall( String scriptName ){
    
    // Any reply is dropped. The only result available is lastErrorCode, which execute sets.
    execute( new Request( 16, scriptName ));
  }
  
  /**
   * Directly executes the script.
   */
  
  public void scriptExec( String scriptName ){
    
    execute( new Request( 17, scriptName ));
  }
  
  /**
   * Queries the value of a variable with given name.
   */
  
  
  public Object scriptGlobalGet( String varName ) {
    
    // The reply object is returned unconverted. Its type depends on what the server sends.
    return execute( new Request( 18, varName ));
  }
  
  /**
   * Sets the value of a variable with given name. The number passed along
   * tells the type of the value.
   */
  
  public void scriptGlobalSet( String varName, String strVal ){
    
    // The value is always sent as text. The number that follows the variable name differs for each
    // overload (258 string, 260 int, 291 long, 292 float, 293 double), and the receiver must see
    // the number that matches the text form.
    execute( new Request( 19, varName, 258, strVal ));
  }
  
  public void scriptGlobalSet( String varName, int intVal ){
    
    execute( new Request( 19, varName, 260, Integer.toString( intVal )));
  }
  
  public void scriptGlobalSet( String varName, long longVal ){
    
    execute( new Request( 19, varName, 291, Long.toString( longVal )));
  }
  
  public void scriptGlobalSet( String varName, float floatVal ){
    
    execute( new Request( 19, varName, 292, Float.toString( floatVal )));
  }
  
  public void scriptGlobalSet( String varName, double doubleVal ){
    
    execute( new Request( 19, varName, 293, Double.toString( doubleVal )));
  }
  
  /**
   * Sends the specified string to the server to be written as a log line.
   */
  
  public void serverEventLog( String debugline ){
    
    // The result is only visible through getLastErrorcode.
    execute( new Request( 21, debugline ));
  }
  
  /**
   * Waits through the jTalk instance for the given number of seconds and
   * returns the resulting error code.
   */
  
  public int waitII( int time ){
    
    // The time is given in seconds and passed on in milliseconds. For example, 5 becomes 5000.
    // Values above 2147483 seconds overflow the int.
    lastErrorCode = jTalk.waitWhileWaiting( time * 1000 );
    return lastErrorCode;
  }
  
  
}
