/*
 * Runs the client side of a TLS/SSL handshake over a pair of streams and checks the server's
 * certificate chain. The constructor copies the connection settings, picks either a reusable or a
 * fresh Session, stacks a RecordStream, CipherLayer and HandshakeStream on the streams, and then
 * calls doHandshake, so a new object exists only once the handshake has finished or thrown.
 * doHandshake sends ClientHello and collects the server's messages. It then takes one of two
 * paths: a resume path that derives keys from the stored master secret, or a full path that calls
 * buildChain and validateChain. validateChain in turn uses checkIssuerSignature and
 * verifySignature. Handshake messages pass through updateHashes in send and receive order, and the
 * Finished messages are computed and checked over the inherited handshakeMessages buffer.
 */
package com.fenbefen.winja.net.$$1.$$3.$$1;

import com.fenbefen.winja.net.$$1.$$2.SecureSocket;
import com.fenbefen.winja.net.$$1.$$2.ConnectionSettings;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$1.Alert;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$3.ChangeCipherSpec;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4.ServerHelloDone;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4.ServerKeyExchange;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4.ServerHello;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4.Finished;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4.CertificateRequest;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4.Handshake;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4.ClientHello;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4.CertificateMessage;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.$$4.ClientKeyExchange;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$1.TlsRecord;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1.CipherSuite;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.PreMasterSecret;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.Session;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.CipherSuiteList;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.HandshakeState;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.CompressionMethodList;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.ProtocolVersion;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.KeyBlock;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.MasterSecret;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.SessionId;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.HandshakeRandom;
import com.fenbefen.winja.net.$$1.$$3.CertValidationException;
import com.fenbefen.winja.net.$$1.$$3.AlertException;
import com.fenbefen.winja.net.$$2.Identity;
import com.fenbefen.winja.security.$$1.Certificate;
import com.fenbefen.winja.security.$$1.CertificateLoader;
import com.fenbefen.winja.security.$$2.$$1.$$1.RsaPublicKey;
import com.fenbefen.winja.security.$$2.$$1.CipherBase;
import com.fenbefen.winja.security.$$2.$$1.CipherFactory;
import com.fenbefen.winja.security.$$2.$$2.BaseCipher;
import com.fenbefen.winja.security.$$2.$$2.BaseCipher;
import com.fenbefen.winja.security.$$4.$$1.DigestFactory;
import com.fenbefen.winja.security.$$4.$$1.Digest;
import com.fenbefen.winja.security.$$5.RandomBytes;
import com.fenbefen.winja.system.$$2.$$1.Asn1OctetString;
import com.fenbefen.winja.system.$$2.$$1.Asn1Constructed;
import com.fenbefen.winja.system.$$2.$$1.Asn1Null;
import com.fenbefen.winja.system.$$2.$$1.Asn1Object;
import com.fenbefen.winja.system.$$2.$$1.Asn1ObjectIdentifier;
import com.fenbefen.winja.system.$$2.$$1.Asn1Sequence;
import com.fenbefen.winja.system.$$2.$$1.Asn1Exception;
import com.fenbefen.winja.system.$$2.ByteUtil;
import com.fenbefen.winja.system.$$2.CertificatePrinter;
import com.fenbefen.winja.system.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This is a implementation of the client side of the TLS/SSL handshake
 * process.
 * <p>
 * This is used to negotiate parameters between client and server for the
 * purpose of securing communications.
 */
public class ClientHandshake extends ApplicationProtocol {

	private static boolean enabled = true;
	/**
	 * Identifier passed to every CertValidationException thrown in this class, together with the
	 * OR-ed problem flags, the chain, and the alert level and description.
	 */
	private final static String PROBLEM_IDENTIFIER = "SSL_Certificate_Problem_Identifier";

	/**
	 * Object identifiers are held as int arrays and compared element by element with
	 * ByteUtil.equalInts. checkIssuerSignature requires the issuer key to carry RSA_ENCRYPTION_OID
	 * and rejects MD5_WITH_RSA_OID. For SHA1_WITH_RSA_OID it passes SHA1_OID to verifySignature as
	 * the digest identifier expected inside the signature.
	 */
	private static int[] RSA_ENCRYPTION_OID = { 1, 2, 840, 113549, 1, 1, 1 };
	private static int[] MD2_WITH_RSA_OID = { 1, 2, 840, 113549, 1, 1, 2 };
	private static int[] MD5_WITH_RSA_OID = { 1, 2, 840, 113549, 1, 1, 4 };
	private static int[] SHA1_WITH_RSA_OID = { 1, 2, 840, 113549, 1, 1, 5 };
	private static int[] MD2_OID = { 1, 2, 840, 113549, 2, 2 };
	private static int[] MD5_OID = { 1, 2, 840, 113549, 2, 5 };
	private static int[] SHA1_OID = { 1, 3, 14, 3, 2, 26 };

	private static final int STATE_0 = 0;
	private static final int STATE_1 = 1;
	private static final int STATE_2 = 2;
	private static final int STATE_3 = 3;
	private static final int STATE_4 = 4;
	private static final int STATE_5 = 5;
	private static final int STATE_6 = 6;
	private static final int STATE_7 = 7;
	private static final int STATE_8 = 8;
	private static final int STATE_9 = 9;

	private int state = 3;
	private int nextState;
	/**
	 * Socket that is handed the chosen session in the constructor, before any handshake message is
	 * sent.
	 */
	private SecureSocket context;
	private InputStream input;
	private OutputStream output;
	/**
	 * Encryption layer between the record stream and the handshake stream. activateRead and
	 * activateWrite switch each direction to the negotiated keys at that direction's
	 * ChangeCipherSpec.
	 */
	private CipherLayer recordLayer;
	/**
	 * writeState holds the client random and the client-side MAC secret, key and IV; readState
	 * holds the server random and the server-side values. MasterSecret and KeyBlock read both
	 * randoms, so readState's random must be set from ServerHello before either is built.
	 */
	private HandshakeState writeState;
	private HandshakeState readState;
	/**
	 * Supplies randomness for the client random and for the PreMasterSecret.
	 */
	private RandomBytes randomSource;
	private SessionId resumeSessionId;
	/**
	 * Host taken from the settings. validateChain compares it, ignoring case, with the leaf
	 * certificate's subject CN.
	 */
	private String serverName;
	/**
	 * The lists offered in ClientHello. On a full handshake, protocolVersion must also equal the
	 * server's version exactly.
	 */
	private CipherSuiteList cipherSuites;
	private CompressionMethodList compressionMethods;
	private ProtocolVersion protocolVersion;
	/**
	 * Overwritten from the settings in the constructor. When false, a session passed in is never
	 * reused.
	 */
	private boolean resumable = true;
	private int sessionTimeout;
	private Identity authConfig;
	/**
	 * Chain as built and checked on the full-handshake path, leaf first. It is assigned only on
	 * that path, so after a resumed handshake it stays null.
	 */
	private Vector peerCertificates;

	/**
	 * Client constructor: starts handshaking.
	 */
	public ClientHandshake(SecureSocket context, InputStream inS,
			OutputStream outS, Session session, ConnectionSettings params)
			throws IOException {
		// Every setting is copied into a field before the end of the constructor, because
		// doHandshake, called last, reads these fields.
		this.context = context;

		input = inS;
		output = outS;
		serverName = params.getHost();
		cipherSuites = params.getTransport();
		compressionMethods = params.getCodec();
		protocolVersion = params.getFraming();
		resumable = params.isSecure();
		sessionTimeout = params.getPort();
		authConfig = params.getOptions();

		// Two separate states keep the client-to-server and server-to-client keys apart. The
		// inherited state field starts out pointing at the write side.
		writeState = new HandshakeState();
		readState = new HandshakeState();
		super.state = writeState;

		// A given session is reused only when it is non-null, reports isReusable(), and the
		// settings allow resumption. Otherwise a fresh Session is made, and ClientHello carries
		// that session's id instead.
		if ((session != null) && session.isReusable() && resumable) {
			this.session = session;
		} else {
			this.session = new Session();
		}

		// The socket receives the session before the handshake runs, so it holds it even if
		// doHandshake throws later.
		this.context.setSession(this.session);
		randomSource = params.getCredentials();
		// The client random is fixed here, once per handshake. It is read back from writeState for
		// ClientHello and for key derivation.
		writeState.setRandom(new HandshakeRandom(randomSource));
		// Layering: RecordStream reads and writes raw records, CipherLayer protects them once
		// activated, and HandshakeStream groups them into handshake messages and alerts.
		recordStream = new RecordStream(inS, outS, protocolVersion);
		recordLayer = new CipherLayer(recordStream);
		handshakeStream = new HandshakeStream(recordLayer);

		// The whole handshake runs inside the constructor, so any failure surfaces as an exception
		// from new.
		doHandshake();
	}

