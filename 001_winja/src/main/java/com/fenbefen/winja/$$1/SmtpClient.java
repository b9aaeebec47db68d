/*
 * Sends one mail message to one recipient over SMTP. The setters store the sender, recipient,
 * subject and body, and send() opens a socket to host and port and steps through greeting, HELO,
 * MAIL FROM, RCPT TO and DATA, checking each reply code with readReply. On an unexpected reply,
 * status holds the server's line and send returns false. An IOException sets status to a "Server
 * unreachable" message instead.
 */
package com.fenbefen.winja.$$1;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;
import com.fenbefen.winja.$$1.$$4.LineWriter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Calendar;

public class SmtpClient {

    private boolean direct = true;
    private String host;
    private String from;
    private String to;
    private String subject;
    private String body;

    /**
     * Sent in HELO; set from the local host name, or to "localhost" when that cannot be resolved.
     */
    private String localHost;
    private String dateText;
    private String headers;

    /**
     * Holds "OK" until a failed send replaces it with the reason.
     */
    private String status;

    private Socket socket;
    private BufferedReader reader;
    private LineWriter writer;

    /**
     * 25 is the standard SMTP port.
     */
    private int port = 25;
    private static final String[] MONTHS = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

    public SmtpClient() {
	try {
	    localHost = InetAddress.getLocalHost().getHostName();
	    if (localHost == null) {
		localHost = new String("localhost");
	    }
	}
	catch (UnknownHostException exception) {
	    localHost = new String("localhost");
	}

	status = new String("OK");
    }

    public void setHost(String host) {
	setHost(host, false);
    }

    public void setHost(String host, boolean direct) {
	this.host = new String(host);
    }

    public void setPort(int port) {
	this.port = port;
    }

    public void setFrom(String from) {
	// Line breaks are removed and angle brackets added when missing, so " x " becomes "<x>" and
	// each address stays on one protocol line.
	this.from = new String(addBrackets(stripLineBreaks(from)));
    }

    public void setTo(String to) {
	this.to = new String(addBrackets(stripLineBreaks(to)));
    }

    public void setSubject(String subject) {
	this.subject = new String(stripLineBreaks(subject));
    }

    /**
     * Doubles lone '.' lines so the server does not read them as the end of DATA: a leading ".\n"
     * becomes "..\n" and each "\n.\n" becomes "\n..\n", so "a\n.\nb" becomes "a\n..\nb". A line
     * holding a dot followed by other text is left as it is.
     */
    public void setBody(String body) {
	int j;

	this.body = new String(body);

	if (this.body.startsWith(".\n")) {
	    this.body = new StringBuffer("..\n").append(this.body.substring(2)).toString();
	}

	// Each replacement turns the match into "\n..\n", which no longer holds "\n.\n" at that spot,
	// so the loop ends; a run of lone dots is handled one match per pass.
	while ((j = this.body.indexOf("\n.\n")) != -1) {
	    this.body = new StringBuffer(String.valueOf(this.body.substring(0, j + 1))).append("..").append(this.body.substring(j + 2)).toString();
	}
    }

    public String getStatus() {
	return status;
    }

