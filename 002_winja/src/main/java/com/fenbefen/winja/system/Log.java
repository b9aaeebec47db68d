package com.fenbefen.winja.system;

import java.io.PrintWriter;
import java.util.Calendar;

/**
 * Flag-filtered logger writing to System.out until setWriter replaces it. Flags are bit masks and
 * can be combined with OR.
 */
public class Log extends DebugConfig {

	public static final int CUST_FLAG = 0x1;
	private static final String CUST_TAG = "CUST";

	// system property logging
	public static final int PROP_FLAG = 0x2;
	private static final String PROP_TAG = "PROP";

	public static final int SEC_FLAG = 0x4;
	private static final String SEC_TAG = "SEC ";

	public static final int HTTP_FLAG = 0x8;
	private static final String HTTP_TAG = "HTTP";

	public static final int SSL_FLAG = 0x10;
	private static final String SSL_TAG = "SSL ";

	public static final int SSLI_FLAG = 0x20;
	private static final String SSLI_TAG = "SSLI";

	public static final int SSLC_FLAG = 0x40;
	private static final String SSLC_TAG = "SSLC";

	public static final int SSLD_FLAG = 0x80;
	private static final String SSLD_TAG = "SSLD";

	public static final int HTTD_FLAG = 0x100;
	private static final String HTTD_TAG = "HTTD";

	public static final int HTTC_FLAG = 0x200;
	private static final String HTTC_TAG = "HTTC";

	public static final int SMRT_FLAG = 0x400;
	private static final String SMRT_TAG = "SMRT";

	public static final int TN52_FLAG = 0x800;
	private static final String TN52_TAG = "TN52";

	public static final int CLOG_FLAG = 0x1000;
	private static final String CLOG_TAG = "CLOG";

	public static final int CLHL_FLAG = 0x2000;
	private static final String CLHL_TAG = "CLHL";

	// enable all sections
	public static final int ALL_FLAGS = -1;

	// Time formatting flags
	public static final int TIME_NONE = 0;
	/**
	 * The time flags are bits too: TIME_DATE_AND_CLOCK is TIME_DATE | TIME_CLOCK, and timeStamp
	 * tests each bit separately.
	 */
	public static final int TIME_DATE = 1;
	public static final int TIME_CLOCK = 2;
	public static final int TIME_DATE_AND_CLOCK = 3;

	private static int enabledFlags;
	private static int timeFormat = TIME_DATE_AND_CLOCK;

	private PrintWriter writer = new PrintWriter(System.out);
	private static int sequence;


	private static Log INSTANCE;
	static {
		INSTANCE = new Log();
	}

	private Log() {
		// Starts at -1 so the first logged line is numbered 0.
		sequence = -1;
	}

	/**
	 * If the logging flag is enabled, the specified <code>String</code> will appear as a single
	 * line in the log. The <code>String</code> will be written out with a line end.
	 * 
	 * @param flag Logging flag.
	 * @param str The String to log.
	 */
	public static void log(int flag, String str) {
		// A mask with several flags passes if any one of them is enabled, but tag() then prints
		// "----".
		if (!isEnabled(flag)) {
			return;
		}

		// Example line: "     0 # 05-03-2024 14:07:09.042 PROP: text".
		INSTANCE.writer.println(sequenceNumber() + " # " + timeStamp() + tag(flag) + ": " + str);
		INSTANCE.writer.flush();
	}

	/**
	 * Checks a flag set to see if logging is enabled.
	 * 
	 * @param flag Logging flag.
	 * @return true if enabled.
	 */
	public static boolean isEnabled(int flag) {
		if ((enabledFlags & flag) == 0) {
			return false;
		}

		return true;
	}

	/**
	 * Enables the specified logging flag(s).
	 *
	 * @param flag Logging flag(s).
	 */
	public static void enable(int flag) {
		enabledFlags |= flag;
	}

	/**
	 * Disables the specified logging flag(s).
	 *
	 * @param flag Logging flag(s).
	 */
	public static void disable(int flag) {
		enabledFlags &= ~flag;
	}