	/**
	 * Returns the field itself. It is null after a resumed handshake, because only the
	 * full-handshake path assigns it.
	 */
	public java.util.Vector getPeerCertificates() {
		return peerCertificates;
	}

	/**
	 * Sends ClientHello, gathers the server's reply, and completes either a resumed or a full
	 * handshake. It returns normally only after the server Finished has been verified; every
	 * failure throws, mostly after sending an alert. The order of updateHashes calls relative to
	 * the Finished computations decides what each Finished covers.
	 */
	protected void doHandshake() throws IOException {

		// A fresh transcript buffer for this handshake. Each Finished is built or verified over
		// its bytes as they stand at that moment.
		handshakeMessages = new java.io.ByteArrayOutputStream();

		// Created up front, but only the full-handshake path sends it in ClientKeyExchange and
		// then clears it.
		PreMasterSecret preMasterSecret = new PreMasterSecret(protocolVersion,
				randomSource);
		// Secret values are hex-dumped only when the SSLI log flag is on.
		if (Log.isEnabled(Log.SSLI_FLAG)) {
			Log.log(Log.SSLI_FLAG,
					"Client PreMasterSecret generated: \r\n"
							+ ByteUtil.hexDump(preMasterSecret.toBytes(),
									30));
		}

		HandshakeRandom clientRandom = writeState.getRandom();
		// The session's id goes into ClientHello. To resume, the server must echo exactly these
		// bytes back.
		SessionId sessionId = session.getSessionId();

		ClientHello clientHello = new ClientHello(protocolVersion,
				clientRandom, sessionId, cipherSuites, compressionMethods);

		// ClientHello is hashed before it is sent, so every later Finished covers it.
		updateHashes(clientHello);

		if (Log.isEnabled(Log.SSL_FLAG)) {
			Log.log(Log.SSL_FLAG,
					"Client send ClientHello");
		}

		handshakeStream.send(clientHello);

		if (Log.isEnabled(Log.SSL_FLAG)) {
			Log.log(Log.SSL_FLAG,
					"ClientHello.client_version = " + protocolVersion);
			Log.log(Log.SSL_FLAG, "ClientHello.random = \r\n"
					+ ByteUtil.hexDump(clientRandom.toBytes(),
							30));
			Log.log(Log.SSL_FLAG,
					"ClientHello.session_id = \r\n"
							+ ByteUtil.hexDump(sessionId.getBytes(),
									30));
			// Logs one line per offered suite, naming each from the byte at index 1 of its entry.
			for (int i = 0; i < cipherSuites.size(); i++) {
				Log.log(Log.SSL_FLAG,
						"ClientHello.cipher_suites = "
								+ CipherSuite.suiteName(cipherSuites.get(i)[1]));
			}
			for (int i = 0; i < compressionMethods.size(); i++) {
				Log.log(Log.SSL_FLAG,
						"ClientHello.compression_methods = "
								+ compressionMethods.get(i));
			}
		}

		TlsRecord record;
		Handshake handshake;
		// Each optional server message has its own slot. A second message of the same type
		// overwrites the first.
		ServerHello serverHello = null;
		CertificateMessage serverCertificate = null;
		ServerKeyExchange serverKeyExchange = null;
		CertificateRequest certificateRequest = null;
		ServerHelloDone serverHelloDone = null;
		boolean sessionResumed = false;
		Enumeration messages;

		// Reads records until either a ServerHelloDone arrives, which means a full handshake, or a
		// ChangeCipherSpec record arrives, which means the server is resuming. Messages may be
		// spread over several records or packed several to one record.
		while (!sessionResumed && (serverHelloDone == null)) {
			// Get next TLS Record from input stream
			record = handshakeStream.receive(0);
			// A null record means the input ended. This is reported as an IOException, not a
			// HandshakeException, and no alert is sent.
			if (record == null) {
				throw new IOException(
						"Socket closed during SSL handshake");
			}

			// 21: alert record
			if (record.getType() == 21) {
				// Any alert from the server, whatever its level, ends the handshake at once, and
				// nothing is sent back.
				Alert alert = new Alert(record);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client received Alert: " + alert.getDescriptionText());
				}
				throw new HandshakeException("Alert received from server: "
						+ alert.getDescriptionText());
			}

			// 20: change cipher spec record, the server resumes the session
			if (record.getType() == 20) {
				// The ChangeCipherSpec record is neither parsed nor hashed; it only ends the loop
				// and selects the resume path. Messages already collected, such as ServerHello,
				// keep their slots.
				sessionResumed = true;
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client received ChangeCipherSpec");
				}
				continue;
			}

			// now check Handshake record (22)
			if (record.getType() != 22) {
				// Any record type other than handshake at this point draws a fatal
				// unexpected_message alert, which is sent before the exception is thrown.
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_UNEXPECTED_MESSAGE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException("Server made an error during the handshake: "
						+ alert.getDescriptionText());
			}

