/*
 * Builds, signs, serializes and checks a handshake message that carries an RSA modulus and
 * exponent with a signature over them. On the sending side, generate creates a fresh key pair and
 * packs its modulus and exponent into params. It hashes both handshake randoms plus params with
 * MD5 and SHA-1, pads the joined digests in a PKCS#1 type 1 block, signs it with the server's
 * private key, and encode then writes the message. On the receiving side, decode fills modulus,
 * exponent, params and signature from the wire. verifySignature then recomputes both digests and
 * compares them with the unpadded signature, and getPublicKey rebuilds the key. params is shared
 * state that generate or decode must set before any digest is taken.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4;

import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.HandshakeRandom;
import com.fenbefen.winja.security.$$2.$$1.$$1.RsaCipher;
import com.fenbefen.winja.security.$$2.$$1.CipherBase;
import com.fenbefen.winja.security.$$2.$$1.$$1.RsaKeyPair;
import com.fenbefen.winja.security.$$2.$$1.$$1.RsaPublicKey;
import com.fenbefen.winja.security.$$4.$$1.Md5Digest;
import com.fenbefen.winja.security.$$4.$$1.Sha1Digest;
import com.fenbefen.winja.system.$$2.ByteUtil;

import java.math.BigInteger;

/**
 * <pre>
 *   struct 
 *   {
 *     select (KeyExchangeAlgorithm)
 *     {
 *       case RSA:  ServerRSAParams;
 *       case DH:   ServerDHParams;
 *     } params;
 *     Signature signed_params;
 *   } ServerKeyExchange;
 *   struct 
 *   {
 *     opaque rsa_modulus<1..2^16-1>;
 *     opaque rsa_exponent<1..2^16-1>;
 *   } ServerRSAParams;
 * </pre>
 * 
 */
public class ServerKeyExchange extends Handshake {
	/**
	 * Each of the three vectors is prefixed by a two-byte length, so no single vector can exceed
	 * 65535 bytes.
	 */
	private static final int MODULUS_LENGTH_FIELD = 2;

	private static final int EXPONENT_LENGTH_FIELD = 2;

	private static final int SIGNATURE_LENGTH_FIELD = 2;

	private byte[] modulus;

	private byte[] exponent;

	private byte[] signature;
	
	/**
	 * Length-prefixed modulus and exponent bytes exactly as hashed; both digests are taken over
	 * this array, not over the separate modulus and exponent fields.
	 */
	private byte params[];

	/**
	 * Set by generate or the full constructor; stays null for an instance built with the
	 * no-argument constructor and then decoded.
	 */
	private RsaKeyPair ephemeralKeyPair;
	
	public ServerKeyExchange()
	{
	    this.ephemeralKeyPair = null;
	}           

	public ServerKeyExchange(byte[] modulus, byte[] exponent, byte[] signature,byte[] params,
	                RsaKeyPair ephemeralKeyPair) 
	{
		this.modulus = modulus;
		this.exponent = exponent;
		this.signature = signature;
		this.params=params;
		this.ephemeralKeyPair = ephemeralKeyPair;
		
	}

	public int getHandshakeType() { return Handshake.SERVER_KEY_EXCHANGE; }

	public String getHandshakeName() { return "ServerKeyExchange"; }

	/**
	 * Sums the three two-byte prefixes and the payloads, counting null as empty; the type byte and
	 * three-byte length that encode writes are not included. Example: 256-byte modulus, 3-byte
	 * exponent and 256-byte signature give 6 + 515 = 521.
	 */
	public int getBodyLength() {
		return (this.MODULUS_LENGTH_FIELD + ((this.modulus == null) ? 0
				: this.modulus.length))
				+ (this.EXPONENT_LENGTH_FIELD + ((this.exponent == null) ? 0
						: this.exponent.length))
				+ (this.SIGNATURE_LENGTH_FIELD + ((this.signature == null) ? 0
						: this.signature.length));
	}

	public byte[] getModulus() {
		return this.modulus;
	}

	public byte[] getExponent() {
		return this.exponent;
	}

	public byte[] getSignature() {
		return this.signature;
	}

