/*
 * Opens a secure connection to a host for the session and runs a handshake on it, either directly
 * or through an HTTP tunnel daemon. attempt loads the trust store from a resource once, then calls
 * tryConnect. tryConnect builds a PortalConnector with a fixed key list and links connectors with
 * setNext according to the attempt type. openSocket drives the chain's connect, resolves
 * certificate failures through session dialogs, registration and one retry, and records cipher and
 * chain text on the session. Results travel as Object: a Socket on success or an Integer code on
 * failure, and a rejected certificate makes every later attempt fail at once.
 */
package com.fenbefen.winja.$$2.$$3.$$2;

import com.fenbefen.winja.$$1.SysInfo;
import com.fenbefen.winja.$$2.$$3.AbstractConnection;
import com.fenbefen.winja.$$2.BuildInfo;
import com.fenbefen.winja.$$2.BaseDialog;
import com.fenbefen.winja.net.$$1.$$2.BaseSocket;
import com.fenbefen.winja.net.$$1.$$2.ChainedIOException;
import com.fenbefen.winja.net.$$1.$$2.SslSocket;
import com.fenbefen.winja.net.$$1.$$2.ProxyInputStream;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.Session;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$$1.CipherSuite;
import com.fenbefen.winja.net.$$1.$$3.KeyTypes;
import com.fenbefen.winja.net.$$1.$$3.CertValidationException;
import com.fenbefen.winja.net.$$1.$$3.NetworkException;
import com.fenbefen.winja.net.$$1.HttpProxyConnector;
import com.fenbefen.winja.net.$$1.JtalkConnector;
import com.fenbefen.winja.net.$$1.RedirectConnector;
import com.fenbefen.winja.net.$$1.AbstractConnector;
import com.fenbefen.winja.net.$$1.PortalConnector;
import com.fenbefen.winja.net.$$1.SmartConnector;
import com.fenbefen.winja.net.$$2.VerifiedByteContent;
import com.fenbefen.winja.net.$$2.RootStore;
import com.fenbefen.winja.net.$$2.HttpProxy;
import com.fenbefen.winja.net.$$2.HostPortAddress;
import com.fenbefen.winja.net.$$2.ZipRootStore;
import com.fenbefen.winja.net.$$2.ByteSource;
import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.security.$$1.Certificate;
import com.fenbefen.winja.security.$$4.$$1.DigestFactory;
import com.fenbefen.winja.security.$$4.$$1.Digest;
import com.fenbefen.winja.system.$$2.ByteUtil;
import com.fenbefen.winja.system.$$2.CertificatePrinter;
import com.fenbefen.winja.system.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps trust-store, rejection and digest state across calls to attempt, so one instance remembers
 * an earlier load failure or certificate rejection.
 */
public class SslConnector extends AbstractConnection {

    // Digests of the public keys of a known peer/root certificate pair
    private static byte[] knownHashA = new byte[]{
            (byte)0xff,(byte)0xd4,(byte)0x7a,(byte)0xf3,(byte)0xb0,(byte)0xca,(byte)0x09,
            (byte)0x86,(byte)0xf5,(byte)0x28,(byte)0x17,(byte)0x68,(byte)0xde,(byte)0xa3,(byte)0x75,(byte)0x6f};
    /**
     * Together with knownHashA, a 16-byte value compared in openSocket against digests made by the
     * MAC_MD5 digest: knownHashA against the peer certificate's encoded bytes and this one against
     * the root's, and only for a chain of exactly two certificates.
     */
    private static byte[] knownHashB = new byte[]{
            (byte)0x8e,(byte)0x80,(byte)0xa0,(byte)0xe6,(byte)0xbc,(byte)0x4e,(byte)0x24,(byte)0x49,(byte)0x1e,
            (byte)0x25,(byte)0x5c,(byte)0xa1,(byte)0xcc,(byte)0xa8,(byte)0x57,(byte)0xe4};

