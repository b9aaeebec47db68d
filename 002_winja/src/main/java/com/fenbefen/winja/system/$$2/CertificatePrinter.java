/*
 * Renders a Certificate as readable text by reading its accessors in a fixed order: version,
 * serial number, issuer and subject name attributes, unique ids, public key, validity dates,
 * extensions, then signature. Each labelled line starts with the indent prefix and ends in CRLF.
 * Byte fields are either shown as "N.A." when null or expanded by ByteUtil.hexDump onto the
 * following lines, with offsets and an ASCII column. print and the two-argument format both pass
 * through to the three-argument format, which builds the whole string in one local buffer and
 * keeps no state between calls.
 */
package com.fenbefen.winja.system.$$2;

import com.fenbefen.winja.security.$$1.Certificate;
import com.fenbefen.winja.security.$$1.Extension;
import com.fenbefen.winja.security.$$1.NameAttribute;

import java.math.BigInteger;
import java.text.DateFormat;
import java.util.Enumeration;

/**
 * Formats the fields of a Certificate as labelled text, one field per CRLF-terminated line.
 */
public class CertificatePrinter
{
	public CertificatePrinter()
	{
		// Only static methods
	}

	public static void print(Certificate certificate)
	{
		System.out.print(format(certificate, 0));
	}

	public static String format(Certificate certificate, int indent)
	{
		// The default 28 is passed to hexDump as its spaces argument, which is the count of blanks
		// placed before each dump line. It is not a line width; each dump line still holds 16
		// bytes.
		return format(certificate, indent, 28);
	}