	public RsaKeyPair getEphemeralKeyPair() {
		return this.ephemeralKeyPair;
	}

	
	public boolean verifySignature(HandshakeRandom clientRandom,
	                HandshakeRandom serverRandom, CipherBase verifier,
	                RsaPublicKey pubKey) {
	        boolean success = false;
		// The randoms are serialized so the digests cover the same bytes the signer hashed, in the
		// order client random, server random, params.
		byte[] clientRandomBytes = new byte[clientRandom.getEncodedLength()];
		byte[] serverRandomBytes = new byte[serverRandom.getEncodedLength()];
		clientRandom.write(clientRandomBytes, 0);
		serverRandom.write(serverRandomBytes, 0);

		Md5Digest md5 = new Md5Digest();
		md5.update(clientRandomBytes);
		md5.update(serverRandomBytes);
		md5.update(this.params);
		byte[] md5Result = md5.digest();

		Sha1Digest sha1 = new Sha1Digest();
		sha1.update(clientRandomBytes);
		sha1.update(serverRandomBytes);
		sha1.update(this.params);
		byte[] sha1Result = sha1.digest();

		// The recovered block from verify is parsed by hand below rather than trusted as a whole.
		byte[] cryptResult = verifier.verify(this.signature, pubKey);

		// PKCS#1 Block Type 1 of the following form:
		//
		// 00 | BT | PS | 00 | D
		//
		// where:
		//
		// |D| is the byte length of the data
		// |PS| is byte length of the pad string
		// BT is the block type: in this case will equal 1
		//
		// Note: for simplicity we assume that result of 'recover' call
		// has either zeroes or no leading zeroes.

		int delimiter1 = -1;
		// find 01 delimiter
		for (int i = 0; i < cryptResult.length; i++) {
			// Leading zero bytes are skipped; the first nonzero byte must be the block type 01,
			// and any other value rejects the signature at once.
			if (cryptResult[i] == (byte) 0x01) {
				delimiter1 = i;
				break;
			} else if (cryptResult[i] != (byte) 0x00) {
				return false;
			}
		}

		if (delimiter1 == -1) {
			return false;
		}

		// find delimiter between padding and data
		int delimiter2 = -1;
		// After the type byte the padding must be FF bytes ending in one 00 separator; delimiter2
		// points just past that separator, at the digest data.
		for (int i = delimiter1 + 1; i < cryptResult.length; i++) {
			if (cryptResult[i] == (byte) 0x00) {
				delimiter2 = i + 1;
				break;
			} else if (cryptResult[i] != (byte) 0xFF) {
				return false;
			}
		}

		if (delimiter2 == -1) {
			return false;
		}

		// recovered md5/sha1 digest from signature should match
		// calculated digest
		if ((cryptResult.length - delimiter2) != (md5Result.length + sha1Result.length) ) {
			 return false;
		} else {
			// The data must be the MD5 digest followed by the SHA-1 digest, 16 plus 20 bytes;
			// comparison stops at the first differing byte.
			for(int i=0; i<md5Result.length; i++) {
			    if (md5Result[i] != cryptResult[delimiter2+i])
			            return false;
			}
			for(int i=0; i<sha1Result.length; i++) {
			    if (sha1Result[i] != 
			            cryptResult[delimiter2+md5Result.length+i])
			            return false;
			}
			success = true;
		}
		return success;
	}

	
	public void generate(HandshakeRandom clientRandom, 
	            HandshakeRandom serverRandom, RsaKeyPair serverKeyPair) 
	{	
		RsaCipher keyGen = new RsaCipher();
		// Two primes of 1024 bits each give a modulus of 2047 or 2048 bits
		keyGen.generateKeyPair(1024, 40);
		// The fresh pair is kept on the message and returned by getEphemeralKeyPair.
		this.ephemeralKeyPair = (RsaKeyPair) keyGen.getKeyPair();
		
		RsaPublicKey ephKeyPairPublic = (RsaPublicKey) 
		                this.ephemeralKeyPair.getPublicKey();
		
		// BigInteger.toByteArray is two's complement, so a modulus with its top bit set gains one
		// leading 00 byte; removing it sends the unsigned magnitude, for example 257 bytes become
		// 256.
		this.modulus = ephKeyPairPublic.getModulus().toByteArray();
		// strip leading zeroes if any
		if( modulus[0] == 0 ) {
    		byte[] temp = new byte[this.modulus.length - 1];
    		System.arraycopy(modulus, 1, temp, 0, modulus.length - 1);
    		modulus = temp;
		}
		
 		this.exponent = ephKeyPairPublic.getPublicExponent().toByteArray();
 		// Same sign-byte removal for the exponent; getPublicKey adds a zero byte back when
 		// reading.
 		if( this.exponent[0] == 0 ) {
		    byte[] temp = new byte[this.exponent.length - 1];
	        System.arraycopy(exponent, 1, temp, 0, exponent.length - 1);
	        exponent = temp;
		}
 		
 		int modulusLength = this.modulus.length;
 		int exponentLength = this.exponent.length;
 		
 		// Layout is a two-byte modulus length, the modulus, a two-byte exponent length, then the
 		// exponent; decode copies the same span into params on the receiving side.
 		this.params = new byte[MODULUS_LENGTH_FIELD
                        + modulusLength
                        + EXPONENT_LENGTH_FIELD
                        + exponentLength];;
 		
 		int pos = 0;		
 		// The returned value is used as the next write position.
 		pos = ByteUtil.longToBytes(modulusLength, this.params,
		        pos, 2);
 		
 		System.arraycopy(this.modulus, 0, this.params, pos,
		        modulusLength);
 		pos += modulusLength;
 		
 		pos = ByteUtil.longToBytes(exponentLength, this.params,
		        pos, 2);
 		System.arraycopy(this.exponent, 0, this.params, pos,
		        exponentLength);

 		/* The server form is: 
 		   opaque rsa_modulus<1..2^16-1>;
                   opaque rsa_exponent<1..2^16-1>;
 		 */

 		byte[] clientRandomBytes = new byte[clientRandom.getEncodedLength()];
		byte[] serverRandomBytes = new byte[serverRandom.getEncodedLength()];
		clientRandom.write(clientRandomBytes, 0);
		serverRandom.write(serverRandomBytes, 0);

		Md5Digest md5 = new Md5Digest();
		md5.update(clientRandomBytes);
		md5.update(serverRandomBytes);
		md5.update(this.params);
		byte[] md5Result = md5.digest();

		Sha1Digest sha1 = new Sha1Digest();
		sha1.update(clientRandomBytes);
		sha1.update(serverRandomBytes);
		sha1.update(this.params);
		byte[] sha1Result = sha1.digest();

		// signThis is D in the block: MD5 then SHA-1, 36 bytes in all.
		byte[] signThis = new byte[md5Result.length + sha1Result.length];
		System.arraycopy(md5Result, 0, signThis, 0, md5Result.length);
		System.arraycopy(sha1Result, 0, signThis, md5Result.length,
		        sha1Result.length);
       /*
        * PKCS#1 Block Type 1 of the following form:
        *
        * 00 | BT | PS | 00 | D
        *  
        * where:
        * 
        * |D| is the byte length of the data and 
        * |PS| is byte length of the pad string such that |PS|+|D| = k-3
        * k is the octet length of the RSA modulus
        * BT is the block type: in this case will equal 1 
        */
		int k = ((RsaPublicKey) (serverKeyPair.getPublicKey())).
		            getModulus().bitLength() / 8;
		// Example: a 2048-bit server modulus gives k = 256 and ps = 256 - 3 - 36 = 217 bytes of
		// FF.
		int ps = k - 3 - signThis.length;
		byte[] block = new byte[k];
		int blockCounter = 0;
		block[blockCounter++] = (byte) 0x00;
		block[blockCounter++] = (byte) 0x01;
		ByteUtil.fill((byte) 0xFF, block, blockCounter, ps);
		blockCounter+=ps;
		block[blockCounter++] = (byte) 0x00;
		System.arraycopy(signThis, 0, block, blockCounter, signThis.length);

		// construct the signature
		this.signature = keyGen.sign(block, 
		            serverKeyPair.getPrivateKey());

	}

