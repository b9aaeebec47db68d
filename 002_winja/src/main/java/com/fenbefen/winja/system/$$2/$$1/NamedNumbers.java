/*
 * Pairs a name with a list of integers, either given directly or parsed from a text line. In that
 * line, the last parenthesized group holds space-separated numbers and the name is the word just
 * before it. valid records whether parsing succeeded, and the string helpers join the numbers with
 * '#' or as "(a,b,c)".
 */
package com.fenbefen.winja.system.$$2.$$1;

import java.util.StringTokenizer;

public class NamedNumbers {
	int[] values;
	String name;
	boolean valid = false;
	public NamedNumbers(int[] values, String name) {
		this.values = values; this.name = name;
		valid = true;
	}
	
	/**
	 * For data "x foo (1 2 840)", the result is name "foo" and values {1, 2, 840}. lastF is the
	 * last space at or before '(' and lastE is the space before that. If any marker is missing,
	 * the constructor returns with valid false; a non-numeric token also leaves valid false, with
	 * values only partly filled.
	 */
	public NamedNumbers(String oidLine, String commentLine, String data) {
		valid = false;
		int lastC = data.lastIndexOf("(");
		int lastD = data.lastIndexOf(")");
		int lastF = data.lastIndexOf(" ", lastC);
		int lastE = data.lastIndexOf(" ", lastF-1);
		if (lastC == -1 || lastD == -1 || lastE == -1 || lastF == -1) return;
		this.name = new String(data.substring(lastE+1, lastF));
		String nb = data.substring(lastC+1,lastD);
		StringTokenizer tokenizer = new StringTokenizer(nb, " ", false);
		Object prevToken = null;
		int index = 0;
		values = new int[tokenizer.countTokens()];
		try {
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				int value = Integer.parseInt(token); 
				values[index++] = value;
			}
		} catch (NumberFormatException e) { return; }
		valid = true;
	}
	
	public boolean isValid() { return valid; }
	
	public String getName() { return name; }
	
	/**
	 * Joins the values with '#', so {1, 2, 840} gives "1#2#840". This is the same format as
	 * hashJoin, so both give equal strings for equal lists.
	 */
	public String toHashString() {
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<values.length;i++) {
			buf.append(values[i]);
			if (i != values.length-1) buf.append('#');
		}
		return buf.toString();
	}
	
	public static String hashJoin(int[] values) {
		StringBuffer buf = new StringBuffer();
		for (int i=0; i<values.length;i++) {
			buf.append(values[i]);
			if (i != values.length-1) buf.append('#');
		}
		return buf.toString();
	}
	
	/**
	 * Formats {1, 2, 840} as "(1,2,840)", and an empty array as "()".
	 */
	public static String formatParenthesized(int[] values) {
		StringBuffer buf = new StringBuffer();
		buf.append('(');
		for (int i=0; i<values.length;i++) {
			buf.append(values[i]);
			if (i != values.length-1) buf.append(',');
		}
		buf.append(')');
		return buf.toString();
	}
}
