/*
 * Applies record protection between callers and a RecordStream. Outgoing data gets a MAC,
 * block-cipher padding and encryption, and incoming records are decrypted and checked before being
 * handed up. Each direction keeps its own digests, key, cipher and sequence counter. Both
 * directions start with null cipher and digest objects and ids of zero, and while a direction's
 * cipher and MAC ids are both zero its data passes through unchanged. activateWrite and
 * activateRead switch a direction to the negotiated suite, and the MAC is computed as hash(secret,
 * opad, hash(secret, ipad, sequence, type, length, data)).
 */
package com.fenbefen.winja.net.$$1.$$3.$$1;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$1.Alert;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsMessage;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsRecord;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1.CipherSuite;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.Session;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.HandshakeState;
import com.fenbefen.winja.net.$$1.$$3.AlertException;
import com.fenbefen.winja.security.$$2.$$2.$$1.$$1.CipherMode;
import com.fenbefen.winja.security.$$2.$$2.NullCipher;
import com.fenbefen.winja.security.$$2.$$2.BaseCipher;
import com.fenbefen.winja.security.$$2.$$2.CipherException;
import com.fenbefen.winja.security.$$2.$$2.CipherFactory;
import com.fenbefen.winja.security.$$2.CryptoException;
import com.fenbefen.winja.security.$$2.CryptoException;
import com.fenbefen.winja.security.$$4.$$1.DigestFactory;
import com.fenbefen.winja.security.$$4.$$1.NullDigest;
import com.fenbefen.winja.security.$$4.$$1.Digest;
import com.fenbefen.winja.system.$$2.ByteUtil;
import com.fenbefen.winja.system.Log;

import java.io.IOException;

public class CipherLayer
{
	private RecordStream lower;

	// cipher state
	private byte[] ipad;
	/**
	 * ipad and opad hold repeated pad bytes for the nested MAC; both directions share them, so
	 * whichever activate call runs last sets their length from its MAC id.
	 */
	private byte[] opad;
			// send
	private Digest writeInnerMac;
	private Digest writeOuterMac;
	/**
	 * A cipher id and MAC id that are both zero mark the write direction as not yet protected;
	 * both send methods test this pair.
	 */
	private int writeCipherId;
	private int writeMacId;
	/**
	 * True selects stream handling, so no padding and no padding-length byte are added.
	 */
	private boolean writeStream;
	private byte[] writeMacSecret;
	/**
	 * Counts records MACed since the last activateWrite; it is hashed into each MAC and
	 * incremented afterwards, so the first record uses 0.
	 */
	private int writeSeq;
	private byte[] writeKey;
	private BaseCipher writeCipher;
	private byte[] writeSpare;
			// receive
	private Digest readInnerMac;
	private Digest readOuterMac;
	private int readCipherId;
	private int readMacId;
	private boolean readStream;
	private byte[] readMacSecret;
	private int readSeq;
	private byte[] readKey;
	private BaseCipher readCipher;
	private byte[] readSpare;

	public CipherLayer(RecordStream lower)
	{
		// Every field starts as an empty array or a null cipher or digest, with ids of zero, so
		// send and receive hand data straight to lower until activation.
		this.lower = lower;

		this.ipad = new byte[0];
		this.opad = new byte[0];

		this.writeInnerMac = new NullDigest();
		this.writeOuterMac = new NullDigest();
		this.writeCipherId = 0;
		this.writeMacId = 0;
		this.writeStream = true;
		this.writeMacSecret = new byte[0];
		this.writeSeq = 0;
		this.writeKey = new byte[0];
		this.writeCipher = new NullCipher();
		this.writeSpare = new byte[0];

		this.readInnerMac = new NullDigest();
		this.readOuterMac = new NullDigest();
		this.readCipherId = 0;
		this.readMacId = 0;
		this.readStream = true;
		this.readMacSecret = new byte[0];
		this.readSeq = 0;
		this.readKey = new byte[0];
		this.readCipher = new NullCipher();
		this.readSpare = new byte[0];
	}