    /**
     * Stays null until the resource bytes are read; it is then handed to every PortalConnector
     * built in tryConnect.
     */
    private   RootStore trustStore = null;
    /**
     * Set before the load is tried, so a missing or unreadable resource makes every later attempt
     * return 327681 at the check below without reading it again.
     */
    private   boolean trustStoreLoadAttempted = false;
    /**
     * Once set by openSocket after a refused or invalid certificate, attempt returns rejectCode
     * immediately and no further connection is made.
     */
    private   boolean certRejected = false;
    private   int rejectCode;
    /**
     * Created lazily in attempt and reused by openSocket, which resets it before each hash;
     * openSocket depends on attempt having created it first.
     */
    private   Digest digest;

    /**
     * Returns 0 when a Socket results and otherwise the failure code, which is also logged to the
     * session with its error text.
     */
    protected int attempt(int attemptType, String host, int port, Properties props,
               boolean useSmartSocket){

        // Checked before anything else, so after a rejection even the digest and trust store are
        // left untouched.
        if (certRejected){
            return rejectCode;
        }

        Object result = null;

        // The digest must exist before tryConnect, because openSocket calls reset on it without a
        // null check.
        if (digest==null){
            digest = DigestFactory.create(CipherSuite.MAC_MD5);
        }

        if ((trustStore==null)&&trustStoreLoadAttempted){
            return 327681; // trust store could not be loaded before
        }

        // The load runs on the first call only: it reads the whole resource through
        // VerifiedByteContent and builds a ZipRootStore from the bytes.
        if (trustStore==null){
            trustStoreLoadAttempted = true;
            String fileName = "trustedcertificates.ssf";
            InputStream is = session.getResourceStream(fileName);
            // A missing resource leaves trustStore null with the flag set, so this call and all
            // later ones report 327681.
            if (is==null){
                result = new java.lang.Integer(327681);
            }
            else{
                ByteSource ci = new VerifiedByteContent(is);
                byte[] certificateStore = null;

                try{
                    certificateStore=ci.getBytes();
                } catch (java.io.IOException e){
                    result = new java.lang.Integer(327681);
                }
                // The store is built only when getBytes did not throw, so it is never made from a
                // null array.
                if (result==null){
                    trustStore = new ZipRootStore(certificateStore);
                }
            }
        }
        // The connection is tried only when the trust store step left no error code.
        if (result==null){
            result = tryConnect(attemptType, host, port, props, useSmartSocket);
        }
        // Any non-null, non-Integer result counts as success; tryConnect returns a Socket in that
        // case.
        if (result!=null &&!(result instanceof java.lang.Integer)){
            return 0;
        }
        else{
            int r;
            // A null result, as from an attempt type that neither switch case handles, is reported
            // as 65543.
            if (result == null){
                r = 65543;
            }
            else{
                r = ((Integer)result).intValue();
            }
            // The code is logged in hex, so 327681 appears as 0x50001.
            session.log.add("Connection result: (0x"+Integer.toHexString(r)+") "+session.getErrorText(r));
            return r;
        }
    }

