/*
 * Wraps one host connection behind a session object that callers create, start, query, drive with
 * keys and text, stop and dispose. Every session is registered under a generated letter id in the
 * shared table $221.$3758, which the static lookup methods read while holding that table's lock.
 * Most instance calls build a $92 request from a numeric kind and arguments and pass it through
 * hostRequest to talk.$2348, while a few read state straight from talk or its $2394 member. Most
 * calls record their outcome in lastErrorCode, which getLastErrorcode returns and getErrorText
 * turns into text. Field writes can be held in a cache, and hostScreenPutString and turning the
 * cache off push them out first.
 */
package com.fenbefen.winja.ois;

import com.fenbefen.winja.$$1.$221;
import com.fenbefen.winja.$$2.$$4.$92;
import com.fenbefen.winja.$$2.$10;
import com.fenbefen.winja.$$2.$166;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class WinJaHostSession {
	/**
	 * The HOST_NAME_ values are the selectors hostNameGet takes; only 5 is answered from talk's
	 * own state, while 7 and 10 are sent as the byte argument of request 13.
	 */
	private static final int HOST_NAME_SCREEN = 5;
	private static final int HOST_NAME_FIELD = 7;
	private static final int HOST_NAME_ALL_FIELDS = 10;
	/**
	 * Equal to GF_OK, so code that compares against either constant treats 0 as success, and
	 * getErrorText maps it to "OK" through the GF_OK case.
	 */
	public static final int SESSION_ERROR_NOERROR = 0x0000;
	
	/**
	 * Start errors carry 0x01 in the third byte, stop errors 0x02, the general error 0x04 and the
	 * SSL error 0x05, so none of them collides with the GF_ codes, which all stay below 0x20; both
	 * kinds end up in the same lastErrorCode field.
	 */
	public static final int SESSION_ERROR_START_WRONGMAGIC = 0x010000;
	public static final int SESSION_ERROR_START_WRONGALGORITHM = 0x010001;
	public static final int SESSION_ERROR_START_PROTOCOLNOTFOUND = 0x010002;
	public static final int SESSION_ERROR_START_SERVER21 = 0x010003;
	public static final int SESSION_ERROR_START_TIMEOUT = 0x010004;
	public static final int SESSION_ERROR_START_REFUSED = 0x010005;
	public static final int SESSION_ERROR_START_NOCONNECTION = 0x010007;
	public static final int SESSION_ERROR_START_OPENNOTALLOWED = 0x010008;
	public static final int SESSION_ERROR_START_NEGOTIATEINTERRUPTED = 0x010009;
	public static final int SESSION_ERROR_START_ALREADYRUNNING = 0x01000A;
	public static final int SESSION_ERROR_START_INVALIDPORT = 0x01000B;
	public static final int SESSION_ERROR_START_INVALIDHOST = 0x01000C;
	public static final int SESSION_ERROR_START_NOSOCKSPARAMETERS = 0x01000D;
	public static final int SESSION_ERROR_START_NOTUNNELPARAMETERS = 0x01000E;
	public static final int SESSION_ERROR_START_WRONGSESSION = 0x01000F;
	
	public static final int SESSION_ERROR_STOP_NOTRUNNING = 0x020001;
	public static final int SESSION_ERROR_STOP_ALREADYSTOPPING = 0x020002;
	public static final int SESSION_ERROR_STOP_WRONGSESSION = 0x020003;
	
	public static final int SESSION_ERROR_GENERAL_ERROR = 0x040001;
	
	public static final int SESSION_ERROR_SSL_NOT_SUPPORTED = 0x050005;
	
	public static final int GF_STATUS_BUSY = 1;
	public static final int GF_STATUS_EXTERNAL = 2;
	public static final int GF_STATUS_HOST_OPERATOR_ERROR = 3;
	public static final int GF_STATUS_INTERNAL = 4;
	
	public static final String GF_HOST_KEY_LEFT_TAB_STRING = "Left Tab";
	public static final String GF_HOST_KEY_CLEAR_STRING = "Clear";
	public static final String GF_HOST_KEY_DELETE_STRING = "Delete";
	public static final String GF_HOST_KEY_ENTER_STRING = "Enter";
	public static final String GF_HOST_KEY_ERASE_EOF_STRING = "Erase EOF";
	public static final String GF_HOST_KEY_HELP_STRING = "Help";
	public static final String GF_HOST_KEY_INSERT_STRING = "Insert";
	public static final String GF_HOST_KEY_JUMP_STRING = "Jump";
	public static final String GF_HOST_KEY_CUR_LEFT_STRING = "Cursor Left";
	public static final String GF_HOST_KEY_NEW_LINE_STRING = "New Line";
	public static final String GF_HOST_KEY_SPACE_STRING = "Space";
	public static final String GF_HOST_KEY_PRINT_STRING = "Print";
	public static final String GF_HOST_KEY_RESET_STRING = "Reset";
	public static final String GF_HOST_KEY_RIGHT_TAB_STRING = "Right Tab";
	public static final String GF_HOST_KEY_CUR_UP_STRING = "Cursor Up";
	public static final String GF_HOST_KEY_CUR_DOWN_STRING = "Cursor Down";
	public static final String GF_HOST_KEY_DBCS_STRING = "DBCS";
	public static final String GF_HOST_KEY_CAPS_LOCK_STRING = "Caps Lock";
	public static final String GF_HOST_KEY_CUR_RIGHT_STRING = "Cursor Right";
	public static final String GF_HOST_KEY_HOME_STRING = "Home";
	public static final String GF_HOST_KEY_F1_STRING = "F1";
	public static final String GF_HOST_KEY_F2_STRING = "F2";
	public static final String GF_HOST_KEY_F3_STRING = "F3";
	public static final String GF_HOST_KEY_F4_STRING = "F4";
	public static final String GF_HOST_KEY_F5_STRING = "F5";
	public static final String GF_HOST_KEY_F6_STRING = "F6";
	public static final String GF_HOST_KEY_F7_STRING = "F7";
	public static final String GF_HOST_KEY_F8_STRING = "F8";
	public static final String GF_HOST_KEY_F9_STRING = "F9";
	public static final String GF_HOST_KEY_F10_STRING = "F10";
	public static final String GF_HOST_KEY_F11_STRING = "F11";
	public static final String GF_HOST_KEY_F12_STRING = "F12";
	public static final String GF_HOST_KEY_F13_STRING = "F13";
	public static final String GF_HOST_KEY_F14_STRING = "F14";
	public static final String GF_HOST_KEY_F15_STRING = "F15";
	public static final String GF_HOST_KEY_F16_STRING = "F16";
	public static final String GF_HOST_KEY_F17_STRING = "F17";
	public static final String GF_HOST_KEY_F18_STRING = "F18";
	public static final String GF_HOST_KEY_F19_STRING = "F19";
	public static final String GF_HOST_KEY_F20_STRING = "F20";
	public static final String GF_HOST_KEY_F21_STRING = "F21";
	public static final String GF_HOST_KEY_F22_STRING = "F22";
	public static final String GF_HOST_KEY_F23_STRING = "F23";
	public static final String GF_HOST_KEY_F24_STRING = "F24";
	public static final String GF_HOST_KEY_PLUS_KEY_STRING = "Plus Key";
	public static final String GF_HOST_KEY_END_STRING = "End";
	public static final String GF_HOST_KEY_SCR_LOCK_STRING = "Scroll Lock";
	public static final String GF_HOST_KEY_NUM_LOCK_STRING = "Num Lock";
	public static final String GF_HOST_KEY_PAGE_UP_STRING = "Page Up";
	public static final String GF_HOST_KEY_PAGE_DOWN_STRING = "Page Down";
	public static final String GF_HOST_KEY_PA1_STRING = "PA1";
	public static final String GF_HOST_KEY_PA2_STRING = "PA2";
	public static final String GF_HOST_KEY_PA3_STRING = "PA3";
	public static final String GF_HOST_KEY_TEST_STRING = "Test";
	public static final String GF_HOST_KEY_WORD_DEL_STRING = "Word Delete";
	public static final String GF_HOST_KEY_FIELD_EXIT_STRING = "Field Exit";
	public static final String GF_HOST_KEY_ERASE_INPUT_STRING = "Erase Input";
	public static final String GF_HOST_KEY_SYS_REQUEST_STRING = "System Request";
	public static final String GF_HOST_KEY_INS_TOGGLE_STRING = "Insert Toggle";
	public static final String GF_HOST_KEY_CUR_SELECT_STRING = "Cursor Select";
	public static final String GF_HOST_KEY_CUR_LEFT_FAST_STRING = "Cursor Left Fast";
	public static final String GF_HOST_KEY_GET_CUR_STRING = "Get Cursor";
	public static final String GF_HOST_KEY_LOCATE_CUR_STRING = "Locate Cursor";
	public static final String GF_HOST_KEY_ATTENTION_STRING = "Attention";
	public static final String GF_HOST_KEY_DEV_CANCEL_STRING = "Device Cancel";
	public static final String GF_HOST_KEY_PRN_PRESENT_SPACE_STRING = "Print Presentation Space";
	public static final String GF_HOST_KEY_CUR_UP_FAST_STRING = "Cursor Up Fast";
	public static final String GF_HOST_KEY_CUR_DOWN_FAST_STRING = "Cursor Down Fast";
	public static final String GF_HOST_KEY_HEXADECIMAL_STRING = "Hexadecimal";
	public static final String GF_HOST_KEY_CMD_KEY_STRING = "Cmd Key";
	public static final String GF_HOST_KEY_CUR_RIGHT_FAST_STRING = "Cursor Right Fast";
	public static final String GF_HOST_KEY_DESTR_BACKSPACE_STRING = "Destructive Backspace";
	public static final String GF_HOST_KEY_UNDERSCORE_STRING = "Underscore";
	public static final String GF_HOST_KEY_RESET_REV_VIDEO_STRING = "Reset Reverse Video";
	public static final String GF_HOST_KEY_RED_STRING = "Red";
	public static final String GF_HOST_KEY_PINK_STRING = "Pink";
	public static final String GF_HOST_KEY_GREEN_STRING = "Green";
	public static final String GF_HOST_KEY_YELLOW_STRING = "Yellow";
	public static final String GF_HOST_KEY_BLUE_STRING = "Blue";
	public static final String GF_HOST_KEY_TURQUOISE_STRING = "Turquoise";
	public static final String GF_HOST_KEY_WHITE_STRING = "White";
	public static final String GF_HOST_KEY_RES_COLORS_STRING = "Reset Colors";
	public static final String GF_HOST_KEY_GO_SESSION1_STRING = "Go session 1";
	public static final String GF_HOST_KEY_GO_SESSION2_STRING = "Go session 2";
	public static final String GF_HOST_KEY_GO_SESSION3_STRING = "Go session 3";
	public static final String GF_HOST_KEY_GO_SESSION4_STRING = "Go session 4";
	public static final String GF_HOST_KEY_GO_SESSION5_STRING = "Go session 5";
	public static final String GF_HOST_KEY_PRINT_PC_STRING = "Print (PC)";
	public static final String GF_HOST_KEY_FOR_WORD_TAB_STRING = "Forward Word Tab";
	public static final String GF_HOST_KEY_BACK_WORD_TAB_STRING = "Backward Word Tab";
	public static final String GF_HOST_KEY_FIELD_MIN_STRING = "Field -";
	public static final String GF_HOST_KEY_FIELD_PLUS_STRING = "Field +";
	public static final String GF_HOST_KEY_REC_BACKSPACE_STRING = "Record Backspace";
	public static final String GF_HOST_KEY_BACKSPACE_STRING = "Backspace";
	public static final String GF_HOST_KEY_ALTERNATE_CUR_STRING = "Alternate Cursor";
	public static final String GF_HOST_KEY_DUPLICATE_STRING = "Duplicate";
	public static final String GF_HOST_KEY_SO_SI_DISPLAY_STRING = "SO/SI display";
	public static final String GF_HOST_KEY_SO_SI_CREATION_STRING = "SO/SI creation";
	public static final String GF_HOST_KEY_ATTR_DISPLAY_STRING = "Attribute display";
	public static final String GF_HOST_KEY_CUR_TO_NEXT_WORD_STRING = "Cursor to next word";
	public static final String GF_HOST_KEY_VER_BROKEN_BAR_STRING = "Vertical broken bar";
	
	public static final int GF_OK = 0x00000000;
	public static final int GF_ERROR_BAD_ARG = 0x00000001;
	public static final int GF_ERROR_BUFFER_TOO_SMALL = 0x00000002;
	public static final int GF_ERROR_COM = 0x00000003;
	public static final int GF_ERROR_EVENT_INVALID = 0x00000004;
	public static final int GF_ERROR_EXIST = 0x00000005;
	public static final int GF_ERROR_FILE_CREATE = 0x00000006;
	public static final int GF_ERROR_FILE_OPEN = 0x00000007;
	public static final int GF_ERROR_FILE_READ = 0x00000008;
	public static final int GF_ERROR_FILE_WRITE = 0x00000009;
	public static final int GF_ERROR_GENERAL = 0x0000000A;
	public static final int GF_ERROR_HANDLE_INVALID = 0x0000000B;
	public static final int GF_ERROR_MEMORY_UNAVAILABLE = 0x0000000C;
	public static final int GF_ERROR_NOTFOUND = 0x0000000D;
	public static final int GF_ERROR_NOT_CONNECTED = 0x0000000E;
	public static final int GF_ERROR_NO_APPLICATION = 0x0000000F;
	public static final int GF_ERROR_OIA_NO_MESSAGE = 0x00000010;
	public static final int GF_ERROR_ONLY_FROM_DLL = 0x00000011;
	public static final int GF_ERROR_SESSION = 0x00000012;
	public static final int GF_ERROR_SESSION_BUSY = 0x00000013;
	public static final int GF_ERROR_SESSION_LOCKED = 0x00000014;
	public static final int GF_ERROR_NOT_ACTIVE = 0x00000015;
	public static final int GF_ERROR_TIMEOUT = 0x00000016;
	public static final int GF_ERROR_CANNOT_READ_DATA = 0x00000017;
	public static final int GF_ERROR_INVALID_FIELD_NAME = 0x00000018;
	public static final int GF_ERROR_NAME_NOT_AVAILABLE = 0x00000019;
	public static final int GF_ERROR_DDE_FAILED = 0x0000001A;
	public static final int GF_ERROR_ONLY_FROM_API = 0x0000001B;
	public static final int GF_ERROR_SESSION_NOT_CREATED = 0x0000001C;
	public static final int GF_ERROR_HOST_FIELD_PROTECTED = 0x0000001D;

	public static final int HOST_NOT_CONNECTED = 0;
	public static final int HOST_CONNECTED = 1;
	public static final int HOST_COULD_NOT_CONNECT = 2;	
	public static final int HOST_NO_LICENSES = 3;
	public static final int HOST_CONNECTION_BROKEN = 4;
	public static final int SERVER_STOPPED = 5;

	/**
	 * Flat array of pairs: each even index holds a key's display name and the next odd index holds
	 * the string hostScreenSendKey passes on, so the array length must stay even and every name
	 * must sit directly before its code.
	 */
	private static String[] HOST_KEY_TABLE = {
		GF_HOST_KEY_LEFT_TAB_STRING,            "@B",
		GF_HOST_KEY_CLEAR_STRING,               "@C",
		GF_HOST_KEY_DELETE_STRING,              "@D",
		GF_HOST_KEY_ENTER_STRING,               "@E",
		GF_HOST_KEY_ERASE_EOF_STRING,           "@F",
		GF_HOST_KEY_HELP_STRING,                "@H",
		GF_HOST_KEY_INSERT_STRING,              "@I",
		GF_HOST_KEY_JUMP_STRING,                "@J",
		GF_HOST_KEY_CUR_LEFT_STRING,            "@L",
		GF_HOST_KEY_NEW_LINE_STRING,            "@N",
		GF_HOST_KEY_SPACE_STRING,               " ",
		GF_HOST_KEY_PRINT_STRING,               "@S@E",
		GF_HOST_KEY_RESET_STRING,               "@R",
		GF_HOST_KEY_RIGHT_TAB_STRING,           "@T",
		GF_HOST_KEY_CUR_UP_STRING,              "@U",
		GF_HOST_KEY_CUR_DOWN_STRING,            "@V",
		GF_HOST_KEY_DBCS_STRING,                "@X",
		GF_HOST_KEY_CAPS_LOCK_STRING,           "@Y",
		GF_HOST_KEY_CUR_RIGHT_STRING,           "@Z",
		GF_HOST_KEY_HOME_STRING,                "@0",
		GF_HOST_KEY_F1_STRING,                  "@1",
		GF_HOST_KEY_F2_STRING,                  "@2",
		GF_HOST_KEY_F3_STRING,                  "@3",
		GF_HOST_KEY_F4_STRING,                  "@4",
		GF_HOST_KEY_F5_STRING,                  "@5",
		GF_HOST_KEY_F6_STRING,                  "@6",
		GF_HOST_KEY_F7_STRING,                  "@7",
		GF_HOST_KEY_F8_STRING,                  "@8",
		GF_HOST_KEY_F9_STRING,                  "@9",
		GF_HOST_KEY_F10_STRING,                 "@a",
		GF_HOST_KEY_F11_STRING,                 "@b",
		GF_HOST_KEY_F12_STRING,                 "@c",
		GF_HOST_KEY_F13_STRING,                 "@d",
		GF_HOST_KEY_F14_STRING,                 "@e",
		GF_HOST_KEY_F15_STRING,                 "@f",
		GF_HOST_KEY_F16_STRING,                 "@g",
		GF_HOST_KEY_F17_STRING,                 "@h",
		GF_HOST_KEY_F18_STRING,                 "@i",
		GF_HOST_KEY_F19_STRING,                 "@j",
		GF_HOST_KEY_F20_STRING,                 "@k",
		GF_HOST_KEY_F21_STRING,                 "@l",
		GF_HOST_KEY_F22_STRING,                 "@m",
		GF_HOST_KEY_F23_STRING,                 "@n",
		GF_HOST_KEY_F24_STRING,                 "@o",
		GF_HOST_KEY_PLUS_KEY_STRING,            "@p",
		GF_HOST_KEY_END_STRING,                 "@q",
		GF_HOST_KEY_SCR_LOCK_STRING,            "@s",
		GF_HOST_KEY_NUM_LOCK_STRING,            "@t",
		GF_HOST_KEY_PAGE_UP_STRING,             "@u",
		GF_HOST_KEY_PAGE_DOWN_STRING,           "@v",
		GF_HOST_KEY_PA1_STRING,                 "@x",
		GF_HOST_KEY_PA2_STRING,                 "@y",
		GF_HOST_KEY_PA3_STRING,                 "@z",
		GF_HOST_KEY_TEST_STRING,                "@A@C",
		GF_HOST_KEY_WORD_DEL_STRING,            "@A@D",
		GF_HOST_KEY_FIELD_EXIT_STRING,          "@A@E",
		GF_HOST_KEY_ERASE_INPUT_STRING,         "@A@F",
		GF_HOST_KEY_SYS_REQUEST_STRING,         "@A@H@E",
		GF_HOST_KEY_INS_TOGGLE_STRING,          "@A@I",
		GF_HOST_KEY_CUR_SELECT_STRING,          "@A@J",
		GF_HOST_KEY_CUR_LEFT_FAST_STRING,       "@A@L",
		GF_HOST_KEY_GET_CUR_STRING,             "@A@N",
		GF_HOST_KEY_LOCATE_CUR_STRING,          "@A@O",
		GF_HOST_KEY_ATTENTION_STRING,           "@A@Q",
		GF_HOST_KEY_DEV_CANCEL_STRING,          "@A@R",
		GF_HOST_KEY_PRN_PRESENT_SPACE_STRING,   "@A@T",
		GF_HOST_KEY_CUR_UP_FAST_STRING,         "@A@U",
		GF_HOST_KEY_CUR_DOWN_FAST_STRING,       "@A@V",
		GF_HOST_KEY_HEXADECIMAL_STRING,         "@A@X",
		GF_HOST_KEY_CMD_KEY_STRING,             "@A@Y",
		GF_HOST_KEY_CUR_RIGHT_FAST_STRING,      "@A@Z",
		GF_HOST_KEY_DESTR_BACKSPACE_STRING,     "@A@9",
		GF_HOST_KEY_UNDERSCORE_STRING,          "@A@b",
		GF_HOST_KEY_RESET_REV_VIDEO_STRING,     "@A@c",
		GF_HOST_KEY_RED_STRING,                 "@A@d",
		GF_HOST_KEY_PINK_STRING,                "@A@e",
		GF_HOST_KEY_GREEN_STRING,               "@A@f",
		GF_HOST_KEY_YELLOW_STRING,              "@A@g",
		GF_HOST_KEY_BLUE_STRING,                "@A@h",
		GF_HOST_KEY_TURQUOISE_STRING,           "@A@i",
		GF_HOST_KEY_WHITE_STRING,               "@A@j",
		GF_HOST_KEY_RES_COLORS_STRING,          "@A@l",
		GF_HOST_KEY_GO_SESSION1_STRING,         "@A@n",
		GF_HOST_KEY_GO_SESSION2_STRING,         "@A@o",
		GF_HOST_KEY_GO_SESSION3_STRING,         "@A@p",
		GF_HOST_KEY_GO_SESSION4_STRING,         "@A@q",
		GF_HOST_KEY_GO_SESSION5_STRING,         "@A@r",
		GF_HOST_KEY_PRINT_PC_STRING,            "@A@t",
		GF_HOST_KEY_FOR_WORD_TAB_STRING,        "@A@y",
		GF_HOST_KEY_BACK_WORD_TAB_STRING,       "@A@z",
		GF_HOST_KEY_FIELD_MIN_STRING,           "@A@-",
		GF_HOST_KEY_FIELD_PLUS_STRING,          "@A@+",
		GF_HOST_KEY_REC_BACKSPACE_STRING,       "@A@<",
		GF_HOST_KEY_BACKSPACE_STRING,           "@<",
		GF_HOST_KEY_ALTERNATE_CUR_STRING,       "@$",
		GF_HOST_KEY_DUPLICATE_STRING,           "@S@x",
		GF_HOST_KEY_SO_SI_DISPLAY_STRING,       "@X@1",
		GF_HOST_KEY_SO_SI_CREATION_STRING,      "@X@5",
		GF_HOST_KEY_ATTR_DISPLAY_STRING,        "@X@6",
		GF_HOST_KEY_CUR_TO_NEXT_WORD_STRING,    "@X@7",
		GF_HOST_KEY_VER_BROKEN_BAR_STRING,      "@X@c"                
	};

	/**
	 * Key of this session in $221.$3758; the constructor sets it to a generated id and dispose
	 * sets it to null, after which getID returns null.
	 */
	protected String	sessionId = "";
	/**
	 * Assigned only in createSession, so every instance method that dereferences talk relies on
	 * the session having been built there rather than through the protected constructor alone.
	 */
	protected $166 talk;
	/**
	 * Written by nearly every call, either with the result of the last host request or reset to
	 * SESSION_ERROR_NOERROR, so it only describes the most recent operation.
	 */
	protected int lastErrorCode = GF_OK;
	/**
	 * When true, hostFieldPutData queues data on talk.$2348 instead of sending a request;
	 * setCacheHostFieldPutData is the only method that changes it.
	 */
	protected boolean cacheHostFieldPutData = false;
	
	/**
	 * A null hostName returns null before any session is built or registered. Otherwise the
	 * constructor registers the new session first, so its id exists when talk is named from it,
	 * e.g. the first session "A" gives "JTalk-A". The int returned by $1778 is not inspected, so
	 * connection problems surface only through later calls such as startSession.
	 */
	public static WinJaHostSession createSession(String hostName, int port, Properties extendedParameters) {
		if(hostName == null) {
			return null;
		}
		WinJaHostSession host = new WinJaHostSession();
		host.talk = new $166("JTalk-" + host.sessionId);
		host.talk.$1778(host, hostName, port, extendedParameters);
		return host;
	}
	
	/**
	 * Holds the registry lock across the search and the put, so two sessions built at the same
	 * time cannot claim the same id.
	 */
	protected WinJaHostSession() {
		synchronized($221.$3758) {
			String id;
			long temp = 0;
			// Tries ids from index 0 upward until one is not yet a key; ids freed by dispose are
			// reused, e.g. with "A" and "C" registered and "B" disposed, the next session gets
			// "B".
			for(id = generateId(temp); $221.$3758.containsKey(id); id = generateId(temp)) {
				temp++;
			}
			this.sessionId = id;
			$221.$3758.put(id, this);
		}
		lastErrorCode = SESSION_ERROR_NOERROR;
	}
	
	// Builds a letter id from the index: 0 -> "A", 25 -> "Z", 26 -> "AA", ...
	private static String generateId(long value) {
		// The constructor only passes values from 0 upward, so this null branch is not reached
		// from there.
		if(value < 0) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		// Works as base 26 with digits 1..26 instead of 0..25: value 51 gives num 52, 52 % 26 is 0
		// so 'Z' is written and num drops to 26, 26 / 26 is 1, which gives 'A', and reversing
		// yields "AZ".
		for(long num = value + 1; num > 0; num /= 26) {
			int tmp = (int)(num % 26);
			// A remainder of 0 stands for the digit 26; subtracting 26 before the division keeps
			// that digit from being carried into the next place, e.g. value 701 goes 702 to 'Z',
			// 676 / 26 = 26 to 'Z', then 0, giving "ZZ".
			if(tmp == 0) {
				buffer.append('Z');
				num -= 26;
			} else {
				buffer.append((char)('A' + (tmp - 1)));
			}
		}
		// Digits are appended least significant first, so the buffer must be reversed to read in
		// normal order.
		return buffer.reverse().toString();
	}
	
	/**
	 * On any nonzero code from talk.$1797 this returns at once and the session is not handed to
	 * talk.$2349.$2361; only after a successful start is it passed there.
	 */
	public synchronized int startSession() {
		lastErrorCode = talk.$1797();
		if(lastErrorCode != SESSION_ERROR_NOERROR) {
			return lastErrorCode;
		}
		talk.$2349.$2361(this);
		lastErrorCode = SESSION_ERROR_NOERROR;
		return lastErrorCode;
	}
	
	/**
	 * The code from talk.$1780(false) is returned even if the follow-up call below runs.
	 */
	public synchronized int stopSession() {
		lastErrorCode = talk.$1780(false);
		// talk.$1793 is called only while talk.$2341 exists and reports isAlive(), so stopping a
		// session whose $2341 has already ended skips it.
		if(talk != null && talk.$2341 != null && talk.$2341.isAlive()) {
			talk.$1793();
		}
		return lastErrorCode;
	}
	
	/**
	 * Only removes the session from the registry; talk is not stopped here, so stopSession is a
	 * separate call. A second dispose finds sessionId null and changes nothing in the registry.
	 */
	public void dispose() {
		synchronized($221.$3758) {
			if(this.sessionId != null) {
				$221.$3758.remove(this.sessionId);
				this.sessionId = null;
			}
		}
		lastErrorCode = SESSION_ERROR_NOERROR;
	}
	
	/**
	 * Uses the same talk.$2348.$2227 call that hostScreenPutString and setCacheHostFieldPutData
	 * run before they send or switch off the cache.
	 */
	public int flushHostFieldPutDataCache() {
		lastErrorCode = talk.$2348.$2227();
		return lastErrorCode;
	}
	
	/**
	 * Handles both the GF_ codes and the SESSION_ERROR_ codes in one switch, which works because
	 * their ranges do not overlap; any other value, including the GF_STATUS_ constants above 0,
	 * gives "Unknown error code".
	 */
	public static String getErrorText(int code) {
		switch(code) {
		  case GF_OK:
			return "OK";
		  case GF_ERROR_BAD_ARG:
			return "GF_ERROR_BAD_ARG";
		  case GF_ERROR_BUFFER_TOO_SMALL:
			return "GF_ERROR_BUFFER_TOO_SMALL";
		  case GF_ERROR_COM:
			return "GF_ERROR_COM";
		  case GF_ERROR_EVENT_INVALID:
		    return "GF_ERROR_EVENT_INVALID";
		  case GF_ERROR_EXIST:
			return "GF_ERROR_EXIST";
		  case GF_ERROR_FILE_CREATE:
			return "GF_ERROR_FILE_CREATE";
		  case GF_ERROR_FILE_OPEN:
			return "GF_ERROR_FILE_OPEN";
		  case GF_ERROR_FILE_READ:
			return "GF_ERROR_FILE_READ";
		  case GF_ERROR_FILE_WRITE:
			return "GF_ERROR_FILE_WRITE";
		  case GF_ERROR_GENERAL:
			return "GF_ERROR_GENERAL";
		  case GF_ERROR_HANDLE_INVALID:
			return "GF_ERROR_HANDLE_INVALID";
		  case GF_ERROR_MEMORY_UNAVAILABLE:
			return "GF_ERROR_MEMORY_UNAVAILABLE";
		  case GF_ERROR_NOTFOUND:
			return "GF_ERROR_NOTFOUND";
		  case GF_ERROR_NOT_CONNECTED:
			return "GF_ERROR_NOT_CONNECTED";
		  case GF_ERROR_NO_APPLICATION:
			return "GF_ERROR_NO_APPLICATION";
		  case GF_ERROR_OIA_NO_MESSAGE:
			return "GF_ERROR_OIA_NO_MESSAGE";
		  case GF_ERROR_ONLY_FROM_DLL:
			return "GF_ERROR_ONLY_FROM_DLL";
		  case GF_ERROR_SESSION:
			return "GF_ERROR_SESSION";
		  case GF_ERROR_SESSION_BUSY:
			return "GF_ERROR_SESSION_BUSY";
		  case GF_ERROR_SESSION_LOCKED:
			return "GF_ERROR_SESSION_LOCKED";
		  case GF_ERROR_NOT_ACTIVE:
			return "GF_ERROR_NOT_ACTIVE";
		  case GF_ERROR_TIMEOUT:
			return "GF_ERROR_TIMEOUT";
		  case GF_ERROR_CANNOT_READ_DATA:
			return "GF_ERROR_CANNOT_READ_DATA";
		  case GF_ERROR_INVALID_FIELD_NAME:
			return "GF_ERROR_INVALID_FIELD_NAME";
		  case GF_ERROR_NAME_NOT_AVAILABLE:
			return "GF_ERROR_NAME_NOT_AVAILABLE";
		  case GF_ERROR_DDE_FAILED:
			return "GF_ERROR_DDE_FAILED";
		  case GF_ERROR_ONLY_FROM_API:
			return "GF_ERROR_ONLY_FROM_API";
		  case GF_ERROR_SESSION_NOT_CREATED:
			return "GF_ERROR_SESSION_NOT_CREATED";
		  case GF_ERROR_HOST_FIELD_PROTECTED:
			return "GF_ERROR_HOST_FIELD_PROTECTED";
		  // WRONGMAGIC and WRONGALGORITHM share one text, as do START_WRONGSESSION and
		  // STOP_WRONGSESSION, so the text alone cannot tell those codes apart.
		  case SESSION_ERROR_START_WRONGMAGIC: 
			return "Error during negotiation between client and server";
		  case SESSION_ERROR_START_WRONGALGORITHM:
			return "Error during negotiation between client and server";
		  case SESSION_ERROR_START_PROTOCOLNOTFOUND:
			return "Client and server are of different version";
          case SESSION_ERROR_START_SERVER21:
            return "Not allowed to connect to an old server";
          case SESSION_ERROR_START_TIMEOUT:
            return "The negotiation between client and server timed out";
          case SESSION_ERROR_START_REFUSED:
            return "The SOCKS4 server refused the connection";
          case SESSION_ERROR_START_NOCONNECTION:
            return "No connection made";
          case SESSION_ERROR_START_OPENNOTALLOWED:
            return "Connection to different host not allowed";
          case SESSION_ERROR_START_NEGOTIATEINTERRUPTED:
            return "Connection was interrupted during negotiation";
          case SESSION_ERROR_START_ALREADYRUNNING:
            return "The session was already running";
          case SESSION_ERROR_START_INVALIDPORT:
            return "The port number is not valid";
          case SESSION_ERROR_START_INVALIDHOST:
            return "The host is not valid";
          case SESSION_ERROR_START_NOSOCKSPARAMETERS:
            return "No SOCKS parameters provided";
          case SESSION_ERROR_START_NOTUNNELPARAMETERS:
            return "No tunnel parameters provided";
          case SESSION_ERROR_START_WRONGSESSION:
            return "Wrong session provided";
          case SESSION_ERROR_STOP_NOTRUNNING:
            return "The session has not been started";
          case SESSION_ERROR_STOP_ALREADYSTOPPING:
            return "The session was already stopping";
          case SESSION_ERROR_STOP_WRONGSESSION:
            return "Wrong session provided";
          case SESSION_ERROR_GENERAL_ERROR:
            return "General error";
          case SESSION_ERROR_SSL_NOT_SUPPORTED:
            return "Attempting to use SSL on a non-SSL Java Client";
		  default:
			return "Unknown error code";
		}
	}	
	/**
	 * talk.$2348.$2228 reports its error through the one-element array, which serves as an
	 * out-parameter; starting it at GF_OK means a call that leaves it untouched counts as success.
	 */
	protected Object hostRequest(com.fenbefen.winja.$$2.$$4.$92 request) {
		int errorCode[] = new int[1];
		errorCode[0] = GF_OK;
		Object ret = talk.$2348.$2228(request, errorCode);
		// Every method routed through here overwrites lastErrorCode, even those like scriptCall
		// that return nothing, so callers read the outcome with getLastErrorcode.
		lastErrorCode = errorCode[0];
		return ret;
	}
	
	/**
	 * Returns whatever the most recent call on this session stored, including the resets done by
	 * getters such as getID and isRunning.
	 */
	public int getLastErrorcode() {
		return lastErrorCode;
	}
	
	public static String getVersion() {
		return $10.$101;
	}
	
	/**
	 * Reading the id also resets lastErrorCode, so calling it between an operation and
	 * getLastErrorcode hides that operation's error.
	 */
	public String getID() {
		lastErrorCode = SESSION_ERROR_NOERROR;
		return sessionId;
	}
	
	/**
	 * The array is sized from getSessionCount and then filled from the registry's enumeration;
	 * each getID call also resets that session's lastErrorCode.
	 */
	public static String[] getIDs() {
		String[] ids = new String[getSessionCount()];
		int i = 0;
		Enumeration enumeration = $221.$3758.elements();
		while(enumeration.hasMoreElements()) {
			WinJaHostSession session = (WinJaHostSession) enumeration.nextElement();
			ids[i++] = session.getID();
		}
		return ids;
	}
	
	/**
	 * Returns null for an id that was never issued or has been disposed.
	 */
	public static WinJaHostSession getHostSession(String sessionId) {
		synchronized($221.$3758) {
			return (WinJaHostSession) $221.$3758.get(sessionId);
		}
	} 
	public static int getSessionCount() {
		synchronized($221.$3758) {
			return $221.$3758.size();
		}
	}
	
	/**
	 * Resets lastErrorCode and returns talk.$1782 unchanged; no request is sent.
	 */
	public boolean isRunning() {
		lastErrorCode = SESSION_ERROR_NOERROR;
		return talk.$1782();
	}
	
	/**
	 * Returns talk.$1764 as it is, without a request, after resetting lastErrorCode.
	 */
	public int getHostConnectedStatus() {
		lastErrorCode = SESSION_ERROR_NOERROR;
		return talk.$1764();
	}
	
	/**
	 * Read directly from talk.$1749, so no request is sent and lastErrorCode is only reset.
	 */
	public synchronized Point hostCursorGet() {
		lastErrorCode = SESSION_ERROR_NOERROR;
		return talk.$1749();
	}
	
	/**
	 * Sends x before y, while the screen reads below send y before x. Each coordinate is cast to
	 * byte, so values above 127 wrap, e.g. x = 200 is sent as -56.
	 */
	public synchronized int hostCursorPut(Point pos) {
		Integer error = (Integer) hostRequest(new $92(2, (byte) pos.x, (byte) pos.y));
		// A non-null Integer reply replaces the code hostRequest stored; with a null reply that
		// stored code is what is returned.
		if(error != null) {
			lastErrorCode = error.intValue();
		}
		return lastErrorCode;
	}
	
	/**
	 * The reply is cast to Dimension, so a null reply returns null, and the error is left in
	 * lastErrorCode.
	 */
	public synchronized Dimension hostDimensionsGet() {
		return (Dimension) hostRequest(new $92(3));
	}
	
	/**
	 * A null reply gives -1, which callers must tell apart from a real code page; lastErrorCode
	 * still holds the request's error.
	 */
	public synchronized int hostCodepageGet() {
		Integer codepage = (Integer) hostRequest(new $92(23));
		if(codepage != null) {
			return codepage.intValue();
		}
		return -1;
	}
	
	public synchronized String hostFieldGetData(String fieldName) {
		return (String) hostRequest(new $92(4, fieldName));
	}
	
	/**
	 * trimType is passed through unchanged as the third argument of request 26; this method does
	 * not check it.
	 */
	public synchronized String hostFieldGetAllLineData(String fieldName, char trimType) {
		return (String) hostRequest(new $92(26, fieldName, trimType));
	}
	
	public synchronized String hostFieldGetLineData(String fieldName, int line) {
		return (String) hostRequest(new $92(27, fieldName, line));
	}
	
	/**
	 * property is narrowed to a byte, so only its low 8 bits reach the request; a null reply
	 * returns -1.
	 */
	public synchronized int hostFieldGetProp(String fieldName, int property) {
		Integer result = (Integer) hostRequest(new $92(5, fieldName, (byte) property));
		if(result != null) {
			return result.intValue();
		}
		return -1;
	}
	
	public synchronized String hostFieldlistGetData(String startingField) {
		return (String) hostRequest(new $92(29, startingField));
	}
	
	/**
	 * In cache mode the data is queued on talk.$2348 and GF_OK is returned without touching
	 * lastErrorCode, so errors in queued data appear only when it is flushed. pos is narrowed to a
	 * byte in both paths' data.
	 */
	public synchronized int hostFieldPutData(String fieldName, int pos, String data) {
		if(cacheHostFieldPutData) {
			talk.$2348.$2232(fieldName, pos, data);
			return GF_OK;
		} else {
			// Request 6 carries pos cast to byte, so positions above 127 wrap to negative values.
			Integer error = (Integer) hostRequest(new $92(6, fieldName, (byte) pos, data));
			if(error != null) {
				lastErrorCode = error.intValue();
			}
			return lastErrorCode;
		}
	}
	
	/**
	 * Always sends request 22 at once, whatever the cache flag is, so any field data still queued
	 * is not flushed first.
	 */
	public synchronized int hostFieldSendKey(String fieldName, int pos, String data) {
		Integer error = (Integer) hostRequest(new $92(22, fieldName, (byte) pos, data));
		if(error != null) {
			lastErrorCode = error.intValue();
		}
		return lastErrorCode;
	}

	/**
	 * Turning the cache off while it is on flushes the queue first and returns that result; the
	 * flag is cleared even if the flush reports an error. Turning it on, or off when already off,
	 * sends nothing.
	 */
	public int setCacheHostFieldPutData(boolean cache) {
		lastErrorCode = SESSION_ERROR_NOERROR;
		if(!cache && cacheHostFieldPutData) {
			lastErrorCode = talk.$2348.$2227();
		}
		cacheHostFieldPutData = cache;
		return lastErrorCode;
	}
	
	/**
	 * row % 256 is then cast to byte, so 300 is sent as 44 and 200 as -56.
	 */
	public synchronized String hostScreenGetLine(int row) {
		return (String) hostRequest(new $92(7, (byte) (row % 256)));
	}
	
	public synchronized String hostScreenGetRaw(Point from, int count) {
		// Row (y) comes before column (x), each reduced modulo 256 and cast to byte; count is
		// passed as a full int.
		return (String) hostRequest(new $92(8, (byte) (from.y % 256), (byte) (from.x % 256), count));
	}
	
	public synchronized String hostScreenGetRect(Rectangle dimension) {
		// Only the top-left corner is narrowed to bytes; width and height go through as full ints.
		return (String) hostRequest(new $92(9, (byte) (dimension.y % 256), (byte) (dimension.x % 256), dimension.width, dimension.height));
	}
	
	public synchronized String hostScreenGetString(Point from, int count) {
		return (String) hostRequest(new $92(10, (byte) (from.y % 256), (byte) (from.x % 256), count));
	}
	
	/**
	 * The queued field data is flushed before the string is sent; if the flush fails, its code is
	 * returned and the string is not sent at all.
	 */
	public synchronized int hostScreenPutString(String string) {
		lastErrorCode = talk.$2348.$2227();
		if(lastErrorCode != GF_OK) {
			return lastErrorCode;
		}
		$92 msg = new $92(11, string);
		// Attention, Reset and System Request are matched both by their display names and by the
		// "@" codes that hostScreenSendKey passes in, so these keys skip the wait either way.
		if(GF_HOST_KEY_ATTENTION_STRING.equals(string) || 
				GF_HOST_KEY_RESET_STRING.equals(string) || 
				GF_HOST_KEY_SYS_REQUEST_STRING.equals(string) ||
				"@A@Q".equals(string) || "@R".equals(string) || "@A@H@E".equals(string)) {
			// these keys are sent without waiting first
		} else {
			// The same talk.$1792 call that waitII makes with seconds times 1000; here the
			// argument is -1.
			talk.$1792(-1);
		}
		Integer error = (Integer) hostRequest(msg);
		if(error != null) {
			lastErrorCode = error.intValue();
		}
		return lastErrorCode;
	}
	
	public int hostScreenSendKey(String key) {
		key = key.toUpperCase().trim();
		String lsValueToSend = null;
		// Each entry takes two slots, so the loop runs over pairs and reads the name at i * 2 and
		// the code at i * 2 + 1.
		int tableSize = HOST_KEY_TABLE.length / 2;
		for(int i = 0; i < tableSize; i++) {
			if(HOST_KEY_TABLE[i * 2].toUpperCase().equals(key)) {
				lsValueToSend = HOST_KEY_TABLE[i * 2 + 1];
				break;
			}
		}
		if(lsValueToSend != null) {
			return hostScreenPutString(lsValueToSend);
		}
		// An unknown key name returns this code without sending anything and without updating
		// lastErrorCode.
		return GF_ERROR_BAD_ARG;
	}
	
	/**
	 * Returns the value held in talk.$2394.$420 directly; isReset is not read and no request is
	 * sent.
	 */
	public synchronized int hostSessionQueryStatus(boolean isReset) {
		lastErrorCode = SESSION_ERROR_NOERROR;
		return talk.$2394.$420;
	}
	
	/**
	 * Takes the session's lock and then talk.$2349's lock, in the same order as
	 * removeWinJaHostSessionListener.
	 */
	public synchronized void addWinJaHostSessionListener(WinJaHostSessionListener sessionListener) {
		synchronized(talk.$2349) {
			talk.$2349.$2366(sessionListener);
		}
	}
	
	public synchronized void removeWinJaHostSessionListener(WinJaHostSessionListener sessionListener) {
		synchronized(talk.$2349) {
			talk.$2349.$2369(sessionListener);
		}
	}
	
	/**
	 * Selector 5 is read from talk.$2394.$419 with no round trip; any other selector is reduced
	 * modulo 256, cast to byte and sent as request 13.
	 */
	private String hostNameGet(int what) {
		if(what == HOST_NAME_SCREEN) {
			lastErrorCode = SESSION_ERROR_NOERROR;
			return talk.$2394.$419;
		}
		return (String) hostRequest(new $92(13, (byte) (what % 256)));
	}
	
	public String hostNameAllFieldsGet() {
		return hostNameGet(HOST_NAME_ALL_FIELDS);
	}
	
	public String hostNameFieldGet() {
		return hostNameGet(HOST_NAME_FIELD);
	}
	
	public String hostNameScreenGet() {
		return hostNameGet(HOST_NAME_SCREEN);
	}
	
	/**
	 * The error from talk.$1735 comes back through the one-element array, which starts at GF_OK,
	 * and is copied to lastErrorCode.
	 */
	public String hostWaitForScreen(String previousScreenName, int timeOutInMilliSecondes) {
		int error[] = new int[1];
		error[0] = GF_OK;
		String result = talk.$1735(previousScreenName, timeOutInMilliSecondes, error);
		lastErrorCode = error[0];
		return result;
	}
	
	/**
	 * Joins only the String elements, each followed by a comma, so ["A", 5, "B"] becomes "A,B,";
	 * an empty Vector produces "" before delegating to the single-name form.
	 */
	public String hostWaitForScreen(Vector prevScreenNames, int timeOutInMilliSecondes) {
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < prevScreenNames.size(); i++) {
			Object o = prevScreenNames.elementAt(i);
			if(o instanceof String) {
				buffer.append((String) o);
				buffer.append(",");
			}
		}
		return hostWaitForScreen(buffer.toString(), timeOutInMilliSecondes);
	}
	
	/**
	 * The reply is discarded, so the outcome is available only through getLastErrorcode.
	 */
	public void scriptCall(String functionName) {
		hostRequest(new $92(16, functionName));
	}
	
	public void scriptExec(String scriptInput) {
		hostRequest(new $92(17, scriptInput));
	}
	
	/**
	 * Returns the raw reply object, whose type is whatever talk.$2348.$2228 produced;
	 * lastErrorCode holds the error.
	 */
	public Object scriptGlobalGet(String globalName) {
		return hostRequest(new $92(18, globalName));
	}
	
	public void scriptGlobalSet(String globalName, String value) {
		// Every overload sends request 19 with the value as decimal text; they differ only in the
		// number placed between name and value: 258, 260, 291, 292 or 293.
		hostRequest(new $92(19, globalName, 258, value));
	}
	
	public void scriptGlobalSet(String globalName, int value) {
		hostRequest(new $92(19, globalName, 260, Integer.toString(value)));
	}

	public void scriptGlobalSet(String globalName, long value) {
		hostRequest(new $92(19, globalName, 291, Long.toString(value)));
	}

	public void scriptGlobalSet(String globalName, float value) {
		hostRequest(new $92(19, globalName, 292, Float.toString(value)));
	}

	public void scriptGlobalSet(String globalName, double value) {
		hostRequest(new $92(19, globalName, 293, Double.toString(value)));
	}
	
	/**
	 * Request 21 with the message as its only argument; as with the script calls, the result is
	 * discarded.
	 */
	public void serverEventLog(String message) {
		hostRequest(new $92(21, message));
	}
	
	/**
	 * Seconds are turned into milliseconds by int multiplication, so values above 2147483 overflow
	 * before reaching talk.$1792.
	 */
	public int waitII(int timeOutInSeconds) {
		lastErrorCode = talk.$1792(timeOutInSeconds * 1000);
		return lastErrorCode;
	}
}