	// Set pending state as current write state, called after sending
	// ChangeCipherSpec signal
	public void activateWrite(Session pendingState, HandshakeState pendingKey)
	{
		// Suite type 0 is handled as a stream cipher, and any other type as a block cipher with
		// padding.
		CipherSuite pendingSp = pendingState.getCipherSuite();

		// cipher type
		this.writeStream = (pendingSp.getType() == 0) ? true : false;

		// MAC
		this.writeInnerMac = DigestFactory.create(pendingSp.getMac());
		if(this.writeInnerMac == null)
			return;				// error
		// Inner and outer MAC need separate digest objects because the inner result is finished
		// and then fed into the outer one.
		this.writeOuterMac = DigestFactory.create(pendingSp.getMac());
		if(this.writeOuterMac == null)
			return;				// error

		this.writeCipherId = pendingSp.getCipher();
	 	this.writeMacId = pendingSp.getMac();
		// Any MAC id other than 1 falls to the 40-byte pad length.
		int padlen = (this.writeMacId == 1) ? 48 : 40;		// 48 for MD5 and 40 for SHA-1
		this.ipad = new byte[padlen];
		this.opad = new byte[padlen];
		// Bytes 54 and 92 are 0x36 and 0x5c, the inner and outer pad values.
		ByteUtil.fill((byte)54, this.ipad);
		ByteUtil.fill((byte)92, this.opad);

		this.writeMacSecret = pendingKey.getMacSecret();
		// The sequence restarts at zero for every new write state.
		this.writeSeq = 0;

		this.writeKey = pendingKey.getKey();
		this.writeCipher = CipherFactory.createCipher(pendingSp.getCipher());
		if(this.writeCipher == null)
			return;						// error
		try
		{
			// The key is loaded first; only ciphers implementing CipherMode are then given the IV
			// from pendingKey.
			this.writeCipher.setKey(this.writeKey);
		}
		catch(CipherException e)
		{
			System.out.println("transmitChangeCipherSpec: "+e);
		}

		if(this.writeCipher instanceof CipherMode)
		{
			try
			{
				((CipherMode)(this.writeCipher)).setIv(pendingKey.getIv());
			}
			catch(CipherException e)
			{
				System.out.println("transmitChangeCipherSpec: "+e);
			}
		}

	}

	// Set pending read state as current read state, called after receiving ChangeCipherSpec signal
	public void activateRead(Session pendingState, HandshakeState pendingKey)
	{
		// Mirrors activateWrite for the read direction, and also rebuilds the shared ipad and opad
		// from the read MAC id.
		CipherSuite pendingSp = pendingState.getCipherSuite();// cipher type
		this.readStream = (pendingSp.getType() == 0) ? true : false;

		// MAC
		this.readInnerMac = DigestFactory.create(pendingSp.getMac());
		if(this.readInnerMac == null)
			return;						// error
		this.readOuterMac = DigestFactory.create(pendingSp.getMac());
		if(this.readOuterMac == null)
			return;						// error

		this.readCipherId = pendingSp.getCipher();
	 	this.readMacId = pendingSp.getMac();
		int padlen = (this.readMacId == 1) ? 48 : 40;			// 48 for MD5 and 40 for SHA-1
		this.ipad = new byte[padlen];
		this.opad = new byte[padlen];
		ByteUtil.fill((byte)54, this.ipad);
		ByteUtil.fill((byte)92, this.opad);

		this.readMacSecret = pendingKey.getMacSecret();
		// The first record after activation is checked against sequence 0.
		this.readSeq = 0;

		this.readKey = pendingKey.getKey();
		this.readCipher = CipherFactory.createCipher(pendingSp.getCipher());
		if(this.readCipher == null)
			return;						// error
		try
		{
			this.readCipher.setKey(this.readKey);
		}
		catch(CipherException e)
		{
			System.out.println("receiveChangeCipherSpec: "+e);
		}

		if(this.readCipher instanceof CipherMode)
		{
			try
			{
				((CipherMode)(this.readCipher)).setIv(pendingKey.getIv());
			}
			catch(CipherException e)
			{
				System.out.println("receiveChangeCipherSpec: "+e);
			}
		}
	}