	public static String format(Certificate certificate, int indent, int hexlinewidth)
	{
		byte[] indentarr;
		Enumeration enumeration;
		// The indent prefix is built as indent bytes of value 32, decoded with the default
		// charset. An indent of 0 gives an empty prefix, and a negative indent throws
		// NegativeArraySizeException.
		indentarr = new byte[indent];
		ByteUtil.fill((byte)32, indentarr);
		String ind = new String(indentarr);
		StringBuffer buffer = new StringBuffer();
		// The printed version is one more than the value getVersion returns.
		long version = certificate.getVersion() + 1;
		buffer.append(ind);
		buffer.append("Version                   : " + version);
		buffer.append("\r\n");
		BigInteger serialnumber = certificate.getSerialNumber();
		buffer.append(ind);
		buffer.append("Serialnumber              : " + serialnumber);
		buffer.append("\r\n");
		buffer.append(ind);
		buffer.append("Issuer                    :");
		buffer.append("\r\n");
		enumeration = certificate.getIssuerAttributes();
		NameAttribute attribute = null;
		while (enumeration.hasMoreElements())
		{
			attribute = (NameAttribute)enumeration.nextElement();
			buffer.append(ind);
			// padLeft right-aligns the OID name in 25 columns so the colons line up with the fixed
			// labels. For example, "CN" becomes 23 spaces followed by "CN". A name longer than 25
			// is kept whole and pushes the colon right.
			buffer.append(ByteUtil.padLeft(attribute.getOidName(), 25) + " : " + attribute.getValue());
			buffer.append("\r\n");
		}
		byte[] unid;
		unid = certificate.getIssuerUniqueId();
		buffer.append(ind);
		// When an id is present, the label line ends at the colon and the dump follows. hexDump
		// ends every dump line with CRLF, so the CRLF appended next leaves a blank line after the
		// dump.
		buffer.append("Issuer unique identifier  : " + (unid == null ? "N.A." : "\r\n" + ByteUtil.hexDump(unid, hexlinewidth)));
		buffer.append("\r\n");
		buffer.append(ind);
		buffer.append("Subject                   :");
		buffer.append("\r\n");
		enumeration = certificate.getSubjectAttributes();
		while (enumeration.hasMoreElements())
		{
			attribute = (NameAttribute)enumeration.nextElement();
			buffer.append(ind);
			buffer.append(ByteUtil.padLeft(attribute.getOidName(), 25) + " : " + attribute.getValue());
			buffer.append("\r\n");
		}
		unid = certificate.getSubjectUniqueId();
		buffer.append(ind);
		buffer.append("Subject unique identifier : " + (unid == null ? "N.A." : "\r\n" + ByteUtil.hexDump(unid, hexlinewidth)));
		buffer.append("\r\n");
		int[] subjectpkalgoidarr = certificate.getPublicKeyOid();
		buffer.append(ind);
		buffer.append("Subject Public Key OID    : ");
		// OID components are joined with ", " and CRLF is written only after the last one, so {1,
		// 2, 840} prints as "1, 2, 840". An empty array leaves the label with no line end, and the
		// next field continues on the same line.
		for(int i = 0; i < subjectpkalgoidarr.length; i++)
		{
			buffer.append(String.valueOf(subjectpkalgoidarr[i]));
			if (i != subjectpkalgoidarr.length - 1)
				buffer.append(", ");
			else
				buffer.append("\r\n");
		}
		buffer.append(ind);
		buffer.append("Subject Public Key Desc.  : " + certificate.getPublicKeyAlgName());
		buffer.append("\r\n");
		byte[] pkalgoparams = certificate.getPublicKeyParams();
		buffer.append(ind);
		buffer.append("Subject Public Key Parm.  : " + (pkalgoparams == null ? "N.A." : "\r\n" + ByteUtil.hexDump(pkalgoparams, hexlinewidth)));
		buffer.append("\r\n");
		byte[] subjpk = certificate.getPublicKey();
		buffer.append(ind);
		buffer.append("Subject Public Key        : " + (subjpk == null ? "N.A." : "\r\n" + ByteUtil.hexDump(subjpk, hexlinewidth)));
		buffer.append("\r\n");
		try
		{
			// This uses a FULL date style and a MEDIUM time style in the default locale, so the
			// output text changes with the platform locale.
			DateFormat dbfmt = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.MEDIUM);
			buffer.append(ind);
			buffer.append("Validity not before       : " + dbfmt.format(certificate.getNotBefore()));
			buffer.append("\r\n");
			buffer.append(ind);
			buffer.append("Validity not after        : " + dbfmt.format(certificate.getNotAfter()));
			buffer.append("\r\n");
		}
		catch(Throwable e)
		{ // Thrown if the date conversion does not work in debug mode.
			// Any Throwable raised while reading or formatting either date lands here, and
			// placeholder text is written for both validity lines.
			buffer.append(ind);
			buffer.append("Validity not before       : <not available in debug>");
			buffer.append("\r\n");
			buffer.append(ind);
			buffer.append("Validity not after        : <not available in debug>");
			buffer.append("\r\n");
		}
		enumeration = certificate.getExtensions();
		// Only hasMoreElements is called here, which does not advance the enumeration, so the loop
		// below still sees every extension. The check just chooses between a bare header and
		// "N.A.".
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
		Extension extension = null;
		byte[] extndata = null;
		while (enumeration.hasMoreElements())
		{
			extension = (Extension)enumeration.nextElement();
			extndata = extension.getValue();
			buffer.append(ind);
			// Each extension is printed as its padded getName, then isCritical in parentheses, then a hex
			// dump of getValue. Unlike the other byte fields, there is no "N.A." case here, and a
			// null getValue would throw in formatHexLines.
			buffer.append(ByteUtil.padLeft(extension.getName(), 25) + " : (" + extension.isCritical() + ")\r\n" + ByteUtil.hexDump(extndata, hexlinewidth));
			buffer.append("\r\n");
		}
		// The signature OID is joined the same way as the public key OID above, with the same
		// run-on line when the array is empty.
		int[] siglagoidarr = certificate.getSignatureOid();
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
		buffer.append("Signature Description     : " + certificate.getSignatureAlgName());
		buffer.append("\r\n");
		byte[] sigalgodata = certificate.getSignatureParams();
		buffer.append(ind);
		buffer.append("Signature Parameters      : " + (sigalgodata == null ? "N.A." : "\r\n" + ByteUtil.hexDump(sigalgodata, hexlinewidth)));
		buffer.append("\r\n");
		byte[] sigdata = certificate.getSignature();
		buffer.append(ind);
		buffer.append("Signature                 : " + (sigdata == null ? "N.A." : "\r\n" + ByteUtil.hexDump(sigdata, hexlinewidth)));
		buffer.append("\r\n");
		// The result always ends with CRLF, because the signature field is the last one written
		// and every field appends its own line end.
		return buffer.toString();
	}
}
