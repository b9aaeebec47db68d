/*
 * Sends one plain-text mail over a raw SMTP socket conversation. Setters store host, port, sender,
 * recipient, subject and body, flattening addresses and subject to one line and dot-stuffing the
 * body. send builds the date header, optionally asks the runtime for network permission, then
 * steps through greeting, HELO, MAIL FROM, RCPT TO and DATA, checking each reply code. Any failure
 * makes send return false and leaves a reason for getErrorMessage.
 */
package com.fenbefen.winja.$$1;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.$$1.$$4.ErrorTrackingWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Calendar;

public class SmtpClient {
	
	/**
	 * Indexed by Calendar.MONTH, which counts from 0 for January.
	 */
	private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
	/**
	 * While true, send opens the socket at once without asking for a network privilege.
	 */
	private boolean skipPermissionCheck = true;
	private int port = 25;
	private String host;
	private String from;
	private String to;
	private String subject;
	private String body;
	private String localHost;
	private String dateText;
	private String header;
	private Socket socket;
	private BufferedReader reader;
	private ErrorTrackingWriter writer;
	private String lastError;

	/**
	 * The local host name is what HELO announces; a failed lookup falls back to "localhost".
	 */
	public SmtpClient() {
		try {
			localHost = InetAddress.getLocalHost().getHostName();
			if (localHost == null)
				localHost = new String ("localhost");
		} catch (UnknownHostException e) {
			localHost = new String ("localhost");
		}
		// Stays "OK" until a send fails, and a later successful send does not reset it.
		lastError = new String("OK");
	}
	
	public void setHost(String newHost) {
		setHost(newHost, false);
	}
	
	public void setHost(String newHost, boolean checkPermissions) {
		this.host = new String(newHost);
		boolean skipPermissionCheck = checkPermissions;
	}
	
	public void setPort(int newPort) {
		this.port = newPort;
	}
	
	public void setFrom(String from) {
		this.from = new String(formatAddress(from));
	}
	
	public void setTo(String to) {
		this.to = new String(formatAddress(to));
	}
	
	public void setSubject(String subject) {
		this.subject = new String(toSingleLine(subject));
	}
	
	public void setBody(String body) {
		// lines holding a single dot would end the DATA section, so they are doubled
		this.body = new String(body);
		if (this.body.startsWith(".\n"))
			this.body = new StringBuffer("..\n").append(this.body.substring(2)).toString();
		int idx;
		// Doubles each dot standing alone between newlines: "a\n.\nb" gives idx 1 and becomes
		// "a\n..\nb", which no longer matches, so the loop ends.
		while ((idx = this.body.indexOf("\n.\n")) != -1)
			this.body = new StringBuffer(this.body.substring(0, idx + 1)).append("..").append(this.body.substring(idx + 2)).toString();
	}
	
	public String getErrorMessage() {
		return this.lastError;
	}

