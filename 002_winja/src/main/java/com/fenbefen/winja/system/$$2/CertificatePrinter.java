package com.fenbefen.winja.system.$$2;

import com.fenbefen.winja.security.$$1.$173;
import com.fenbefen.winja.security.$$1.$202;
import com.fenbefen.winja.security.$$1.$236;

import java.math.BigInteger;
import java.text.DateFormat;
import java.util.Enumeration;

/**
 * Formats the fields of a $173 as labelled text, one field per CRLF-terminated line.
 */
public class CertificatePrinter
{
	public CertificatePrinter()
	{
		// Only static methods
	}

	public static void print($173 certificate)
	{
		System.out.print(format(certificate, 0));
	}

	public static String format($173 certificate, int indent)
	{
		return format(certificate, indent, 28);
	}

	/**
	 * indent is the number of spaces before each line. hexlinewidth is passed to hexDump as the
	 * indent of its rows. A null certificate throws.
	 */
	public static String format($173 certificate, int indent, int hexlinewidth)
	{
		byte[] indentarr;
		Enumeration enumeration;
		indentarr = new byte[indent];
		ByteUtil.fill((byte)32, indentarr);
		String ind = new String(indentarr);
		StringBuffer buffer = new StringBuffer();
		// The printed version is one more than the value $1213 returns.
		long version = certificate.$1213() + 1;
		buffer.append(ind);
		buffer.append("Version                   : " + version);
		buffer.append("\r\n");
		BigInteger serialnumber = certificate.$1184();
		buffer.append(ind);
		buffer.append("Serialnumber              : " + serialnumber);
		buffer.append("\r\n");
		buffer.append(ind);
		buffer.append("Issuer                    :");
		buffer.append("\r\n");
		enumeration = certificate.$1216();
		$236 ittoid = null;
		while (enumeration.hasMoreElements())
		{
			ittoid = ($236)enumeration.nextElement();
			buffer.append(ind);
			// Names are right-aligned to 25 characters so the ':' lines up with the fixed labels.
			buffer.append(ByteUtil.padLeft(ittoid.$1923(), 25) + " : " + ittoid.$1921());
			buffer.append("\r\n");
		}
		byte[] unid;
		unid = certificate.$1219();
		buffer.append(ind);
		// A null array prints "N.A.". Otherwise the hex dump starts on a new line below the label.
		buffer.append("Issuer unique identifier  : " + (unid == null ? "N.A." : "\r\n" + ByteUtil.hexDump(unid, hexlinewidth)));
		buffer.append("\r\n");
		buffer.append(ind);
		buffer.append("Subject                   :");
		buffer.append("\r\n");
		enumeration = certificate.$1185();
		while (enumeration.hasMoreElements())
		{
			ittoid = ($236)enumeration.nextElement();
			buffer.append(ind);
			buffer.append(ByteUtil.padLeft(ittoid.$1923(), 25) + " : " + ittoid.$1921());
			buffer.append("\r\n");
		}
		unid = certificate.$1218();
		buffer.append(ind);
		buffer.append("Subject unique identifier : " + (unid == null ? "N.A." : "\r\n" + ByteUtil.hexDump(unid, hexlinewidth)));
		buffer.append("\r\n");
		int[] subjectpkalgoidarr = certificate.$1205();
		buffer.append(ind);
		buffer.append("Subject Public Key OID    : ");
		// The OID parts are separated by ", ". The CRLF is added only after the last part, so an
		// empty array leaves the line without a line break.
		for(int i = 0; i < subjectpkalgoidarr.length; i++)
		{
			buffer.append(String.valueOf(subjectpkalgoidarr[i]));
			if (i != subjectpkalgoidarr.length - 1)
				buffer.append(", ");
			else
				buffer.append("\r\n");
		}
		buffer.append(ind);
		buffer.append("Subject Public Key Desc.  : " + certificate.$1204());
		buffer.append("\r\n");
		byte[] pkalgoparams = certificate.$1214();
		buffer.append(ind);
		buffer.append("Subject Public Key Parm.  : " + (pkalgoparams == null ? "N.A." : "\r\n" + ByteUtil.hexDump(pkalgoparams, hexlinewidth)));
		buffer.append("\r\n");
		byte[] subjpk = certificate.$1196();
		buffer.append(ind);
		buffer.append("Subject Public Key        : " + (subjpk == null ? "N.A." : "\r\n" + ByteUtil.hexDump(subjpk, hexlinewidth)));
		buffer.append("\r\n");
		try
		{
			// The formats depend on the default locale.
			DateFormat dbfmt = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
			buffer.append(ind);
			buffer.append("Validity not before       : " + dbfmt.format(certificate.$1201()));
			buffer.append("\r\n");
			buffer.append(ind);
			buffer.append("Validity not after        : " + dbfmt.format(certificate.$1207()));
			buffer.append("\r\n");
		}
		catch(Throwable e)
		{ // Thrown if the date conversion does not work in debug mode.
			buffer.append(ind);
			buffer.append("Validity not before       : <not available in debug>");
			buffer.append("\r\n");
			buffer.append(ind);
			buffer.append("Validity not after        : <not available in debug>");
			buffer.append("\r\n");
		}
		enumeration = certificate.$1186();
		// The header line is written here, and the loop below then writes one entry per extension.
		if (enumeration.hasMoreElements())
		{
			buffer.append(ind);
			buffer.append("Extensions                :");
			buffer.append("\r\n");
		}
		else
		{
			buffer.append(ind);
			buffer.append("Extensions                : N.A.");
			buffer.append("\r\n");
		}
		$202 extension = null;
		byte[] extndata = null;
		while (enumeration.hasMoreElements())
		{
			extension = ($202)enumeration.nextElement();
			extndata = extension.$1691();
			buffer.append(ind);
			// Each extension is printed as its padded $1689, then $1688 in parentheses, then a hex
			// dump of $1691. Unlike the other byte fields, there is no "N.A." case here, and a
			// null $1691 would throw in formatHexLines.
			buffer.append(ByteUtil.padLeft(extension.$1689(), 25) + " : (" + extension.$1688() + ")\r\n" + ByteUtil.hexDump(extndata, hexlinewidth));
			buffer.append("\r\n");
		}
		int[] siglagoidarr = certificate.$1221();
		buffer.append(ind);
		buffer.append("Signature OID             : ");
		for(int i = 0; i < siglagoidarr.length; i++)
		{
			buffer.append(String.valueOf(siglagoidarr[i]));
			if (i != siglagoidarr.length - 1)
				buffer.append(", ");
			else
				buffer.append("\r\n");
		}
		buffer.append(ind);
		buffer.append("Signature Description     : " + certificate.$1209());
		buffer.append("\r\n");
		byte[] sigalgodata = certificate.$1212();
		buffer.append(ind);
		buffer.append("Signature Parameters      : " + (sigalgodata == null ? "N.A." : "\r\n" + ByteUtil.hexDump(sigalgodata, hexlinewidth)));
		buffer.append("\r\n");
		byte[] sigdata = certificate.$1198();
		buffer.append(ind);
		buffer.append("Signature                 : " + (sigdata == null ? "N.A." : "\r\n" + ByteUtil.hexDump(sigdata, hexlinewidth)));
		buffer.append("\r\n");
		return buffer.toString();
	}
}