    /**
     * Returns a connected, handshaken Socket, an Integer failure code, or null when attemptType
     * matches no case.
     */
    private Object tryConnect(int attemptType, String host, int port, Properties props, boolean useSmartSocket){

        Object result = null;
        // Default socket factory
        SmartConnector sf = createProxyFactory(props);
        // The actual SSL connection
        PortalConnector context;

        try {
            // A NetworkException from building the SSL connector is reported as 327682 before any
            // socket is opened.
            context = new PortalConnector(trustStore);
        } catch (NetworkException ep){
            return new Integer(327682);
        }

        // Cipher suite selection
        context.resetKeys();
        context.addKey(KeyTypes.RSA_WITH_RC4_128_SHA);
        context.addKey(KeyTypes.RSA_WITH_RC4_128_MD5);
        context.addKey(KeyTypes.RSA_WITH_DES_CBC_SHA);
        context.addKey(KeyTypes.RSA_EXPORT_WITH_RC4_40_MD5);
        context.addKey(KeyTypes.RSA_EXPORT_WITH_DES40_CBC_SHA);
        // Sequence and version are set on the connector before it is linked into a chain.
        context.resetSequence();

        context.setSequence((byte)0);
        context.setVersion((byte)1);

        switch (attemptType){
        // Direct chain: SSL connector, then the default connector, with the SSL connector passed
        // as both tunnel and SSL factory.
        case TYPE_DIRECT: {
            if (Log.isEnabled(Log.CLOG_FLAG)){
                Log.log(Log.CLOG_FLAG,"Secure JTalk: Trying direct SSL connection");
            }
            session.log.add("Trying smart socket SSL connection...");
            context.setNext(sf);
            Object tryDirect = openSocket(context, context, host, port);
            if (!(tryDirect instanceof Socket)){
                int r = ((Integer)tryDirect).intValue();
                if (Log.isEnabled(Log.CLOG_FLAG)){
                    Log.log(Log.CLOG_FLAG,"Secure JTalk: Direct SSL connection failed ("+WinJaHostSession.getErrorText(r)+")");
                }
                return tryDirect;
            }
            // The socket field is assigned before the handshake, which reads and writes through
            // it.
            socket = (Socket) tryDirect;
            if (Log.isEnabled(Log.CLOG_FLAG)){
                Log.log(Log.CLOG_FLAG,"Secure JTalk: Direct SSL connection established");
                Log.log(Log.CLOG_FLAG,"Secure JTalk: Start negotiation");
            }
            int code;
            // An IOException in the handshake becomes 65543; a non-zero handshake code is returned
            // as is.
            try{
                code = handshake(socket.getInputStream(),
                       socket.getOutputStream(),
                       HANDSHAKE_TIMEOUT,
                       session.getAddress(),
                       session.suppressNegotiationCheck);
            }catch(IOException ioe){
                if (Log.isEnabled(Log.CLOG_FLAG)){
                    Log.log(Log.CLOG_FLAG,"Secure JTalk: Negotiation unsuccessfull: "+WinJaHostSession.getErrorText(65543)+": "+ioe);
                }
                return new java.lang.Integer(65543);
            }
            if(code!=0){
                if (Log.isEnabled(Log.CLOG_FLAG)){
                    Log.log(Log.CLOG_FLAG,"Secure JTalk: Negotiation unsuccessfull ("+WinJaHostSession.getErrorText(code)+")");
                }
                return new java.lang.Integer(code);
            }
            if (Log.isEnabled(Log.CLOG_FLAG)){
                Log.log(Log.CLOG_FLAG,"Secure JTalk: Negotiation completed");
            }
            return socket;
        }
        // The tunnel path tries one chain: HTTPS through the HTTP proxy when the session asks for
        // it, otherwise SSL carried inside HTTP posts.
        case TYPE_TUNNEL: {
            HostPortAddress httpServer = new HostPortAddress(host, port);

            // Dedicated HTTP socket factory
            AbstractConnector httpFactory = null;
            try {
                httpFactory = new RedirectConnector(httpServer);
            } catch (SocketException se){
            }

            // HTTP connector
            JtalkConnector httppost = new JtalkConnector();
            // Tunnel mode follows the session's browser-connection flag, and the user agent
            // carries the build version.
            httppost.setTunnelEnabled(session.forceBrowserNetworkConnection);
            httppost.setUserAgent("JavaClient/"+BuildInfo.VERSION_RELEASE);

            // A missing or unparsable TunnelPort property leaves 0, which ends this path with
            // 65550 before any connection is made.
            int tunnelPort = 0;
            try {
                tunnelPort = Integer.parseInt(props.getProperty(SysInfo.propertyKey("TunnelPort"),"0"));
            } catch(Exception e) {
            }

            if(tunnelPort == 0){
                if (Log.isEnabled(Log.CLOG_FLAG)){
                    Log.log(Log.CLOG_FLAG,"Secure JTalk: HTTP tunneling not possibe: no tunnel port specified");
                }
                session.log.add("No HTTP tunnel port specified. Skipping HTTP tunneling.");
                return new Integer(65550);
            }

            String deamonserver = props.getProperty(SysInfo.propertyKey("TunnelDaemon"),"");
            // The misspelled key takes precedence when set
            String misspelledDeamonserver = props.getProperty(SysInfo.propertyKey("TunnelDeamon"),"");
            if(!misspelledDeamonserver.equals("")) deamonserver = misspelledDeamonserver;
            // With neither daemon property set, the target host itself serves as the tunnel
            // daemon.
            if(deamonserver.equals("")) deamonserver = host;
            // Default servlet path is /jtalk
            String serverpath = "/jtalk";
            // A path after the first slash moves into the servlet path: "srv/app/" gives host
            // "srv" and path "/app/jtalk", "srv/app" gives the same, and "srv" keeps "/jtalk".
            int i = deamonserver.indexOf("/");
            if(i != -1){
                String pathPrefix = deamonserver.substring(i);
                if (pathPrefix.endsWith("/")){
                    // Only one / is allowed between server & servlet (=path)
                    serverpath = pathPrefix + serverpath.substring(1);
                }
                else {
                    serverpath = pathPrefix + serverpath;
                }
                deamonserver = deamonserver.substring(0,i);
            }
            httppost.setPath(serverpath);

            // Chain order here is HTTP redirect, HTTP post, SSL, proxy connector, default
            // connector, so the HTTP layer runs above the SSL layer and the SSL goes through the
            // HTTP proxy.
            if (session.serverThroughSecureProxy){
                HttpProxy proxyFactory = new HttpProxy();
                if (Log.isEnabled(Log.CLOG_FLAG)){
                    Log.log(Log.CLOG_FLAG,"Secure JTalk: Trying HTTPS tunneling to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort);
                }
                session.log.add("Trying HTTPS tunneling to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort);
                try{
                    httppost.setProxyAddressPortProvider(proxyFactory);
                    httppost.setSecure(true);
                    AbstractConnector proxyConnector = new HttpProxyConnector(proxyFactory);
                    httpFactory.setNext(httppost);
                    httppost.setNext(context);
                    context.setNext(proxyConnector);
                    proxyConnector.setNext(sf);
                    Object tryHttps = openSocket(httpFactory, context, deamonserver, tunnelPort);
                    if (!(tryHttps instanceof Socket)){
                        int r = ((Integer)tryHttps).intValue();
                        if (Log.isEnabled(Log.CLOG_FLAG)){
                            Log.log(Log.CLOG_FLAG,"Secure JTalk: HTTPS tunneling (through HTTP proxy) to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort+" failed ("+WinJaHostSession.getErrorText(r)+")");
                        }
                        result = tryHttps;
                    }
                    else{
                        socket = (Socket) tryHttps;
                        if (Log.isEnabled(Log.CLOG_FLAG)){
                            Log.log(Log.CLOG_FLAG,"Secure JTalk: HTTPS tunneling (through HTTP proxy) to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort+" established");
                            Log.log(Log.CLOG_FLAG,"Secure JTalk: Start negotiation");
                        }
                        // When the stream is a ProxyInputStream it is kept in tunnelStream and
                        // switched to blocking before the handshake reads from it.
                        InputStream hin = socket.getInputStream();
                        if (hin instanceof ProxyInputStream){
                            tunnelStream = (ProxyInputStream)hin;
                            tunnelStream.setBlocking(true);
                        }
                        int code = handshake(socket.getInputStream(),
                                   socket.getOutputStream(),
                                   HANDSHAKE_TIMEOUT,
                                   session.getAddress(),
                                   session.suppressNegotiationCheck);
                        if(code!=0){
                            result = new Integer(code);
                            if (Log.isEnabled(Log.CLOG_FLAG)){
                                Log.log(Log.CLOG_FLAG,"Secure JTalk: Negotiation unsuccessfull: "+WinJaHostSession.getErrorText(code));
                            }
                        }
                        else{
                            result = socket;
                            if (Log.isEnabled(Log.CLOG_FLAG)){
                                Log.log(Log.CLOG_FLAG,"Secure JTalk: Negotiation completed");
                            }
                            // The session is notified only after a successful handshake on this
                            // path.
                            session.onEvent(this);
                        }
                    }
                }
                catch (IOException e){
                    result = new Integer(65543);
                    if (Log.isEnabled(Log.CLOG_FLAG)){
                        Log.log(Log.CLOG_FLAG,"Secure JTalk: HTTPS tunneling (through HTTP proxy) failed to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort+" ("+WinJaHostSession.getErrorText(65543)+"): "+e);
                    }
                }
                // On failure this branch breaks out and returns its Integer; the SSL-over-HTTP
                // chain below is not tried in that case.
                if (result instanceof Socket){
                    return result;
                }
                break;
            }

            // Chain order here is SSL, HTTP redirect, HTTP post, default connector, so the SSL
            // stream is carried inside the HTTP tunnel.
            context.setNext(httpFactory);
            httpFactory.setNext(httppost);
            httppost.setNext(sf);
            if (Log.isEnabled(Log.CLOG_FLAG)){
                Log.log(Log.CLOG_FLAG,"Secure JTalk: Trying SSL over HTTP tunneling to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort);
            }
            session.log.add("Trying SSL over HTTP tunneling to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort);
            // The proxy provider is set after the links are made but before openSocket starts the
            // connect.
            httppost.setProxyAddressPortProvider(new HttpProxy());
            try{
                Object tryHttp = openSocket(context, context, deamonserver, tunnelPort);
                if (!(tryHttp instanceof Socket)){
                    int r = ((Integer)tryHttp).intValue();
                    if (Log.isEnabled(Log.CLOG_FLAG)){
                        Log.log(Log.CLOG_FLAG,"Secure JTalk: SSL over HTTP tunneling to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort+" failed ("+WinJaHostSession.getErrorText(r)+")");
                    }
                    result = tryHttp;
                }
                else{
                    socket = (Socket) tryHttp;
                    if (Log.isEnabled(Log.CLOG_FLAG)){
                        Log.log(Log.CLOG_FLAG,"Secure JTalk: SSL over HTTP tunneling to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort+" established");
                        Log.log(Log.CLOG_FLAG,"Secure JTalk: Start negotiation");
                    }
                    InputStream hin = socket.getInputStream();
                    if (hin instanceof ProxyInputStream){
                        tunnelStream = (ProxyInputStream)hin;
                        tunnelStream.setBlocking(true);
                    }
                    int code = handshake(socket.getInputStream(),
                               socket.getOutputStream(),
                               HANDSHAKE_TIMEOUT,
                               session.getAddress(),
                               session.suppressNegotiationCheck);
                    if(code!=0){
                        result = new Integer(code);
                        if (Log.isEnabled(Log.CLOG_FLAG)){
                            Log.log(Log.CLOG_FLAG,"Secure JTalk: Negotiation unsuccessfull: "+WinJaHostSession.getErrorText(code));
                        }
                    }
                    else{
                        result = socket;
                        if (Log.isEnabled(Log.CLOG_FLAG)){
                            Log.log(Log.CLOG_FLAG,"Secure JTalk: Negotiation completed");
                        }
                        session.onEvent(this);
                    }
                }
            }
            catch (IOException e){
                result = new Integer(65543);
                if (Log.isEnabled(Log.CLOG_FLAG)){
                    Log.log(Log.CLOG_FLAG,"Secure JTalk: SSL over HTTP tunneling failed to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort+" ("+WinJaHostSession.getErrorText(65543)+"): "+e);
                }
            }
            // A handshaken socket is returned; otherwise the Integer failure code falls through to
            // the final return.
            if (result instanceof Socket){
                return result;
            }
            break;
        }
        // Unhandled attempt types leave result null, which attempt reports as 65543.
        default:
            break;
        }
        return result;
    }

    /**
     * Builds the printable chain with the last element first, so a chain [peer, intermediate,
     * self-signed root] prints root, intermediate, peer.
     */
    private String certChainText(Vector certChain, String simpleHost) {
        StringBuffer buffer = new StringBuffer();
        int certChainCount = certChain.size();
        buffer.append("Ssl Certificate chain for Client-Server connection\n");
        buffer.append(" \n");
        buffer.append("Server name : " + simpleHost + "\n");
        buffer.append(" \n");
        for (int i0 = certChainCount-1; i0 >= 0; i0--) {
            Certificate certificate = (Certificate) certChain.elementAt(i0);
            byte[] subject = certificate.getSubjectBytes();
            byte[] issuer = certificate.getIssuerBytes();
            String which = null;
            // Index 0 is always labelled Peer, even if self-signed; other entries are Root only
            // when subject and issuer bytes are equal.
            if (i0 == 0) {
                which = "Peer";
            }
            else if (ByteUtil.equalBytes(subject, issuer)) {
                which = "Root";
            }
            else {
                which = "Intermediate";
            }
            buffer.append("--- Begin " + which + " Certificate ---\n");
            // The certificate's aliases serve as validation messages; null or none prints OK, and
            // further messages go on continuation lines aligned under the first.
            String[] validationMessages = certificate.getAliases();
            if ((validationMessages == null) || (validationMessages.length == 0)) {
                buffer.append("Validation                : OK\n");
            } else {
                int len = validationMessages.length;
                for (int i = 0; i < len; i++) {
                    if (i == 0) {
                        buffer.append("Validation                : " + validationMessages[i] + "\n");
                    } else {
                        buffer.append("                          : " + validationMessages[i] + "\n");
                    }
                }
            }
            buffer.append(" \n");
            // Each certificate's details come from CertificatePrinter with argument 0, placed
            // between the begin and end markers.
            buffer.append(CertificatePrinter.format(certificate,0));
            buffer.append("--- End " + which + " Certificate ---\n");
            buffer.append(" \n");
        }
        buffer.append("--- End of certificate chain ---");
        return buffer.toString();
    }

    /**
     * Gives the same labels and order as certChainText but only the validation messages, as text
     * for the rejection dialog.
     */
    private String verificationText(Vector certChain) {
        StringBuffer buffer = new StringBuffer();
        int certChainCount = certChain.size();
        for (int i0 = certChainCount-1; i0 >= 0; i0--) {
            Certificate certificate = (Certificate) certChain.elementAt(i0);
            byte[] subject = certificate.getSubjectBytes();
            byte[] issuer = certificate.getIssuerBytes();
            String which = null;
            if (i0 == 0) {
                which = "Peer";
            }
            else if (ByteUtil.equalBytes(subject, issuer)) {
                which = "Root";
            }
            else {
                which = "Intermediate";
            }
            buffer.append(which + " certificate verification:\n");
            String[] validationMessages = certificate.getAliases();
            if ((validationMessages == null) || (validationMessages.length == 0)) {
                buffer.append(">>> OK\n");
            } else {
                int len = validationMessages.length;
                for (int i = 0; i < len; i++) {
                    buffer.append(">>> " + validationMessages[i] + "\n");
                }
            }
            // A blank line separates entries but is not added after the peer, which always comes
            // last.
            if (i0 != 0) buffer.append(" \n");
        }
        return buffer.toString();
    }

    /**
     * Returns the connected Socket or an Integer code; on a certificate failure it may ask the
     * user, register the chain's flagged certificates and connect once more.
     */
    private Object openSocket(AbstractConnector tunnel, PortalConnector sslFactory, String host, int port) {
        Exception exception = null;
        CertValidationException certException = null;
        Socket s = null;

        try{
            // The first connect goes through the given chain start, passing the session's started
            // value.
            s = tunnel.connect(host, port, session.started);
        }
        catch (UnknownHostException e){
            return new Integer(65548);
        }
        catch (ChainedIOException e){
            exception = e.getWrappedException();
            if (exception instanceof CertValidationException){
                certException = (CertValidationException)exception;
            }
        }
        catch (CertValidationException e){
            certException = e;
        }
        catch( IOException e){
            return new Integer(65543);
        }
        catch( Exception e){
            session.log.add("Exception during socket opening: " + e);
            return new Integer(65543);
        }

        if (s == null && certException == null){
            if (Log.isEnabled(Log.CLOG_FLAG)){
                Log.log(Log.CLOG_FLAG,"Secure JTalk: Unable to make a connection, but not due to a certificate problem: "+exception);
            }
            return new Integer(65543);
        }
        // The chain text is stored on the session before the dialogs appear and cleared again once
        // the user accepts.
        if (certException != null){
            // Determine the error code and the certificate chain
            int errorCode = certException.getFlags();
            Vector certChain = certException.getChain();
            session.setCertificateChainText(certChainText(certChain, host).replace('\r',' '));
            // Determine identifiers for the certificates
            Certificate peer = (Certificate) certChain.firstElement();
            Certificate root = (Certificate) certChain.lastElement();
            byte[] peerKey = peer.getEncoded();
            byte[] rootKey = root.getEncoded();

            // Calculate hashes
            digest.reset();
            digest.update(peerKey);
            byte[] peerDigest = digest.digest();
            digest.reset();
            digest.update(rootKey);
            byte[] rootDigest = digest.digest();

            String certCN = peer.getSubjectCn();
            if ((certCN == null)||("".equals(certCN))){
                certCN = "<not specified>";
            }

            // Known certificate pair
            if (ByteUtil.equalBytes(knownHashA,peerDigest) &&
                ByteUtil.equalBytes(knownHashB,rootDigest) &&
                (certChain.size() == 2) ){
                if (session.showCertificateDialog(3,null,null) != BaseDialog.OK_RESULT){
                    certRejected = true;
                    rejectCode = 327683;
                    return new Integer(327683);
                }
            }
            else if (errorCode != Certificate.FLAG_NAME_MISMATCH){
                session.showCertificateDialog(2,verificationText(certChain).replace('\r',' '),null);
                certRejected = true;
                rejectCode = 327681;
                return new Integer(327681);
            }
            // Let the user decide on other certificates
            else if(session.showCertificateDialog(1,certCN, host)!=BaseDialog.OK_RESULT){
                certRejected = true;
                rejectCode = 327683;
                return new Integer(327683);
            }

            // Only certificates with non-zero flags are registered, so the second connect can
            // succeed for this chain.
            for (int j0 = certChain.size(), i0 = 0; i0 < j0; i0++){
                Certificate cert = (Certificate) certChain.elementAt(i0);
                if (cert.getFlags() != 0){
                    cert.register();
                }
            }
            session.setCertificateChainText("");

            // Try to connect again
            try{
                // A second certificate failure returns 327684 without setting certRejected, so a
                // later attempt will go through the dialogs again.
                s= tunnel.connect(host, port, session.started);
            }
            catch ( CertValidationException e){
                return new Integer(327684);
            }
            catch (IOException e){
                return new Integer(65543);
            }
        }
        SslSocket realSock = null;
        Socket rawsock = s;

        // Unwrap layered sockets to find the SSL socket
        while (rawsock != null){
            if (rawsock instanceof BaseSocket){
                if (rawsock instanceof SslSocket){
                    realSock = (SslSocket)rawsock;
                }
                try{
                    rawsock = ((BaseSocket)rawsock).getSocket();
                } catch (IllegalArgumentException iae){
                    rawsock = null;
                }
            }
            else{
                rawsock = null;
            }
        }
        // Report the SSL cipher
        if (realSock != null){
            Session sslsession = realSock.getSession();
            if (sslsession != null){
                // Cipher suite ids are turned into text for the session; ids other than these five
                // get the Unknown text.
                switch(sslsession.getCipherSuite().getId()){
                    case 3:     session.setSslInfo("Used SSL cipher: SSL_RSA_EXPORT_WITH_RC4_40_MD5.\nUsed key length: 40 bits.");
                                break;
                    case 4:     session.setSslInfo("Used SSL cipher: SSL_RSA_WITH_RC4_128_MD5.\nUsed key length: 128 bits.");
                                break;
                    case 5:     session.setSslInfo("Used SSL cipher: SSL_RSA_WITH_RC4_128_SHA.\nUsed key length: 128 bits.");
                                break;
                    case 8:     session.setSslInfo("Used SSL cipher: SSL_RSA_EXPORT_WITH_DES40_CBC_SHA.\nUsed key length: 40 bits.");
                                break;
                    case 9:     session.setSslInfo("Used SSL cipher: SSL_RSA_WITH_DES_CBC_SHA.\nUsed key length: 56 bits.");
                                break;
                    default:    session.setSslInfo("Used SSL cipher: Unknown.\nUsed bit length: Unknown.");
                                break;
                }
                // Peer certificate chain
                Vector verifiedChain = realSock.getHeaders();
                if (verifiedChain != null){
                    session.setCertificateChainText(certChainText(verifiedChain, host).replace('\r',' '));
                }
            }
        }
        return s;
    }
}