			// parse HandshakeMessage(s) from TlsRecord
			messages = Handshake.parse(record);
			while (messages.hasMoreElements()) {
				handshake = (Handshake) messages.nextElement();
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client received HandShake: "
									+ handshake.getHandshakeName());
				}
				// Received messages other than Finished enter the transcript in arrival order,
				// before their type is checked.
				if (!(handshake instanceof Finished)) {
					updateHashes(handshake);
				}

				// Expect most of the following:
				// ServerHello, ServerCertificate,
				// ServerKeyExchange,
				// CertificateRequest,
				// ServerHelloDone (...each optional)
				if (handshake instanceof ServerHello) {
					serverHello = (ServerHello) handshake;
				} else if (handshake instanceof CertificateMessage) {
					serverCertificate = (CertificateMessage) handshake;
				} else if (handshake instanceof ServerKeyExchange) {
					serverKeyExchange = (ServerKeyExchange) handshake;
				} else if (handshake instanceof CertificateRequest) {
					certificateRequest = (CertificateRequest) handshake;
				} else if (handshake instanceof ServerHelloDone) {
					serverHelloDone = (ServerHelloDone) handshake;
				} else {
					Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_UNEXPECTED_MESSAGE);
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log.log(Log.SSL_FLAG,
								"Client send Alert: " + alert.getDescriptionText());
					}
					handshakeStream.send(alert);
					throw new HandshakeException(
							"Server made an error during the handshake: "
									+ alert.getDescriptionText());
				}
			}
		}

		// Resume path: requires a ServerHello and the echoed session id, rebuilds keys from the
		// session's stored master secret and suite, and verifies the server Finished. Only then
		// does it send ChangeCipherSpec and the client Finished. The suite comes from the stored
		// session, not from this ServerHello.
		if (sessionResumed) {
			if (Log.isEnabled(Log.SSL_FLAG)) {
				Log.log(Log.SSL_FLAG,
						"Resuming a previous session.");
			}
			// A ChangeCipherSpec received before any ServerHello leaves no session id to check, so
			// it is fatal.
			if (serverHello == null) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_UNEXPECTED_MESSAGE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server did not send ServerHello: "
								+ alert.getDescriptionText());
			}

			// The server accepts a resume by returning the same session id bytes that ClientHello
			// sent. Any difference is fatal, because the stored master secret belongs to that id.
			if (!ByteUtil.equalBytes(serverHello.getSessionId()
					.getBytes(), sessionId.getBytes())) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_UNEXPECTED_MESSAGE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server accepted a resume, but sent the wrong sessionID");
			}

			// The server random must be in readState before KeyBlock reads it below.
			readState.setRandom(serverHello.getRandom());
			BaseCipher bulkCipher;
			CipherSuite cipher = session.getCipherSuite();
			// Looked up by the stored suite's cipher id. A null result means no implementation,
			// and is answered with a fatal handshake_failure alert; the MAC lookup below is
			// handled the same way.
			bulkCipher = com.fenbefen.winja.security.$$2.$$2.CipherFactory.createCipher(cipher
					.getCipher());
			if (bulkCipher == null) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_HANDSHAKE_FAILURE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server bulkCipherAlgorithm is not supported: "
								+ cipher.getCipherName());
			}

			Digest macAlgorithm;
			macAlgorithm = DigestFactory.create(cipher.getMac());
			if (macAlgorithm == null) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_HANDSHAKE_FAILURE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server macAlgorithm is not supported: "
								+ cipher.getMacName());
			}
			MasterSecret masterSecret = session.getMasterSecret();
			// The key block mixes the stored master secret with both randoms of this connection,
			// so a resumed session still gets keys specific to this connection.
			KeyBlock keyBlock = new KeyBlock(masterSecret,
					writeState.getRandom(), readState.getRandom(),
					session.getCipherSuite().isExportable(),
					bulkCipher, macAlgorithm);

			if (Log.isEnabled(Log.SSLI_FLAG)) {
				Log
						.log(Log.SSLI_FLAG,
								"Client ClientWriteMACSecret generated: \r\n"
										+ ByteUtil.hexDump(keyBlock
												.getClientMacSecret(),
												30));
				Log
						.log(Log.SSLI_FLAG,
								"Client ServerWriteMACSecret generated: \r\n"
										+ ByteUtil.hexDump(keyBlock
												.getServerMacSecret(),
												30));
				Log.log(Log.SSLI_FLAG,
						"Client ClientWriteKey generated: \r\n"
								+ ByteUtil.hexDump(keyBlock
										.getClientWriteKey(),
										30));
				Log.log(Log.SSLI_FLAG,
						"Client ServerWriteKey generated: \r\n"
								+ ByteUtil.hexDump(keyBlock
										.getServerWriteKey(),
										30));
				Log.log(Log.SSLI_FLAG,
						"Client ClientWriteIV generated: \r\n"
								+ ByteUtil.hexDump(keyBlock
										.getClientIv(),
										30));
				Log.log(Log.SSLI_FLAG,
						"Client ServerWriteIV generated: \r\n"
								+ ByteUtil.hexDump(keyBlock
										.getServerIv(),
										30));
			}

			// Client-side values go into writeState and server-side values into readState.
			// Swapping them would make MAC checks and decryption fail in both directions.
			writeState.setMacSecret(keyBlock.getClientMacSecret());
			writeState.setKey(keyBlock.getClientWriteKey());
			writeState.setIv(keyBlock.getClientIv());

			readState.setMacSecret(keyBlock.getServerMacSecret());
			readState.setKey(keyBlock.getServerWriteKey());
			readState.setIv(keyBlock.getServerIv());

			// Activate read state
			recordLayer.activateRead(session, readState);

			// Get next Finished TlsRecord from input stream
			record = handshakeStream.receive(0);
			if (record == null) {
				throw new IOException(
						"Socket closed during SSL handshake");
			}

			if (record.getType() == 21) {
				Alert alert = new Alert(record);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client received Alert: " + alert.getDescriptionText());
				}
				throw new HandshakeException("Alert received from server: "
						+ alert.getDescriptionText());
			}

			// now check Handshake record
			if (record.getType() != 22) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_UNEXPECTED_MESSAGE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server made an error during the handshake (Finished expected): "
								+ alert.getDescriptionText());
			}

			// parse HandshakeMessage(s) from TlsRecord
			messages = Handshake.parse(record);
			Finished finished = null;
			while (messages.hasMoreElements()) {
				handshake = (Handshake) messages.nextElement();
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client received HandShake: "
									+ handshake.getHandshakeName());
				}

				// Only Finished is expected here
				if (handshake instanceof Finished) {
					finished = (Finished) handshake;
				} else {
					Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_UNEXPECTED_MESSAGE);
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log.log(Log.SSL_FLAG,
								"Client send Alert: " + alert.getDescriptionText());
					}
					handshakeStream.send(alert);
					throw new HandshakeException(
							"Server made an error during the handshake (Finished expected): "
									+ alert.getDescriptionText());
				}
			}
			// A handshake record that holds no message at all is answered with handshake_failure
			// rather than unexpected_message.
			if (finished == null) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_HANDSHAKE_FAILURE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server made an error during the handshake (Finished expected): "
								+ alert.getDescriptionText());
			}
			// The server Finished is checked, with the server label, over the transcript so far.
			// It is hashed only after it verifies, so the client Finished built below covers it.
			if (!finished.verify(masterSecret, handshakeMessages
					.toByteArray(), Finished.SERVER_LABEL)) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_HANDSHAKE_FAILURE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server made an error during the handshake: 'Finished' data does not match.");
			}

			updateHashes(finished);

			// ChangeCipherSpec is sent before activateWrite, so it still goes out under the old
			// write state, and the Finished after it is the first protected record.
			ChangeCipherSpec changeCipherSpec = new ChangeCipherSpec();
			if (Log.isEnabled(Log.SSL_FLAG)) {
				Log.log(Log.SSL_FLAG,
						"Client send ChangeCipherSpec");
			}

			handshakeStream.send(changeCipherSpec);

			// Activate write state
			recordLayer.activateWrite(session, writeState);

			// Built with the client label over a transcript that ends with the server Finished,
			// then hashed before it is sent.
			Finished clientFinished = new Finished(masterSecret,
					handshakeMessages.toByteArray(), Finished.CLIENT_LABEL);

			updateHashes(clientFinished);

			// Send Finished
			if (Log.isEnabled(Log.SSL_FLAG)) {
				Log.log(Log.SSL_FLAG, "Client send Finish");
			}
			handshakeStream.send(clientFinished);

		} else {
			// Full path: checks ServerHello and the version, records the suite and session id, and
			// checks the algorithms. It then builds and validates the certificate chain and sends
			// ClientKeyExchange, ChangeCipherSpec and Finished. Last, it expects the server's
			// ChangeCipherSpec and Finished.
			if (Log.isEnabled(Log.SSL_FLAG)) {
				Log.log(Log.SSL_FLAG,
						"Starting a new session (not resuming).");
			}
			// scan all that we got
			if (certificateRequest != null) {
				if (Log.isEnabled(Log.SSLC_FLAG)) {
					Log.log(Log.SSLC_FLAG, "Certificate Request");
					for (int i = 0; i < certificateRequest.getTypeCount(); i++) {
						Log.log(Log.SSLC_FLAG, "    CertificateType: "
								+ i + " = "
								+ certificateRequest.getType(i));
					}
					for (int i = 0; i < certificateRequest
							.getAuthorityCount(); i++) {
						byte[] authority = certificateRequest
								.getAuthority(i);
						Log.log(Log.SSLC_FLAG, "    CertificateAuthority: "
								+ i
								+ ":\r\n"
								+ ByteUtil.hexDump(authority,
										30, true));
					}
				}
				// no client certificate to send to the server
				Alert alert = new Alert(Alert.LEVEL_WARNING, Alert.DESCRIPTION_NO_CERTIFICATE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
			}

			// The loop can end on ServerHelloDone without any ServerHello having arrived, and that
			// case is fatal.
			if (serverHello == null) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_UNEXPECTED_MESSAGE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server did not send ServerHello: "
								+ alert.getDescriptionText());
			}

			// Only the first entry of the server's suite list and compression list is read, both
			// for logging and for the session.
			ProtocolVersion serverVersion = serverHello
					.getVersion();
			HandshakeRandom serverRandom = serverHello.getRandom();
			SessionId serverSessionId = serverHello.getSessionId();
			CipherSuiteList serverCipherSuites = serverHello
					.getCipherSuite();
			CompressionMethodList serverCompressionMethods = serverHello
					.getCompressionMethod();

			if (Log.isEnabled(Log.SSL_FLAG)) {
				Log.log(Log.SSL_FLAG,
						"ServerHello.server_version = " + serverVersion);
				Log
						.log(Log.SSL_FLAG,
								"ServerHello.random = \r\n"
										+ ByteUtil.hexDump(serverRandom
												.toBytes(),
												30));
				Log.log(Log.SSL_FLAG,
						"ServerHello.session_id = \r\n"
								+ ByteUtil.hexDump(
										serverSessionId.getBytes(),
										30));
				Log.log(Log.SSL_FLAG,
						"ServerHello.cipher_suite = "
								+ CipherSuite.suiteName(serverCipherSuites.get(0)[1]));
				Log.log(Log.SSL_FLAG,
						"ServerHello.compression_method = "
								+ serverCompressionMethods.get(0));
			}

			// Is the version from the server lower or higher?
			if ((serverVersion.getMajor() != protocolVersion.getMajor())
					|| (serverVersion.getMinor() != protocolVersion
							.getMinor())) {

				// There is no version fallback: a server answering with any other major or minor
				// number, higher or lower, gets a fatal handshake_failure. For example, offering
				// 3.1 and receiving 3.0 fails here.
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_HANDSHAKE_FAILURE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server send different version of SSL ("
								+ serverVersion
								+ " instead of "
								+ protocolVersion
								+ "): "
								+ alert.getDescriptionText());
			}

			// Setup the session
			CipherSuite serverCipherSuite = CipherSuite
					.fromBytes(serverCipherSuites.get(0));

			// The session takes the server's id and suite before any algorithm check, so the
			// session object holds them even if a check below throws.
			readState.setRandom(serverHello.getRandom());
			session.setSessionId(serverHello.getSessionId());
			session.setCipherSuite(serverCipherSuite);

			// Check key exchange
			CipherBase keyExchangeAlgorithm;
			// Each algorithm of the chosen suite must map to an implementation, and a null from a
			// factory draws a fatal handshake_failure. The key exchange object is kept for
			// building ClientKeyExchange.
			keyExchangeAlgorithm = CipherFactory
					.create(serverCipherSuite.getKeyExchange());
			if (keyExchangeAlgorithm == null) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_HANDSHAKE_FAILURE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server keyEchangeAlgorithm is not supported: "
								+ serverCipherSuite
										.getKeyExchangeName());
			}

			// Check bulk cipher
			BaseCipher bulkCipher;
			bulkCipher = com.fenbefen.winja.security.$$2.$$2.CipherFactory.createCipher(serverCipherSuite
					.getCipher());
			if (bulkCipher == null) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_HANDSHAKE_FAILURE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server bulkCipherAlgorithm is not supported: "
								+ serverCipherSuite
										.getCipherName());
			}

			// Check mac algorithm
			Digest macAlgorithm;
			macAlgorithm = DigestFactory.create(serverCipherSuite
					.getMac());
			if (macAlgorithm == null) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_HANDSHAKE_FAILURE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server macAlgorithm is not supported: "
								+ serverCipherSuite.getMacName());
			}

			// Now build the certificate trust chain
			peerCertificates = new Vector();
			int problems = 0;
			int errorLevel = 0;
			int errorDescription = -1;

			try {
				// A CertValidationException from buildChain carries the chain built so far, so
				// validateChain still runs on that chain and can add its own flags. Any other
				// AlertException stops the handshake at once, sending its alert first if it has
				// one.
				peerCertificates = buildChain(serverCertificate);
			} catch (CertValidationException e) {
				if ((errorLevel == 0) && e.hasAlert()) {
					errorLevel = e.getAlertLevel();
					errorDescription = e.getAlertDescription();
				}
				problems = problems | e.getFlags();
				// keep the chain that was built so far
				peerCertificates = e.getChain();
			} catch (AlertException exception) {
				if (exception.hasAlert()) {
					Alert alert = new Alert(
							exception.getAlertLevel(), exception
									.getAlertDescription());
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log.log(Log.SSL_FLAG,
								"Client send Alert: "
										+ alert.getDescriptionText());
					}
					handshakeStream.send(alert);
				}
				throw new HandshakeException(
						"Unable to compose certificate chain from server: "
								+ exception.getMessage());
			}

			try {
				// Validation flags are merged the same way and do not stop the handshake here.
				// Other AlertExceptions, such as an unsupported key or signature type, end it.
				validateChain(peerCertificates);
			} catch (CertValidationException e) {
				if ((errorLevel == 0) && e.hasAlert()) {
					errorLevel = e.getAlertLevel();
					errorDescription = e.getAlertDescription();
				}
				problems = problems | e.getFlags();
				// but don't quit
			} catch (AlertException exception) {
				if (exception.hasAlert()) {
					Alert alert = new Alert(
							exception.getAlertLevel(), exception
									.getAlertDescription());
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log.log(Log.SSL_FLAG,
								"Client send Alert: "
										+ alert.getDescriptionText());
					}
					handshakeStream.send(alert);
				}
				throw new HandshakeException(
						"Unable to verify certificate chain from server: "
								+ exception.getMessage());
			}

			// A single alert, taken from the first reported failure, is sent for all collected
			// problems. The caller then receives a CertValidationException holding every flag and
			// the chain. For example, an expired unregistered leaf whose CN also mismatches yields
			// FLAG_EXPIRED | FLAG_NAME_MISMATCH.
			if (problems != 0) {
				Alert alert = new Alert(errorLevel, errorDescription);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new CertValidationException(PROBLEM_IDENTIFIER,
						problems, peerCertificates, errorLevel,
						errorDescription);
			}

			// Update session with trusted certificate
			Certificate certificate = (Certificate) peerCertificates
					.elementAt(0);
			session.setPeerCertificate(certificate);

			RsaPublicKey publicKey = null;
			// The leaf's key is parsed as an RSA key. A parse failure is a fatal bad_certificate.
			try {
				publicKey = new RsaPublicKey(certificate
						.getPublicKey());
			} catch (Asn1Exception exception) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_BAD_CERTIFICATE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Invalid public key in server certificate: "
								+ exception.getMessage());
			}

			// Check for key_exchange data
			if (serverKeyExchange != null) {
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"serverKeyExchange.rsa_modulus =\r\n"
									+ ByteUtil.hexDump(serverKeyExchange.getModulus(),
											30));
					Log.log(Log.SSL_FLAG,
							"serverKeyExchange.rsa_exponent =\r\n"
									+ ByteUtil.hexDump(serverKeyExchange.getExponent(),
											30));
					Log.log(Log.SSL_FLAG,
							"serverKeyExchange.signature =\r\n"
									+ ByteUtil.hexDump(serverKeyExchange.getSignature(),
											30));
				}
				CipherBase keyExchange = CipherFactory
						.create(serverCipherSuite.getKeyExchange());
				if (!serverKeyExchange.verifySignature(clientHello
						.getRandom(), serverHello.getRandom(),
						keyExchange, publicKey)) {
					Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_BAD_RECORD_MAC);
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log.log(Log.SSL_FLAG,
								"Client send Alert: "
										+ alert.getDescriptionText());
					}
					handshakeStream.send(alert);
					throw new HandshakeException(
							"Invalid public key in server key exchange: "
									+ alert.getDescriptionText());
				}

				// Replace public key
				publicKey = serverKeyExchange.getPublicKey();
			}

			// Calculate MasterSecret and KeyBlock
			MasterSecret masterSecret;
			// The master secret is derived from the pre-master secret, the client random
			// (writeState) and the server random (readState). It is stored in the session, where
			// the resume path later reads it back.
			masterSecret = new MasterSecret(preMasterSecret,
					writeState.getRandom(), readState.getRandom());
			if (Log.isEnabled(Log.SSLI_FLAG)) {
				Log
						.log(Log.SSLI_FLAG,
								"Client MasterSecret generated: \r\n"
										+ ByteUtil.hexDump(masterSecret
												.getSecret(),
												30));
			}
			session.setMasterSecret(masterSecret);

			// The keys are derived and loaded into the states here, but each direction starts
			// using them only at its activate call below.
			KeyBlock keyBlock = new KeyBlock(masterSecret,
					writeState.getRandom(), readState.getRandom(),
					session.getCipherSuite().isExportable(),
					bulkCipher, macAlgorithm);

			if (Log.isEnabled(Log.SSLI_FLAG)) {
				Log
						.log(Log.SSLI_FLAG,
								"Client ClientWriteMACSecret generated: \r\n"
										+ ByteUtil.hexDump(keyBlock
												.getClientMacSecret(),
												30));
				Log
						.log(Log.SSLI_FLAG,
								"Client ServerWriteMACSecret generated: \r\n"
										+ ByteUtil.hexDump(keyBlock
												.getServerMacSecret(),
												30));
				Log.log(Log.SSLI_FLAG,
						"Client ClientWriteKey generated: \r\n"
								+ ByteUtil.hexDump(keyBlock
										.getClientWriteKey(),
										30));
				Log.log(Log.SSLI_FLAG,
						"Client ServerWriteKey generated: \r\n"
								+ ByteUtil.hexDump(keyBlock
										.getServerWriteKey(),
										30));
				Log.log(Log.SSLI_FLAG,
						"Client ClientWriteIV generated: \r\n"
								+ ByteUtil.hexDump(keyBlock
										.getClientIv(),
										30));
				Log.log(Log.SSLI_FLAG,
						"Client ServerWriteIV generated: \r\n"
								+ ByteUtil.hexDump(keyBlock
										.getServerIv(),
										30));
			}

			writeState.setMacSecret(keyBlock.getClientMacSecret());
			writeState.setKey(keyBlock.getClientWriteKey());
			writeState.setIv(keyBlock.getClientIv());

			readState.setMacSecret(keyBlock.getServerMacSecret());
			readState.setKey(keyBlock.getServerWriteKey());
			readState.setIv(keyBlock.getServerIv());

			// Send Client Key Exchange message
			ClientKeyExchange clientKeyExchange = new ClientKeyExchange(
					preMasterSecret, publicKey, keyExchangeAlgorithm);
			// ClientKeyExchange is built from the pre-master secret, publicKey and the suite's key
			// exchange, and is hashed before it is sent, like every outgoing handshake message.
			updateHashes(clientKeyExchange);

			if (Log.isEnabled(Log.SSL_FLAG)) {
				Log.log(Log.SSL_FLAG,
						"Client send ClientKeyExchange");
			}
			handshakeStream.send(clientKeyExchange);

			// Cleared only after the master secret has been derived and ClientKeyExchange has been
			// built and sent; clearing it earlier would break both.
			preMasterSecret.clear();

			ChangeCipherSpec changeCipherSpec = new ChangeCipherSpec();
			if (Log.isEnabled(Log.SSL_FLAG)) {
				Log.log(Log.SSL_FLAG,
						"Client send ChangeCipherSpec");
			}

			// Write keys switch on right after ChangeCipherSpec, so the client Finished is the
			// first protected record.
			handshakeStream.send(changeCipherSpec);

			// Activate write state
			recordLayer.activateWrite(session, writeState);

			// Send Finished message
			Finished clientFinished = new Finished(masterSecret,
					handshakeMessages.toByteArray(), Finished.CLIENT_LABEL);

			// The client Finished enters the transcript before it is sent, so the server Finished
			// verified later covers it.
			updateHashes(clientFinished);

			// Send Finished
			if (Log.isEnabled(Log.SSL_FLAG)) {
				Log.log(Log.SSL_FLAG, "Client send Finish");
			}
			handshakeStream.send(clientFinished);

			// Get next TLS Record from input stream: expect
			// final ChangeCipherSpec record
			record = handshakeStream.receive(0);
			// In the full handshake the server's ChangeCipherSpec must come next. An alert ends
			// the handshake, and any other record type draws unexpected_message.
			if (record == null) {
				throw new IOException(
						"Socket closed during SSL handshake");
			}

			if (record.getType() == 21) {
				Alert alert = new Alert(record);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client received Alert: " + alert.getDescriptionText());
				}
				throw new HandshakeException("Alert received from server: "
						+ alert.getDescriptionText());
			}

			if (record.getType() != 20) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_UNEXPECTED_MESSAGE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server made an error during the handshake (ChangeCipherSpec expected): "
								+ alert.getDescriptionText());
			}
			// The read keys switch on only after this record, because the ChangeCipherSpec itself
			// arrives under the old read state while the Finished after it is protected.
			if (Log.isEnabled(Log.SSL_FLAG)) {
				Log.log(Log.SSL_FLAG,
						"Client received ChangeCipherSpec");
			}

			// Activate read state
			recordLayer.activateRead(session, readState);

			// Get next TLS Record from input stream: expect
			// Handshake (Finished)
			record = handshakeStream.receive(0);
			if (record == null) {
				throw new IOException(
						"Socket closed during SSL handshake");
			}

			if (record.getType() == 21) {
				Alert alert = new Alert(record);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client received Alert: " + alert.getDescriptionText());
				}
				throw new HandshakeException("Alert received from server: "
						+ alert.getDescriptionText());
			}

			// now check Handshake record
			if (record.getType() != 22) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_UNEXPECTED_MESSAGE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server made an error during the handshake (Finished expected): "
								+ alert.getDescriptionText());
			}

			// parse HandshakeMessage(s) from TlsRecord
			Finished finished = null;
			messages = Handshake.parse(record);
			while (messages.hasMoreElements()) {
				handshake = (Handshake) messages.nextElement();
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client received HandShake: "
									+ handshake.getHandshakeName());
				}

				if (handshake instanceof Finished) {
					finished = (Finished) handshake;
				} else {
					Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_UNEXPECTED_MESSAGE);
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log.log(Log.SSL_FLAG,
								"Client send Alert: " + alert.getDescriptionText());
					}
					handshakeStream.send(alert);
					throw new HandshakeException(
							"Server made an error during the handshake (Finished expected): "
									+ alert.getDescriptionText());
				}
			}
			if (finished == null) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_HANDSHAKE_FAILURE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server made an error during the handshake (Finished expected): "
								+ alert.getDescriptionText());
			}

			// Verified with the server label over a transcript that now ends with the client
			// Finished. A mismatch is a fatal handshake_failure.
			if (!finished.verify(masterSecret, handshakeMessages
					.toByteArray(), Finished.SERVER_LABEL)) {
				Alert alert = new Alert(Alert.LEVEL_FATAL, Alert.DESCRIPTION_HANDSHAKE_FAILURE);
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log.log(Log.SSL_FLAG,
							"Client send Alert: " + alert.getDescriptionText());
				}
				handshakeStream.send(alert);
				throw new HandshakeException(
						"Server made an error during the handshake: 'Finished' data does not match.");
			}

			// Marks the new session as not reusable. While it stays that way, the constructor
			// builds a fresh Session instead of resuming this one.
			session.setReusable(false);
		}
	}

	/*
	 * Accept the server's certificates and build the chain up to a trusted
	 * certificate.
	 */
	private Vector buildChain(CertificateMessage certificateMessage)
			throws AlertException {
		// Parses each DER certificate into a Vector in the server's order and checks that each
		// certificate's issuer equals the next one's subject. It then anchors the top certificate
		// in the store read by CertificateLoader. Problems from unregistered certificates are
		// OR-ed and thrown together as one CertValidationException with the chain; registered ones
		// are only flagged and aliased. Unparsable certificates, and a top certificate without
		// issuer or subject bytes, throw AlertException at once.
		int problems = 0;
		int errorLevel = 0;
		int errorDescription = -1;

		Vector certificateChain = new Vector();
		Certificate tmpCert;
		byte[] tmp;
		Enumeration certificates;

		certificates = certificateMessage.getCertificates();
		while (certificates.hasMoreElements()) {
			tmp = (byte[]) certificates.nextElement();
			try {
				tmpCert = new Certificate(tmp);
			} catch (Asn1Exception exception) {
				throw new AlertException(
						"Invalid certificate in certificate chain from server",
						Alert.LEVEL_FATAL, Alert.DESCRIPTION_BAD_CERTIFICATE);
			}
			certificateChain.addElement(tmpCert);
		}

		// An empty Certificate message yields an empty chain, with no hierarchy or trust check.
		if (certificateChain.size() == 0) {
			return (certificateChain);
		}
		// no empty certificate
		// First check if the certificates in the chain
		// are ok
		// Warn when problems with chain
		Certificate certificate;
		Certificate issuedCertificate;
		byte[] certificateSubjectBytes;
		byte[] certificateIssuerBytes;
		// Adjacent pairs are compared by raw issuer and subject bytes. With [leaf, intermediate,
		// root], pass 1 compares leaf.issuer with intermediate.subject, and pass 2 compares
		// intermediate.issuer with root.subject. A mismatch flags the lower certificate of the
		// pair.
		if (certificateChain.size() >= 2) {
			// check hierarchy
			for (int cntLoop = 1; cntLoop < certificateChain.size(); cntLoop++) {
				issuedCertificate = (Certificate) certificateChain
						.elementAt(cntLoop - 1);
				certificate = (Certificate) certificateChain
						.elementAt(cntLoop);

				certificateIssuerBytes = issuedCertificate
						.getIssuerBytes();
				certificateSubjectBytes = certificate
						.getSubjectBytes();

				if (!ByteUtil.equalBytes(certificateIssuerBytes,
						certificateSubjectBytes)) {
					// certificate chain is broken
					issuedCertificate
							.addAlias("This certificates does not match with the next certificate in chain.");
					issuedCertificate
							.addFlags(Certificate.FLAG_UNTRUSTED);
					// A registered certificate gets the flag and alias but adds nothing to
					// problems. An unregistered one adds FLAG_UNTRUSTED and a fatal
					// bad_certificate alert. Every later check in this class follows the same
					// pattern.
					if (issuedCertificate.isRegistered()) {
						if (Log
								.isEnabled(Log.SSL_FLAG)) {
							Log
									.log(
											Log.SSL_FLAG,
											"Certificates in chain do not match, but allowed to continue");
						}
					} else {
						if (Log
								.isEnabled(Log.SSL_FLAG)) {
							Log
									.log(
											Log.SSL_FLAG,
											"Certificates in chain do not match, will cause failure");
						}
						problems = problems
								| Certificate.FLAG_UNTRUSTED;
						errorLevel = Alert.LEVEL_FATAL;
						errorDescription = Alert.DESCRIPTION_BAD_CERTIFICATE;
					}
				}
			}
		}
		// now try to find a certificate
		certificate = (Certificate) certificateChain
				.lastElement();
		// Only the last certificate is anchored. Null issuer or subject bytes cannot be looked up,
		// so they are fatal at once.
		certificateIssuerBytes = certificate.getIssuerBytes();
		if (certificateIssuerBytes == null) {
			throw new AlertException(
					"Highest certificate in chain has invalid issuer",
					Alert.LEVEL_FATAL, Alert.DESCRIPTION_BAD_CERTIFICATE);
		}

		certificateSubjectBytes = certificate.getSubjectBytes();
		if (certificateSubjectBytes == null) {
			throw new AlertException(
					"Highest certificate in chain has invalid subject",
					Alert.LEVEL_FATAL, Alert.DESCRIPTION_BAD_CERTIFICATE);
		}
		Certificate vector[];
		// check if this is a self signed certificate
		if (ByteUtil.equalBytes(certificateIssuerBytes,
				certificateSubjectBytes)) {
			// self signed certificate!
			// look up trusted certificates with the same subject
			vector = CertificateLoader.load(certificateSubjectBytes);
			// Flags and problem bits are OR-ed, so a bit set here and set again by the match check
			// below still counts once.
			if ((vector == null) || (vector.length == 0)) {
				// No trusted issuer cert available
				certificate.addAlias("This certificate is a CA certificate, but it is not trusted");
				certificate
						.addFlags(Certificate.FLAG_UNTRUSTED);
				if (certificate.isRegistered()) {
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log
								.log(Log.SSL_FLAG,
										"Top level certificate is self signed, but not trusted (1), but allowed to continue");
					}
				} else {
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log
								.log(Log.SSL_FLAG,
										"Top level certificate is self signed, but not trusted (1), will cause failure");
					}
					problems = problems
							| Certificate.FLAG_UNTRUSTED;
					errorLevel = Alert.LEVEL_FATAL;
					errorDescription = Alert.DESCRIPTION_BAD_CERTIFICATE;
				}
			}
			// Now we have a list of trusted certificates found
			Certificate x509CertTmp = null;
			if (vector != null) {
				// Entries are filtered by exact subject bytes. There is no break, so the last
				// matching entry wins.
				for (int index = 0; index < vector.length; index++) {
					if (ByteUtil.equalBytes(
							certificateSubjectBytes, vector[index]
									.getSubjectBytes())) {
						x509CertTmp = vector[index];
					}
				}
			}
			if (x509CertTmp == null) {
				certificate.addAlias("This certificate is a CA certificate, but it is not trusted");
				certificate
						.addFlags(Certificate.FLAG_UNTRUSTED);
				if (certificate.isRegistered()) {
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log
								.log(Log.SSL_FLAG,
										"Top level certificate is self signed, but not trusted (2), but allowed to continue");
					}
				} else {
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log
								.log(Log.SSL_FLAG,
										"Top level certificate is self signed, but not trusted (2), will cause failure");
					}
					problems = problems
							| Certificate.FLAG_UNTRUSTED;
					errorLevel = Alert.LEVEL_FATAL;
					errorDescription = Alert.DESCRIPTION_BAD_CERTIFICATE;
				}
			}
			if (x509CertTmp != null) {
				certificateChain.setElementAt(x509CertTmp,
						certificateChain.size() - 1);
			}
			// log all the certificates
			if (Log.isEnabled(Log.SSLC_FLAG)) {
				for (int i = 0; i < certificateChain.size(); i++) {
					Certificate cert = (Certificate) certificateChain
							.elementAt(i);
					Log.log(Log.SSLC_FLAG, "Certificate: " + i
							+ "\r\n"
							+ CertificatePrinter.format(cert, 30));
				}
			}
			// Problems are thrown only after every check and the logging, so the exception carries
			// the complete chain.
			if (problems != 0) {
				throw new CertValidationException(PROBLEM_IDENTIFIER,
						problems, certificateChain, errorLevel,
						errorDescription);
			}
			return (certificateChain);
		} else {
			// get upper certificate
			vector = CertificateLoader.load(certificateIssuerBytes);
			if ((vector == null) || (vector.length == 0)) {
				// No trusted issuer cert available
				certificate.addAlias("This certificate is not trusted");
				certificate
						.addFlags(Certificate.FLAG_UNTRUSTED);
				if (certificate.isRegistered()) {
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log
								.log(Log.SSL_FLAG,
										"Top level certificate is not trusted (3), but allowed to continue");
					}
				} else {
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log
								.log(Log.SSL_FLAG,
										"Top level certificate is not trusted (3), will cause failure");
					}
					problems = problems
							| Certificate.FLAG_UNTRUSTED;
					errorLevel = Alert.LEVEL_FATAL;
					errorDescription = Alert.DESCRIPTION_BAD_CERTIFICATE;
				}
			}
			// Now we have a list of trusted certificates not self signed found
			Certificate x509CertTmp = null;
			if (vector != null) {
				for (int index = 0; index < vector.length; index++) {
					if (ByteUtil.equalBytes(certificateIssuerBytes,
							vector[index].getSubjectBytes())) {
						x509CertTmp = vector[index];
					}
				}
			}
			if (x509CertTmp == null) {
				certificate.addAlias("This certificate is not trusted");
				certificate
						.addFlags(Certificate.FLAG_UNTRUSTED);
				if (certificate.isRegistered()) {
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log
								.log(Log.SSL_FLAG,
										"Top level certificate is not trusted (4), but allowed to continue");
					}
				} else {
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log
								.log(Log.SSL_FLAG,
										"Top level certificate is not trusted (4), will cause failure");
					}
					problems = problems
							| Certificate.FLAG_UNTRUSTED;
					errorLevel = Alert.LEVEL_FATAL;
					errorDescription = Alert.DESCRIPTION_BAD_CERTIFICATE;
				}
			} else {
				// trusted issuer found, append it to the chain
				certificateChain.addElement(x509CertTmp);
			}
			// log all the certificates
			if (Log.isEnabled(Log.SSLC_FLAG)) {
				for (int i = 0; i < certificateChain.size(); i++) {
					Certificate currentCert = (Certificate) certificateChain
							.elementAt(i);
					Log.log(Log.SSLC_FLAG, "Certificate: " + i
							+ "\r\n"
							+ CertificatePrinter.format(currentCert, 30));
				}
			}
			if (problems != 0) {
				throw new CertValidationException(PROBLEM_IDENTIFIER,
						problems, certificateChain, errorLevel,
						errorDescription);
			}
			return (certificateChain);
		}
	}

	/**
	 * Checks the validity period of every certificate, including any certificate appended from the
	 * store. It then checks each signature against the next certificate, and last compares the
	 * leaf's CN with serverName. For the alert, the last failing time or name check decides; a
	 * signature failure sets the alert only while none is set yet.
	 */
	private void validateChain(Vector certificateChain)
			throws AlertException {
		// Check validity period, issuer signatures and
		// the common name of the certificates
		Certificate certificate;
		Certificate issuerCertificate;
		int problems = 0;
		int errorLevel = 0;
		int errorDescription = -1;
		// A single current instant is used for every certificate, so all of them are judged at the
		// same moment.
		Date actualTime = new Date();
		for (int index = 0; index < certificateChain.size(); index++) {
			certificate = (Certificate) certificateChain
					.elementAt(index);
			// Date.after is strict, so a certificate is still accepted at the exact instant of
			// notAfter. The same strictness holds for before and notBefore below.
			if (actualTime.after(certificate.getNotAfter())) {
				// this certificate is expired
				certificate.addAlias("This certificate has expired.");
				certificate.addFlags(Certificate.FLAG_EXPIRED);
				if (certificate.isRegistered()) {
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log
								.log(Log.SSL_FLAG,
										"Certificate expired, but allowed to continue");
					}
				} else {
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log
								.log(Log.SSL_FLAG,
										"Certificate expired, will cause failure");
					}
					problems = problems
							| Certificate.FLAG_EXPIRED;
					errorLevel = Alert.LEVEL_FATAL;
					errorDescription = Alert.DESCRIPTION_CERTIFICATE_EXPIRED;
				}
			}
			if (actualTime.before(certificate.getNotBefore())) {
				// this certificate is not yet valid
				certificate
						.addAlias("This certificate is not yet valid");
				certificate.addFlags(Certificate.FLAG_NOT_YET_VALID);
				if (certificate.isRegistered()) {
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log
								.log(Log.SSL_FLAG,
										"Certificate not yet valid, but allowed to continue");
					}
				} else {
					if (Log.isEnabled(Log.SSL_FLAG)) {
						Log
								.log(Log.SSL_FLAG,
										"Certificate not yet valid, will cause failure");
					}
					problems = problems
							| Certificate.FLAG_NOT_YET_VALID;
					errorLevel = Alert.LEVEL_FATAL;
					// A not-yet-valid certificate reports the same certificate_expired description
					// as an expired one, but sets its own flag.
					errorDescription = Alert.DESCRIPTION_CERTIFICATE_EXPIRED;
				}
			}
		}
		// Check signing of certificates
		for (int index = 0; index < certificateChain.size() - 1; index++) {
			certificate = (Certificate) certificateChain
					.elementAt(index);
			issuerCertificate = (Certificate) certificateChain
					.elementAt(index + 1);
			try {
				// Only CertValidationException is absorbed here. Any other AlertException from
				// checkIssuerSignature leaves validateChain at once.
				checkIssuerSignature(certificate, issuerCertificate);
			} catch (CertValidationException exception) {
				if ((errorLevel == 0)
						&& exception.hasAlert()) {
					errorLevel = exception.getAlertLevel();
					errorDescription = exception.getAlertDescription();
				}
				problems = problems | exception.getFlags();
			}
		}

		// check common name
		certificate = (Certificate) certificateChain
				.elementAt(0);
		// Only the leaf's subject CN is compared with the host name, ignoring case. A null CN
		// counts as a mismatch, because equalsIgnoreCase returns false for null.
		String certificateName = certificate.getSubjectCn();
		if (!serverName.equalsIgnoreCase(certificateName)) {
			// this certificate has the wrong CommonName
			certificate
					.addAlias("This certificate's commonName does not match");
			certificate
					.addFlags(Certificate.FLAG_NAME_MISMATCH);
			if (certificate.isRegistered()) {
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log
							.log(Log.SSL_FLAG,
									"Certificate commonName does not match, but allowed to continue");
				}
			} else {
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log
							.log(Log.SSL_FLAG,
									"Certificate commonName does not match, will cause failure");
				}
				problems = problems
						| Certificate.FLAG_NAME_MISMATCH;
				errorLevel = Alert.LEVEL_FATAL;
				errorDescription = Alert.DESCRIPTION_CERTIFICATE_UNKNOWN;
			}
		}

		// report any problems found
		if (problems != 0) {
			throw new CertValidationException(PROBLEM_IDENTIFIER,
					problems, certificateChain, errorLevel,
					errorDescription);
		}
	}

	/**
	 * Check whether the signature on this certificate is made using the private
	 * key corresponding to the given issuer's certificate.
	 *
	 * @param subjectCert
	 *            the certificate whose signature is checked
	 * @param issuerCert
	 *            the issuer's certificate
	 */
	private void checkIssuerSignature(Certificate subjectCert,
			Certificate issuerCert)
					throws AlertException {
		// The issuer's key must carry RSA_ENCRYPTION_OID. Any other key type is a fatal
		// unsupported_certificate, raised before the key is parsed.
		if (!ByteUtil.equalInts(issuerCert
				.getPublicKeyOid(), RSA_ENCRYPTION_OID)) {
			// The public key of the certificate is not supported -- fail
			throw new AlertException(
					"The public key of the certificate is not supported: "
							+ issuerCert.getPublicKeyAlgName(),
					Alert.LEVEL_FATAL, Alert.DESCRIPTION_UNSUPPORTED_CERTIFICATE);
		}
		byte[] pubKey = issuerCert.getPublicKey();
		RsaPublicKey rsaKey = null;
		try {
			rsaKey = new RsaPublicKey(pubKey);
		} catch (Asn1Exception exception) {
			throw new AlertException(
					"Invalid public key in issuer: "
							+ exception.getMessage(), Alert.LEVEL_FATAL,
					Alert.DESCRIPTION_BAD_CERTIFICATE);
		}

		// Dispatches on the subject's signature algorithm. MD5_WITH_RSA_OID and every unlisted OID
		// are a fatal bad_certificate. Only SHA1_WITH_RSA_OID is verified, with SHA1_OID expected
		// in the digest structure and a MAC_SHA digest.
		int[] algoId = subjectCert.getSignatureOid();
		if (ByteUtil.equalInts(algoId, MD5_WITH_RSA_OID)) {
			// MD5 signatures are not accepted -- fail
			throw new AlertException(
					"Certificate signature is of unsupported type: "
							+ subjectCert.getSignatureAlgName(),
					Alert.LEVEL_FATAL, Alert.DESCRIPTION_BAD_CERTIFICATE);
		} else if (ByteUtil.equalInts(algoId, SHA1_WITH_RSA_OID)) {
			verifySignature(subjectCert, CipherSuite.KEY_EXCHANGE_RSA,
					rsaKey, SHA1_OID, CipherSuite.MAC_SHA);
		} else {
			// Certificate signature is of unsupported type -- fail
			throw new AlertException(
					"Certificate signature is of unsupported type: "
							+ subjectCert.getSignatureAlgName(),
					Alert.LEVEL_FATAL, Alert.DESCRIPTION_BAD_CERTIFICATE);
		}
	}

	/**
	 * Recovers the padded block from the certificate's signature with the issuer key and strips
	 * the padding. It then parses the DER digest structure that remains and compares its digest
	 * with the hash of the certificate's TBS bytes.
	 */
	private void verifySignature(Certificate certificate, int keyExchangeId,
			RsaPublicKey key, int[] hashOid, int digestId) throws AlertException {
		// Pad contains 00000000 01 ff ff ff .. 00 <<hash-identifier>>
		// hash-identifier: SEQUENCE { SEQUENCE { OID, NULL }, digest }
		byte[] signature = certificate.getSignature();
		CipherBase keyExchangeAlgorithm;
		keyExchangeAlgorithm = CipherFactory
				.create(keyExchangeId);
		// Applies the issuer key to the signature bytes and returns the recovered block, which the
		// loops below take apart.
		byte[] pad = keyExchangeAlgorithm.verify(signature, key);

		// cut some of the front...
		int i = 0;
		int hash = -1;
		// Skips leading zero bytes up to the first 0x01. If any other nonzero byte comes first,
		// hash stays -1. For example, 00 01 ff ... gives hash = 1, and 01 ff ... gives hash = 0.
		for (i = 0; i < pad.length; i++) {
			if (pad[i] == 1) {
				hash = i;
				break;
			}
			if (pad[i] != 0) {
				break;
			}
		}
		int start = -1;
		if (hash >= 0) {
			// After the 0x01, scans 0xff bytes up to a 0x00 separator, and start points just past
			// it. Any other byte stops the scan with start still -1.
			for (i = hash + 1; i < pad.length; i++) {
				if (pad[i] == 0) {
					start = i + 1;
					break;
				}
				if (pad[i] != (byte) 0xff) {
					break;
				}
			}
		}
		// start - hash - 2 counts the 0xff bytes. For example, 00 01, eight ff, 00 gives hash = 1
		// and start = 11, so 11 - 1 - 2 = 8, which just passes; seven ff bytes would fail.
		if ((start < 0) || (start - hash - 2 < 8)) {
			throw new AlertException(
					"Invalid signature padding in certificate", Alert.LEVEL_FATAL,
					Alert.DESCRIPTION_BAD_CERTIFICATE);
		}
		// ok, pad[start] is the start of the hash identifier
		// copy what's left into ByteArrayInputStream for easy DERparsing
		ByteArrayInputStream stream = new ByteArrayInputStream(pad,
				start, pad.length - start);
		Asn1Constructed hashIdentifier;
		try {
			// The bytes after the separator must parse as a single DER object; the check below
			// ensures nothing follows it.
			hashIdentifier = (Asn1Sequence) Asn1Object.parse(stream);
		} catch (Asn1Exception exception) {
			throw new AlertException(
					"Invalid signature in certificate (a): "
							+ exception.getMessage(), Alert.LEVEL_FATAL,
					Alert.DESCRIPTION_BAD_CERTIFICATE);
		}
		// Trailing bytes after the parsed object are rejected, so the digest structure must fill
		// the rest of the block exactly.
		if (stream.available() != 0) {
			throw new AlertException(
					"Invalid signature in certificate (a)", Alert.LEVEL_FATAL,
					Alert.DESCRIPTION_BAD_CERTIFICATE);
		}

		// Walks SEQUENCE { SEQUENCE { OID, NULL }, OCTET STRING }. The inner OID must equal
		// hashOid, and the parameter after it must be NULL.
		hashIdentifier.reset();
		Asn1Sequence myHash;
		try {
			myHash = (Asn1Sequence) hashIdentifier
					.nextElement();
		} catch (Asn1Exception exception) {
			throw new AlertException(
					"Invalid signature in certificate (b): "
							+ exception.getMessage(), Alert.LEVEL_FATAL,
					Alert.DESCRIPTION_BAD_CERTIFICATE);
		}

		Asn1Object obj;
		myHash.reset();
		Asn1ObjectIdentifier hashObject;
		try {
			hashObject = (Asn1ObjectIdentifier) myHash.nextElement();
		} catch (Asn1Exception exception) {
			throw new AlertException(
					"Invalid signature in certificate (c): "
							+ exception.getMessage(), Alert.LEVEL_FATAL,
					Alert.DESCRIPTION_BAD_CERTIFICATE);
		}
		if (!ByteUtil.equalInts((int[]) hashObject.getValue(),
				hashOid)) {
			throw new AlertException(
					"Invalid signature in certificate (d)",
					Alert.LEVEL_FATAL, Alert.DESCRIPTION_BAD_CERTIFICATE);
		}
		try {
			obj = myHash.nextElement();
		} catch (Asn1Exception exception) {
			throw new AlertException(
					"Invalid signature in certificate (e): "
							+ exception.getMessage(), Alert.LEVEL_FATAL,
					Alert.DESCRIPTION_BAD_CERTIFICATE);
		}
		if (!(obj instanceof Asn1Null)) {
			throw new AlertException(
					"Invalid signature in certificate (f)", Alert.LEVEL_FATAL,
					Alert.DESCRIPTION_BAD_CERTIFICATE);
		}
		Asn1OctetString digest;
		try {
			digest = (Asn1OctetString) hashIdentifier
					.nextElement();
		} catch (Asn1Exception exception) {
			throw new AlertException(
					"Invalid signature in certificate (g): "
							+ exception.getMessage(), Alert.LEVEL_FATAL,
					Alert.DESCRIPTION_BAD_CERTIFICATE);
		}
		byte[] sig = (byte[]) digest.getValue();
		Digest macAlgorithm = DigestFactory
				.create(digestId);
		// The octet string must be exactly macAlgorithm's digest length before the byte
		// comparison.
		if (sig.length != macAlgorithm.getDigestLength()) {
			throw new AlertException(
					"Invalid signature in certificate (h)",
					Alert.LEVEL_FATAL, Alert.DESCRIPTION_BAD_CERTIFICATE);
		}
		// Compares the hash of the TBS bytes with the recovered digest. On a mismatch both
		// registered and unregistered certificates get the alias. An unregistered one also throws
		// CertValidationException with FLAG_UNTRUSTED and a null chain, which validateChain ORs
		// into its problems.
		if (!ByteUtil.equalBytes(macAlgorithm.hash(certificate
				.getTbsBytes()), sig)) {
			// Signature of cert not signed by issuer
			certificate
					.addAlias("The signature of this certificate is not signed by its issuer");
			if (!certificate.isRegistered()) {
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log
							.log(Log.SSL_FLAG,
									"Signature of certificate is not signed by issuer, will cause failure");
				}
				throw new CertValidationException(PROBLEM_IDENTIFIER,
						Certificate.FLAG_UNTRUSTED,
						null, Alert.LEVEL_FATAL, Alert.DESCRIPTION_BAD_CERTIFICATE);
			} else {
				if (Log.isEnabled(Log.SSL_FLAG)) {
					Log
							.log(Log.SSL_FLAG,
									"Signature of certificate is not signed by issuer, but allowed to continue");
				}
			}
		}
	}
}