	/**
	 * Before activateWrite the message goes to lower as a message; afterwards it is encoded here
	 * so its bytes can be MACed and encrypted, then sent with its content type.
	 */
	public void send(TlsMessage message) throws IOException
	{
		// no cipher and no MAC active yet
		if((this.writeCipherId == 0) && (this.writeMacId == 0))
		{
			this.lower.send(message);
			return;
		}

		byte[] data = new byte[message.getEncodedLength()];
		message.encode(data, 0);

		if(Log.isEnabled(Log.SSLD_FLAG))
			Log.log(Log.SSLD_FLAG, "Cipher layer transmit data = \r\n"+ByteUtil.hexDump(data, 30));

		int type = message.getContentType();
		byte[] encrypted = encrypt(data, type);
		this.lower.send(encrypted, type);
	}

	/**
	 * Same as the message variant, for bytes that are already encoded, with the content type
	 * supplied by the caller.
	 */
	public void send(byte[] data, int type) throws IOException
	{
		if((this.writeCipherId == 0) && (this.writeMacId == 0))
		{
			this.lower.send(data, type);
			return;
		}

		if(Log.isEnabled(Log.SSLD_FLAG))
			Log.log(Log.SSLD_FLAG, "Cipher layer transmit data = \r\n"+ByteUtil.hexDump(data, 30));

		byte[] encrypted = encrypt(data, type);
		this.lower.send(encrypted, type);
	}

	public TlsRecord receive(int timeout) throws IOException
	{
		// A null from lower passes through. After activateRead the same record object is returned,
		// with its data replaced in place by the payload stripped of MAC and padding.
		TlsRecord record = this.lower.receive(timeout);
		if(record == null)
			return null;

		if((this.readCipherId == 0) && (this.readMacId == 0))
			return record;

		byte[] data = decrypt(record.getData(), record.getType());
		record.setData(data);
		if(Log.isEnabled(Log.SSLD_FLAG))
			Log.log(Log.SSLD_FLAG, "Cipher layer receive data = \r\n"+ByteUtil.hexDump(data, 30));
		return record;
	}

	/**
	 * Builds data, MAC, padding and the length byte, then encrypts the whole buffer in one call;
	 * writeSeq advances once per call even if encryption then fails.
	 */
	private byte[] encrypt(byte[] data, int type) throws CryptoException
	{
		// 1. MAC
		this.writeInnerMac.reset();
		this.writeInnerMac.update(this.writeMacSecret);
		this.writeInnerMac.update(this.ipad);
		// Sequence, a one-byte type and a two-byte length are hashed ahead of the data, so the
		// same bytes sent with another type or sequence give a different MAC.
		this.writeInnerMac.update(ByteUtil.longToBytes(writeSeq));
		this.writeInnerMac.update(ByteUtil.longToBytes(type, 1));
		this.writeInnerMac.update(ByteUtil.longToBytes(data.length, 2));
		this.writeInnerMac.update(data);

		this.writeOuterMac.reset();
		this.writeOuterMac.update(this.writeMacSecret);
		this.writeOuterMac.update(this.opad);
		this.writeOuterMac.update(this.writeInnerMac.digest());

		byte[] mac = this.writeOuterMac.digest();

		this.writeSeq++;

		// 2. add padding
		int dataLen = data.length+mac.length;
		int blockLen = this.writeCipher.getIvLength();
		// The block size is taken from getIvLength, and padding makes data, MAC, padding and
		// length byte fill whole blocks. Example: 20 data bytes and a 20-byte MAC give 40; with
		// 8-byte blocks (40+1)%8 is 1, so 7 padding bytes and a total of 40+7+1 = 48.
		int paddingLen = this.writeStream ? 0 : ((dataLen+1)%blockLen ==0 ? 0 : blockLen-(dataLen+1)%blockLen);
		byte[] padding = new byte[paddingLen];
		if(this.writeStream == false) ByteUtil.fill((byte)0, padding);

		byte[] buf = this.writeStream ? (new byte[dataLen+padding.length]) : (new byte[dataLen+padding.length+1]);
		int pos = 0;
		System.arraycopy(data, 0, buf, pos, data.length); pos+=data.length;
		System.arraycopy(mac, 0, buf, pos, mac.length); pos+=mac.length;
		if(paddingLen != 0) {System.arraycopy(padding, 0, buf, pos, paddingLen); pos+=paddingLen;}
		// The last byte of a block record holds the padding length, which decrypt reads back.
		if(!this.writeStream) buf[pos] = (byte)paddingLen;

		// 3. encrypt
		byte[] encrypted = null;
		try
		{
			encrypted =  this.writeCipher.encrypt(buf);
		}
		catch(CipherException e)
		{
			// Cipher failures are rethrown as CryptoException carrying the cipher's message.
			throw new CryptoException("Error during encrypting data: "+e.getMessage());
		}

		return encrypted;
	}