	/**
	 * Returns null until modulus and exponent are both set. A zero byte is prepended to each so
	 * BigInteger reads them as positive; without it, a modulus whose first byte is 0x80 or above
	 * would become negative.
	 */
	public RsaPublicKey getPublicKey() 
	{
		if( this.modulus == null || this.exponent == null ) return null;
		int modulusLength = this.modulus.length;
		int exponentLength = this.exponent.length;
		
		byte[] modbyte= new byte[modulusLength+1];
		byte[] expbyte= new byte[exponentLength+1];
		modbyte[0] = (byte)0;
		expbyte[0] = (byte)0;
		System.arraycopy(this.modulus,0,modbyte,1,modulusLength);
		System.arraycopy(this.exponent,0,expbyte,1,exponentLength);
		BigInteger modulusInt = new BigInteger(modbyte);
		BigInteger exponentInt = new BigInteger(expbyte);
		return new RsaPublicKey(modulusInt, exponentInt);
	}

	/**
	 * Writes the type, a three-byte body length and the three length-prefixed vectors at offset,
	 * then returns the position just after them. The buffer needs 4 + getBodyLength() bytes from
	 * offset, and a null field is written with length zero.
	 */
	public int encode(byte[] buffer, int offset) {

		int modulusLength = (this.modulus == null) ? 0
							: this.modulus.length;		
		int exponentLength = (this.exponent == null) ? 0 
						: this.exponent.length;
		int signatureLength = (this.signature == null) ? 0
						: this.signature.length;
		
		int pos = offset;

		buffer[pos++] = (byte) this.getHandshakeType();
		pos = ByteUtil.longToBytes(this.getBodyLength(), buffer,
				pos, 3);
		
		pos = ByteUtil.longToBytes(modulusLength, buffer,
				pos, 2);
		
		if( this.modulus != null ) {
			System.arraycopy(this.modulus, 0, buffer, pos, modulusLength);
			pos += modulusLength;
		}
		
		pos = ByteUtil.longToBytes(exponentLength, buffer,
				pos, 2);
		
		if( this.exponent != null ) {
			System.arraycopy(this.exponent, 0, buffer, pos, exponentLength);
			pos += exponentLength;
		}
		
		pos = ByteUtil.longToBytes(signatureLength, buffer,
				pos, 2);
		
		if( this.signature != null ) {
			System.arraycopy(this.signature, 0, buffer, pos, signatureLength);
			pos += signatureLength;
		}
		
		return pos;
	}

