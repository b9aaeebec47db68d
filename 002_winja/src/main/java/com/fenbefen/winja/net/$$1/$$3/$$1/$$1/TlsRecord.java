package com.fenbefen.winja.net.$$1.$$3.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.ProtocolVersion;
import com.fenbefen.winja.system.$$2.ByteUtil;

/**
 * <pre>
 *      typedef struct {
 *        ContentType type;
 *        ProtocolVersion version;
 *        uint16 length;
 *        opaque fragment[TLSPlaintext.length];
 *      } TLSPlaintext;
 *
 * A record whose first byte has the high bit set carries an SSLv2
 * compatible header; its version then starts at offset 3.
 * </pre>
 */

public class TlsRecord
{
	private int type;

	private ProtocolVersion version;

	private int dataLength;

	private byte[] raw;

	private byte[] data;

	private boolean isSslv2 = false;

	public TlsRecord()
	{
		this(0, null, null);
	}
	
	/**
	 * The type comes from the first raw byte. The version sits at offset 1 for a standard header
	 * and at offset 3 when that byte's high bit is set. data is the fragment already cut from raw.
	 */
	public TlsRecord(byte raw[], byte[] data)
	{		this.raw = raw;
		this.type = (int) ByteUtil.bytesToLong(raw, 0, 1);	 
		isSslv2 = ((type & 0x80) == 0x80) ? true : false;
		version = new ProtocolVersion();
		if(isSslv2){
			version.read(raw, 3);
		}else{
			version.read(raw, 1);
		}
		setData(data);
	}

	public TlsRecord(int type, ProtocolVersion version, byte[] data)
	{
		this.type = type;
		this.version = version;
		this.dataLength = data != null ? data.length : 0;
		this.data = data;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setVersion(ProtocolVersion version)
	{
		this.version = version;
	}

	/**
	 * Keeps dataLength in step with data, using 0 for null. Replace data only through here.
	 */
	public void setData(byte[] data)
	{
		this.data = data;
		this.dataLength = data != null ? data.length : 0;
	}

	public int getType()
	{
		return type;
	}

	public ProtocolVersion getVersion()
	{
		return version;
	}

	public byte[] getRawData()
	{
		return raw;
	}
	
	public byte[] getData()
	{
		return data;
	}

	public int getDataLength()
	{
		return dataLength;
	}
	
}
