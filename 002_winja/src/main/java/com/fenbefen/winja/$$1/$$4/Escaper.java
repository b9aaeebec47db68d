package com.fenbefen.winja.$$1.$$4;

/**
 * Escapes one field of a delimited string, such as the auto-logon string sent to the server, so
 * that the field's own characters cannot be taken for delimiters.
 */
public class Escaper {

  /** Placed before each character that needs escaping, and escaped itself. */
  public static final char ESCAPE = '\\';

  private Escaper() {
  }

  /**
   * Puts ESCAPE before every ':' (field delimiter), ';' (separator) and ESCAPE in s. For example
   * "a:b" becomes "a\:b".
   */
  public static String escape(String s) {
    StringBuffer buf = new StringBuffer(s.length() + 8);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == ':' || c == ';' || c == ESCAPE)
        buf.append(ESCAPE);
      buf.append(c);
    }
    return buf.toString();
  }
}