    public boolean send() {
	// The Date header uses the local clock as day, month abbreviation, year and unpadded
	// hour:minute:second; Calendar.MONTH counts from 0, so it indexes MONTHS directly.
	Calendar date = Calendar.getInstance();

	/*
	 * build headers
	 */
	dateText = new StringBuffer(String.valueOf(date.get(Calendar.DAY_OF_MONTH))).append(" ").append(MONTHS[date.get(Calendar.MONTH)]).append(" ").append(date.get(Calendar.YEAR)).append(" ").
	    append(date.get(Calendar.HOUR_OF_DAY)).append(":").append(date.get(Calendar.MINUTE)).append(":").append(date.get(Calendar.SECOND)).toString();

	headers = new StringBuffer("Date: ").append(dateText).append("\n").toString();
	headers = new StringBuffer(String.valueOf(headers)).append("From: ").append(from).append("\n").toString();
	headers = new StringBuffer(String.valueOf(headers)).append("To: ").append(to).append("\n").toString();
	// Subject ends with two line breaks, giving the blank line that separates the headers from the
	// body.
	headers = new StringBuffer(String.valueOf(headers)).append("Subject: ").append(subject).append("\n\n").toString();

	try {
	    if (!direct) {
		if (Platform.universalConnectAvailable) {
		    try {
			(Platform.connectArgs)[0] = new String("UniversalConnect");
			Platform.connectMethod.invoke(null, Platform.connectArgs);
		    }
		    catch (Exception e1) {
			status = new StringBuffer("Not allowed to connect to ").append(host).toString();
			return false;
		    }
		}
		else if (Platform.policyEngineAvailable) {
		    try {
			PolicyEngine.assertPermission(PermissionID.NETIO);
		    }
		    catch (Exception e) {
			status = new StringBuffer("Not allowed to connect to ").append(host).toString();
			return false;
		    }
		}
		/*
		 * connect to SMTP server
		 */
		socket = new Socket(host, port);
	    }
	    else {
		socket = new Socket(host, port);
	    }
	    reader = new BufferedReader (new InputStreamReader(socket.getInputStream()));
	    writer = new LineWriter(socket.getOutputStream());

	    String s;

	    /*
	     * server greeting
	     */
	    s = readReply("220");
	    if (!s.equals("")) {
		status = new StringBuffer("Server says '").append(s).append("'").toString();
		return false;
	    }

	    /*
	     * identify local host
	     */
	    sendLine(new StringBuffer("HELO ").append(localHost).toString(), true);

	    s = readReply("250");
	    if (!s.equals("")) {
		status = new StringBuffer("Server says '").append(s).append("'").toString();
		return false;
	    }

	    /*
	     * identify sender
	     */
	    sendLine(new StringBuffer("MAIL FROM: \"").append(from).append("\"").toString(), true);

	    s = readReply("250");
	    if (!s.equals("")) {
		status = new StringBuffer("Server says '").append(s).append("'").toString();
		return false;
	    }

	    /*
	     * identify receiver
	     */
	    sendLine(new StringBuffer("RCPT TO: ").append(to).toString(), true);

	    s = readReply("250");
	    if (!s.equals("")) {
		status = new StringBuffer("Server says '").append(s).append("'").toString();
		return false;
	    }

	    /*
	     * start DATA
	     */
	    sendLine("DATA", true);

	    s = readReply("354");
	    if (!s.equals("")) {
		status = new StringBuffer("Server says '").append(s).append("'").toString();
		return false;
	    }

	    /*
	     * headers and body
	     */
	    sendLine(new StringBuffer(String.valueOf(headers)).append(body).toString(), false);

	    /*
	     * end DATA
	     */
	    sendLine("\r\n.", true);

	    s = readReply("250");
	    if (!s.equals("")) {
		status = new StringBuffer("Server says '").append(s).append("'").toString();
		return false;
	    }

	    socket.close();
	}
	catch (IOException e3) {
	    status = new StringBuffer("Server unreachable: ").append(e3.getMessage()).toString();
	    return false;
	}

	return true;
    }

    /**
     * Writes through LineWriter and flushes at once, so each command reaches the server before
     * readReply waits for its answer.
     */
    private void sendLine(String line, boolean addReturn) {
	writer.writeLine(line);
	writer.flush();
    }

    /**
     * Reads one line and returns "" when it starts with the expected code, otherwise the line
     * itself. A reply spread over several lines leaves its later lines for the next call.
     */
    private String readReply(String s) {
	String str = new String();
	try {
	    str = reader.readLine();
	}
	catch(IOException e) {
	    writer.writeLine("\n.\n");
	}

	if (str.startsWith(s)) {
	    return "";
	}
	else {
	    return str;
	}
    }

    /**
     * Removes every CR and LF, so "a\r\nb" becomes "ab".
     */
    private String stripLineBreaks(String str) {
	StringBuffer buffer = new StringBuffer(str.length());
	for (int i = 0; i < str.length(); i++) {
	    char c = str.charAt(i);
	    if (c != '\r' && c != '\n') {
		buffer.append(c);
	    }
	}
	return buffer.toString();
    }

    /**
     * Trims first, then adds '<' only if no '<' appears anywhere and '>' only if no '>' appears,
     * so "<x" becomes "<x>".
     */
    private String addBrackets(String str) {
	String newstr = new String(str);
	newstr = newstr.trim();
	if (newstr.indexOf('<') == -1) {
	    newstr = new StringBuffer("<").append(newstr).toString();
	}
	if (newstr.indexOf('>') == -1) {
	    newstr = new StringBuffer(String.valueOf(newstr)).append(">").toString();
	}
	return newstr;
    }
}