	/**
	 * Reads only the body, with no type or length header, and returns the position after the
	 * signature. All lengths come from the buffer, so a length that runs past its end makes
	 * arraycopy throw.
	 */
	public int decode(byte[] buffer, int offset) {
		int pos = offset;

		/* The server form is: opaque rsa_modulus<1..2^16-1>;
		opaque rsa_exponent<1..2^16-1>;
	    */
		int modulusLength = (int) ByteUtil.bytesToLong(
		                buffer, pos, 2);
		pos += 2;
		this.modulus = new byte[modulusLength];
		System.arraycopy(buffer,pos,this.modulus, 0, modulusLength);
		pos += modulusLength;
		
		int exponentLength = (int) ByteUtil.bytesToLong(
		                buffer, pos, 2);
		pos += 2;
		this.exponent = new byte[exponentLength];
		System.arraycopy(buffer,pos,this.exponent,0,exponentLength);
		pos += exponentLength;
		
		// params spans from offset through the exponent, so it includes both length prefixes and
		// leaves out the signature, matching what generate hashed.
		this.params = new byte[pos-offset];
		System.arraycopy(buffer, offset, this.params, 0, pos-offset);
		
		
		// The signature has its own two-byte length and follows the params immediately.
		int signatureLength = (int) ByteUtil.bytesToLong(
		                buffer, pos, 2);
		
		pos +=2;
		this.signature = new byte[signatureLength];
		System.arraycopy(buffer, pos, this.signature, 0, signatureLength);
		pos += signatureLength;

		return pos;
	}

}