	public boolean send() {
		Calendar today = Calendar.getInstance();
		// Fields are not zero-padded, so a time of 9:07:03 is written "9:7:3".
		this.dateText = new StringBuffer().append(today.get(Calendar.DAY_OF_MONTH)).
								append(" ").append(MONTHS[today.get(Calendar.MONTH)]).
								append(" ").append(today.get(Calendar.YEAR)).
								append(" ").append(today.get(Calendar.HOUR_OF_DAY)).
								append(":").append(today.get(Calendar.MINUTE)).
								append(":").append(today.get(Calendar.SECOND)).
						toString();
		// construct header which will be sent along with the body
		header = new StringBuffer("Date: ").append(dateText).append("\n").toString();
		header = new StringBuffer(header).append("From: ").append(from).append("\n").toString();
		header = new StringBuffer(header).append("To: ").append(to).append("\n").toString();
		// The blank line after Subject separates the header from the body.
		header = new StringBuffer(header).append("Subject: ").append(subject).append("\n\n").toString();

		try {
			// ask the runtime for network permission before connecting
			if (!this.skipPermissionCheck) {
				if (SysInfo.hasPrivilegeManager) {
					try {
						// Writes into the argument array held in SysInfo before invoking
						// SysInfo.enablePrivilege with it.
						SysInfo.privilegeArgs[0] = new String ("UniversalConnect");
						SysInfo.enablePrivilege.invoke(null, SysInfo.privilegeArgs);
					} catch (Exception e) {
						lastError = new StringBuffer("Not allowed to connect to ").append(this.host).toString();
						return false;
					}
				} else
				if (SysInfo.hasPolicyEngine) {
					try {
						PolicyEngine.assertPermission(PermissionID.NETIO);
					} catch (Exception e) {
						lastError = new StringBuffer("Not allowed to connect to ").append(this.host).toString();
						return false;
					}
				}
				// If neither permission mechanism is present, the connection is attempted without
				// any check.
				socket = new Socket(this.host, this.port);
			} else
				socket = new Socket(this.host, this.port);
			// write protocol
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			writer = new ErrorTrackingWriter(socket.getOutputStream());
			String rc;
			// get status code on connection.
			if (!(rc = expectCode("220")).equals("")) {
				// expectCode returns an empty string on the expected code, otherwise the server's
				// line, which becomes the error text.
				lastError = new StringBuffer("Server says '").append(rc).append("'").toString();
				return false;
			}
			// HELO
			sendLine(new StringBuffer("HELO ").append(localHost).toString(), true);
			if (!(rc = expectCode("250")).equals("")) {
				lastError = new StringBuffer("Server says '").append(rc).append("'").toString();
				return false;
			}
			// MAIL FROM
			sendLine(new StringBuffer("MAIL FROM: \"").append(from).append("\"").toString(), true);
			if (!(rc = expectCode("250")).equals("")) {
				lastError = new StringBuffer("Server says '").append(rc).append("'").toString();
				return false;
			}
			// RCPT TO
			sendLine(new StringBuffer("RCPT TO: ").append(to).toString(), true);
			if (!(rc = expectCode("250")).equals("")) {
				lastError = new StringBuffer("Server says '").append(rc).append("'").toString();
				return false;
			}
			// DATA
			sendLine("DATA", true);
			// 354 invites the message text; any other reply stops before the header is sent.
			if (!(rc = expectCode("354")).equals("")) {
				lastError = new StringBuffer("Server says '").append(rc).append("'").toString();
				return false;
			}
			// send date, from, to, subject and body
			sendLine(new StringBuffer(header).append(body).toString(), false);
			// send message completed code
			sendLine("\r\n.", true);
			// The body goes out without a trailing return, so "\r\n." ends its last line and, with
			// the return sendLine appends, forms the terminating dot line.
			if (!(rc = expectCode("250")).equals("")) {
				lastError = new StringBuffer("Server says '").append(rc).append("'").toString();
				return false;
			}
			socket.close();
			return true;
		} catch(IOException e) {
			// Connect failures, such as an unknown or refusing host, also end here.
			lastError = new StringBuffer("Server unreachable: ").append(e.getMessage()).toString();
			return false;
		}
	}

	/**
	 * Existing CRLF pairs are first turned into LF so they are not doubled: "a\r\nb\n" becomes
	 * "a\nb\n" and then "a\r\nb\r\n".
	 */
	private void sendLine(String text, boolean sendReturn) {
		// SMTP ends every line with CRLF, whatever the platform's line separator
		writer.print(text.replace("\r\n", "\n").replace("\n", "\r\n") + (sendReturn ? "\r\n" : ""));
		writer.flush();
	}
	
	/**
	 * Reads one reply line and compares only its start with the code, so "250 OK" matches "250".
	 */
	private String expectCode(String code) {
		String line = null;
		try {
			line = reader.readLine();
		} catch (IOException e) {
			writer.println("\n.\n");
		}
		// a server that closed the connection or broke it off gives no answer: the send fails
		if (line == null)
			return "no answer, connection closed";
		if (line.startsWith(code))
			return "";
		return line;
	}
	
	/**
	 * Turning CR and LF into spaces keeps a subject or address from starting a new header line.
	 */
	private String toSingleLine(String text) {
		return text.replace('\r', ' ').replace('\n', ' ');
	}
	
	/**
	 * Trims, then adds whichever angle bracket is missing: "x" becomes "<x>", "<x" becomes "<x>",
	 * and "<x>" is left as is.
	 */
	private String formatAddress(String email) {
		String form = new String(toSingleLine(email));
		form = form.trim();
		if (form.indexOf('<') == -1)
			form = new StringBuffer("<").append(form).toString();
		if (form.indexOf('>') == -1)
			form = new StringBuffer(form).append(">").toString();
		return form;
	}
}