	/**
	 * Configures the desired time format for logging.
	 *
	 * @param format Desired date and time formatting for future logging.
	 */
	public static void setTimeFormat(int format) {
		timeFormat = format;
	}

	/**
	 * Sets the PrintWriter to write to.
	 * 
	 * @param writer PrintWriter.
	 */
	public static void setWriter(PrintWriter writer) {
		INSTANCE.writer = writer;
	}

	private static String timeStamp() {
		if (timeFormat == TIME_NONE) {
			return "";
		}

		StringBuffer buff = new StringBuffer();
		Calendar calendar = Calendar.getInstance();

		// Writes DD-MM-YYYY with zero padding; Calendar.MONTH counts from 0, hence the +1.
		if ((timeFormat & TIME_DATE) != 0) {
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int month = calendar.get(Calendar.MONTH) + 1;
			int year = calendar.get(Calendar.YEAR);

			if (day < 10) {
				buff.append('0');
			}

			buff.append(day + "-");

			if (month < 10) {
				buff.append('0');
			}

			buff.append(month + "-" + year + " ");
		}

		if ((timeFormat & TIME_CLOCK) != 0) {
			int hr = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			int sec = calendar.get(Calendar.SECOND);
			int ms = calendar.get(Calendar.MILLISECOND);

			if (hr < 10) {
				buff.append('0');
			}

			buff.append(hr + ":");

			if (min < 10) {
				buff.append('0');
			}

			buff.append(min + ":");

			if (sec < 10) {
				buff.append('0');
			}

			buff.append(sec + ".");

			// Pads milliseconds to three digits, e.g. 7 becomes "007".
			if (ms < 100) {
				buff.append('0');
			}

			if (ms < 10) {
				buff.append('0');
			}

			buff.append(ms + " ");
		}

		return buff.toString();
	}

	/**
	 * Right-aligned in six columns; from 1000000 on, "######" is printed instead of the number.
	 */
	private static String sequenceNumber() {
		sequence++;

		if (sequence < 10) {
			return "     " + sequence;
		}

		if (sequence < 100) {
			return "    " + sequence;
		}

		if (sequence < 1000) {
			return "   " + sequence;
		}

		if (sequence < 10000) {
			return "  " + sequence;
		}

		if (sequence < 100000) {
			return " " + sequence;
		}

		if (sequence < 1000000) {
			return String.valueOf(sequence);
		}

		return "######";
	}

	/**
	 * Only single-flag values have a tag; combined masks fall to the default.
	 */
	private static String tag(int flag) {
		String tagString;

		switch (flag) {
			case CUST_FLAG:  {
				tagString = CUST_TAG;
				break;
			}

			case PROP_FLAG:  {
				tagString = PROP_TAG;
				break;
			}

			case SEC_FLAG:  {
				tagString = SEC_TAG;
				break;
			}

			case HTTP_FLAG:  {
				tagString = HTTP_TAG;
				break;
			}

			case SSL_FLAG:  {
				tagString = SSL_TAG;
				break;
			}

			case SSLI_FLAG:  {
				tagString = SSLI_TAG;
				break;
			}

			case SSLC_FLAG:  {
				tagString = SSLC_TAG;
				break;
			}

			case SSLD_FLAG:  {
				tagString = SSLD_TAG;
				break;
			}

			case HTTD_FLAG:  {
				tagString = HTTD_TAG;
				break;
			}

			case HTTC_FLAG:  {
				tagString = HTTC_TAG;
				break;
			}

			case SMRT_FLAG:  {
				tagString = SMRT_TAG;
				break;
			}

			case TN52_FLAG:  {
				tagString = TN52_TAG;
				break;
			}

			case CLOG_FLAG:  {
				tagString = CLOG_TAG;
				break;
			}

			case CLHL_FLAG:  {
				tagString = CLHL_TAG;
				break;
			}

			default:  {
				tagString = "----";
			}
		}

		return tagString;
	}
}