	private byte[] decrypt(byte[] data, int type) throws AlertException, CryptoException
	{
		// 1. Cipher
		byte[] decrypted = null;
		try
		{
			// The whole record payload is decrypted first; MAC and padding are separated only
			// afterwards.
			decrypted = this.readCipher.decrypt(data);
		}
		catch(CipherException e)
		{
			throw new CryptoException("Error during decrypting data: "+e.getMessage());
		}

		int macLen = this.readInnerMac.getDigestLength();
		int decryptedLen = decrypted.length;
		// A block record needs at least the MAC plus its length byte; shorter input fails with
		// bad_record_mac before any index is read.
		if(decryptedLen < macLen + (this.readStream ? 0 : 1))
		{
			// fatal, bad_record_mac
			throw new AlertException("Bad MAC received", Alert.LEVEL_FATAL, Alert.DESCRIPTION_BAD_RECORD_MAC);
		}
		// Example: 48 decrypted bytes, a 20-byte MAC and a last byte of 7 give 48-1-7-20 = 20 data
		// bytes; a padding length too large for the record makes dataLen negative and fails below.
		int paddingLen = this.readStream ? 0 : (decrypted[decryptedLen-1] & 0xFF);
		int dataLen = this.readStream ? (decryptedLen-macLen) : (decryptedLen-1-paddingLen-macLen);
		if(dataLen < 0)
		{
			// fatal, bad_record_mac
			throw new AlertException("Bad MAC received", Alert.LEVEL_FATAL, Alert.DESCRIPTION_BAD_RECORD_MAC);
		}


		// 2. check MAC
		byte[] dt = new byte[dataLen];
		System.arraycopy(decrypted, 0, dt, 0, dataLen);	// get data
		byte[] mac = new byte[macLen];
		// The received MAC is taken from the macLen bytes directly after the data.
		System.arraycopy(decrypted, dataLen, mac, 0, macLen);	// get received MAC

		this.readInnerMac.reset();
		this.readInnerMac.update(this.readMacSecret);
		this.readInnerMac.update(this.ipad);
		this.readInnerMac.update(ByteUtil.longToBytes(this.readSeq));
		this.readInnerMac.update(ByteUtil.longToBytes(type, 1));
		// The hashed length is the recovered data length, the same value encrypt hashed for the
		// plaintext.
		this.readInnerMac.update(ByteUtil.longToBytes(dataLen, 2));
		this.readInnerMac.update(dt);

		this.readOuterMac.reset();
		this.readOuterMac.update(this.readMacSecret);
		this.readOuterMac.update(this.opad);
		this.readOuterMac.update(this.readInnerMac.digest());

		byte[] actualMac = this.readOuterMac.digest();				// generate MAC

		// readSeq advances before the comparison, so a record that fails the check still uses up a
		// sequence number.
		this.readSeq++;

		if(ByteUtil.equalBytes(actualMac, mac) == false)
		{
			// fatal, bad_record_mac
			throw new AlertException("Bad MAC received", Alert.LEVEL_FATAL, Alert.DESCRIPTION_BAD_RECORD_MAC);
		}

		// Only the data part is returned, with MAC and padding dropped.
		return dt;
	}
}
