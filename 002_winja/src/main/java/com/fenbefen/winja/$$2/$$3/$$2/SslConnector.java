package com.fenbefen.winja.$$2.$$3.$$2;

import com.fenbefen.winja.$$1.$352;
import com.fenbefen.winja.$$2.$$3.$215;
import com.fenbefen.winja.$$2.$18;
import com.fenbefen.winja.$$2.$337;
import com.fenbefen.winja.net.$$1.$$2.$2;
import com.fenbefen.winja.net.$$1.$$2.$282;
import com.fenbefen.winja.net.$$1.$$2.$308;
import com.fenbefen.winja.net.$$1.$$2.$380;
import com.fenbefen.winja.net.$$1.$$3.$$1.$$2.$205;
import com.fenbefen.winja.net.$$1.$$3.$277;
import com.fenbefen.winja.net.$$1.$$3.$296;
import com.fenbefen.winja.net.$$1.$$3.$325;
import com.fenbefen.winja.net.$$1.$136;
import com.fenbefen.winja.net.$$1.$168;
import com.fenbefen.winja.net.$$1.$219;
import com.fenbefen.winja.net.$$1.$257;
import com.fenbefen.winja.net.$$1.$266;
import com.fenbefen.winja.net.$$1.$389;
import com.fenbefen.winja.net.$$2.$138;
import com.fenbefen.winja.net.$$2.$259;
import com.fenbefen.winja.net.$$2.$315;
import com.fenbefen.winja.net.$$2.$323;
import com.fenbefen.winja.net.$$2.$329;
import com.fenbefen.winja.net.$$2.$386;
import com.fenbefen.winja.ois.WinJaHostSession;
import com.fenbefen.winja.security.$$1.$173;
import com.fenbefen.winja.security.$$4.$$1.$33;
import com.fenbefen.winja.security.$$4.$$1.$93;
import com.fenbefen.winja.system.$$2.$317;
import com.fenbefen.winja.system.$$2.$32;
import com.fenbefen.winja.system.$338;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.Vector;

public class SslConnector extends $215 {

    // Digests of the public keys of a known peer/root certificate pair
    private static byte[] knownHashA = new byte[]{
            (byte)0xff,(byte)0xd4,(byte)0x7a,(byte)0xf3,(byte)0xb0,(byte)0xca,(byte)0x09,
            (byte)0x86,(byte)0xf5,(byte)0x28,(byte)0x17,(byte)0x68,(byte)0xde,(byte)0xa3,(byte)0x75,(byte)0x6f};
    private static byte[] knownHashB = new byte[]{
            (byte)0x8e,(byte)0x80,(byte)0xa0,(byte)0xe6,(byte)0xbc,(byte)0x4e,(byte)0x24,(byte)0x49,(byte)0x1e,
            (byte)0x25,(byte)0x5c,(byte)0xa1,(byte)0xcc,(byte)0xa8,(byte)0x57,(byte)0xe4};

    private   $259 trustStore = null;
    private   boolean trustStoreLoadAttempted = false;
    private   boolean certRejected = false;
    private   int rejectCode;
    private   $93 digest;

    protected int $1842(int tunnel, String host, int port, Properties props,
               boolean useSmartSocket){

        if (certRejected){
            return rejectCode;
        }

        Object result = null;

        if (digest==null){
            digest = $33.$140(1);
        }

        if ((trustStore==null)&&trustStoreLoadAttempted){
            return 327681; // trust store could not be loaded before
        }

        if (trustStore==null){
            trustStoreLoadAttempted = true;
            String fileName = "trustedcertificates.ssf";
            InputStream is = $2387.$2109(fileName);
            if (is==null){
                result = new java.lang.Integer(327681);
            }
            else{
                $386 ci = new $138(is);
                byte[] certificateStore = null;

                try{
                    certificateStore=ci.$2817();
                } catch (java.io.IOException e){
                    result = new java.lang.Integer(327681);
                }
                if (result==null){
                    trustStore = new $329(certificateStore);
                }
            }
        }
        if (result==null){
            result = tryConnect(tunnel, host, port, props, useSmartSocket);
        }
        if (result!=null &&!(result instanceof java.lang.Integer)){
            return 0;
        }
        else{
            int r;
            if (result == null){
                r = 65543;
            }
            else{
                r = ((Integer)result).intValue();
            }
            $2387.$2707.$128("Connection result: (0x"+Integer.toHexString(r)+") "+$2387.$2101(r));
            return r;
        }
    }

    private Object tryConnect(int tunnel, String host, int port, Properties props, boolean useSmartSocket){

        Object result = null;
        // Default socket factory
        $389 sf = $1844(props);
        // The actual SSL connection
        $266 context;

        try {
            context = new $266(trustStore);
        } catch ($325 ep){
            return new Integer(327682);
        }

        // Cipher suite selection
        context.$2133();
        context.$2134($277.$2884);
        context.$2134($277.$2883);
        context.$2134($277.$2888);
        context.$2134($277.$2882);
        context.$2134($277.$2887);
        context.$2130();

        context.$2129((byte)0);
        context.$2139((byte)1);

        switch (tunnel){
        case 1: {
            if ($338.$2640(4096)){
                $338.$2642(4096,"Secure JTalk: Trying direct SSL connection");
            }
            $2387.$2707.$128("Trying smart socket SSL connection...");
            context.$2003(sf);
            Object tryDirect = openSocket(context, context, host, port);
            if (!(tryDirect instanceof Socket)){
                int r = ((Integer)tryDirect).intValue();
                if ($338.$2640(4096)){
                    $338.$2642(4096,"Secure JTalk: Direct SSL connection failed ("+WinJaHostSession.getErrorText(r)+")");
                }
                return tryDirect;
            }
            $2389 = (Socket) tryDirect;
            if ($338.$2640(4096)){
                $338.$2642(4096,"Secure JTalk: Direct SSL connection established");
                $338.$2642(4096,"Secure JTalk: Start negotiation");
            }
            int code;
            try{
                code = $1840($2389.getInputStream(),
                       $2389.getOutputStream(),
                       180000,
                       $2387.$2054(),
                       $2387.$2685);
            }catch(IOException ioe){
                if ($338.$2640(4096)){
                    $338.$2642(4096,"Secure JTalk: Negotiation unsuccessfull: "+WinJaHostSession.getErrorText(65543)+": "+ioe);
                }
                return new java.lang.Integer(65543);
            }
            if(code!=0){
                if ($338.$2640(4096)){
                    $338.$2642(4096,"Secure JTalk: Negotiation unsuccessfull ("+WinJaHostSession.getErrorText(code)+")");
                }
                return new java.lang.Integer(code);
            }
            if ($338.$2640(4096)){
                $338.$2642(4096,"Secure JTalk: Negotiation completed");
            }
            return $2389;
        }
        case 2: {
            $323 fsc = new $323(host, port);

            // Dedicated HTTP socket factory
            $257 sf1 = null;
            try {
                sf1 = new $219(fsc);
            } catch (SocketException se){
            }

            // HTTP connector
            $168 httppost = new $168();
            httppost.$1141($2387.$2699);
            httppost.$1142("JavaClient/"+$18.$146);

            int tunnelPort = 0;
            try {
                tunnelPort = Integer.parseInt(props.getProperty($352.$2732("TunnelPort"),"0"));
            } catch(Exception e) {
            }

            if(tunnelPort == 0){
                if ($338.$2640(4096)){
                    $338.$2642(4096,"Secure JTalk: HTTP tunneling not possibe: no tunnel port specified");
                }
                $2387.$2707.$128("No HTTP tunnel port specified. Skipping HTTP tunneling.");
                return new Integer(65550);
            }

            String deamonserver = props.getProperty($352.$2732("TunnelDaemon"),"");
            // The misspelled key takes precedence when set
            String misspelledDeamonserver = props.getProperty($352.$2732("TunnelDeamon"),"");
            if(!misspelledDeamonserver.equals("")) deamonserver = misspelledDeamonserver;
            if(deamonserver.equals("")) deamonserver = host;
            // Default servlet path is /jtalk
            String serverpath = "/jtalk";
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
            httppost.$1139(serverpath);

            if ($2387.$2698){
                $315 proxyFactory = new $315();
                if ($338.$2640(4096)){
                    $338.$2642(4096,"Secure JTalk: Trying HTTPS tunneling to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort);
                }
                $2387.$2707.$128("Trying HTTPS tunneling to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort);
                try{
                    httppost.$1140(proxyFactory);
                    httppost.$1138(true);
                    $257 sfht = new $136(proxyFactory);
                    sf1.$2003(httppost);
                    httppost.$2003(context);
                    context.$2003(sfht);
                    sfht.$2003(sf);
                    Object tryHttps = openSocket(sf1, context, deamonserver, tunnelPort);
                    if (!(tryHttps instanceof Socket)){
                        int r = ((Integer)tryHttps).intValue();
                        if ($338.$2640(4096)){
                            $338.$2642(4096,"Secure JTalk: HTTPS tunneling (through HTTP proxy) to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort+" failed ("+WinJaHostSession.getErrorText(r)+")");
                        }
                        result = tryHttps;
                    }
                    else{
                        $2389 = (Socket) tryHttps;
                        if ($338.$2640(4096)){
                            $338.$2642(4096,"Secure JTalk: HTTPS tunneling (through HTTP proxy) to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort+" established");
                            $338.$2642(4096,"Secure JTalk: Start negotiation");
                        }
                        InputStream hin = $2389.getInputStream();
                        if (hin instanceof $380){
                            $2390 = ($380)hin;
                            $2390.$2807(true);
                        }
                        int code = $1840($2389.getInputStream(),
                                   $2389.getOutputStream(),
                                   180000,
                                   $2387.$2054(),
                                   $2387.$2685);
                        if(code!=0){
                            result = new Integer(code);
                            if ($338.$2640(4096)){
                                $338.$2642(4096,"Secure JTalk: Negotiation unsuccessfull: "+WinJaHostSession.getErrorText(code));
                            }
                        }
                        else{
                            result = $2389;
                            if ($338.$2640(4096)){
                                $338.$2642(4096,"Secure JTalk: Negotiation completed");
                            }
                            $2387.$2076(this);
                        }
                    }
                }
                catch (IOException e){
                    result = new Integer(65543);
                    if ($338.$2640(4096)){
                        $338.$2642(4096,"Secure JTalk: HTTPS tunneling (through HTTP proxy) failed to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort+" ("+WinJaHostSession.getErrorText(65543)+"): "+e);
                    }
                }
                if (result instanceof Socket){
                    return result;
                }
                break;
            }

            context.$2003(sf1);
            sf1.$2003(httppost);
            httppost.$2003(sf);
            if ($338.$2640(4096)){
                $338.$2642(4096,"Secure JTalk: Trying SSL over HTTP tunneling to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort);
            }
            $2387.$2707.$128("Trying SSL over HTTP tunneling to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort);
            httppost.$1140(new $315());
            try{
                Object tryHttp = openSocket(context, context, deamonserver, tunnelPort);
                if (!(tryHttp instanceof Socket)){
                    int r = ((Integer)tryHttp).intValue();
                    if ($338.$2640(4096)){
                        $338.$2642(4096,"Secure JTalk: SSL over HTTP tunneling to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort+" failed ("+WinJaHostSession.getErrorText(r)+")");
                    }
                    result = tryHttp;
                }
                else{
                    $2389 = (Socket) tryHttp;
                    if ($338.$2640(4096)){
                        $338.$2642(4096,"Secure JTalk: SSL over HTTP tunneling to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort+" established");
                        $338.$2642(4096,"Secure JTalk: Start negotiation");
                    }
                    InputStream hin = $2389.getInputStream();
                    if (hin instanceof $380){
                        $2390 = ($380)hin;
                        $2390.$2807(true);
                    }
                    int code = $1840($2389.getInputStream(),
                               $2389.getOutputStream(),
                               180000,
                               $2387.$2054(),
                               $2387.$2685);
                    if(code!=0){
                        result = new Integer(code);
                        if ($338.$2640(4096)){
                            $338.$2642(4096,"Secure JTalk: Negotiation unsuccessfull: "+WinJaHostSession.getErrorText(code));
                        }
                    }
                    else{
                        result = $2389;
                        if ($338.$2640(4096)){
                            $338.$2642(4096,"Secure JTalk: Negotiation completed");
                        }
                        $2387.$2076(this);
                    }
                }
            }
            catch (IOException e){
                result = new Integer(65543);
                if ($338.$2640(4096)){
                    $338.$2642(4096,"Secure JTalk: SSL over HTTP tunneling failed to TunnelDaemon: "+deamonserver+" on port: "+tunnelPort+" ("+WinJaHostSession.getErrorText(65543)+"): "+e);
                }
            }
            if (result instanceof Socket){
                return result;
            }
            break;
        }
        default:
            break;
        }
        return result;
    }

    private String certChainText(Vector certChain, String simpleHost) {
        StringBuffer buffer = new StringBuffer();
        int certChainCount = certChain.size();
        buffer.append("Ssl Certificate chain for Client-Server connection\n");
        buffer.append(" \n");
        buffer.append("Server name : " + simpleHost + "\n");
        buffer.append(" \n");
        for (int i0 = certChainCount-1; i0 >= 0; i0--) {
            $173 certificate = ($173) certChain.elementAt(i0);
            byte[] subject = certificate.$1200();
            byte[] issuer = certificate.$1199();
            String which = null;
            if (i0 == 0) {
                which = "Peer";
            }
            else if ($317.$2446(subject, issuer)) {
                which = "Root";
            }
            else {
                which = "Intermediate";
            }
            buffer.append("--- Begin " + which + " Certificate ---\n");
            String[] validationMessages = certificate.$1215();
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
            buffer.append($32.$139(certificate,0));
            buffer.append("--- End " + which + " Certificate ---\n");
            buffer.append(" \n");
        }
        buffer.append("--- End of certificate chain ---");
        return buffer.toString();
    }

    private String verificationText(Vector certChain) {
        StringBuffer buffer = new StringBuffer();
        int certChainCount = certChain.size();
        for (int i0 = certChainCount-1; i0 >= 0; i0--) {
            $173 certificate = ($173) certChain.elementAt(i0);
            byte[] subject = certificate.$1200();
            byte[] issuer = certificate.$1199();
            String which = null;
            if (i0 == 0) {
                which = "Peer";
            }
            else if ($317.$2446(subject, issuer)) {
                which = "Root";
            }
            else {
                which = "Intermediate";
            }
            buffer.append(which + " certificate verification:\n");
            String[] validationMessages = certificate.$1215();
            if ((validationMessages == null) || (validationMessages.length == 0)) {
                buffer.append(">>> OK\n");
            } else {
                int len = validationMessages.length;
                for (int i = 0; i < len; i++) {
                    buffer.append(">>> " + validationMessages[i] + "\n");
                }
            }
            if (i0 != 0) buffer.append(" \n");
        }
        return buffer.toString();
    }

    private Object openSocket($257 tunnel, $266 sslFactory, String host, int port) {
        Exception exception = null;
        $296 certException = null;
        Socket s = null;

        try{
            s = tunnel.$2004(host, port, $2387.$2706);
        }
        catch (UnknownHostException e){
            return new Integer(65548);
        }
        catch ($282 e){
            exception = e.$2189();
            if (exception instanceof $296){
                certException = ($296)exception;
            }
        }
        catch ($296 e){
            certException = e;
        }
        catch( IOException e){
            return new Integer(65543);
        }
        catch( Exception e){
            $2387.$2707.$128("Exception during socket opening: " + e);
            return new Integer(65543);
        }

        if (s == null && certException == null){
            if ($338.$2640(4096)){
                $338.$2642(4096,"Secure JTalk: Unable to make a connection, but not due to a certificate problem: "+exception);
            }
            return new Integer(65543);
        }
        if (certException != null){
            // Determine the error code and the certificate chain
            int errorCode = certException.$2308();
            Vector certChain = certException.$2307();
            $2387.$2060(certChainText(certChain, host).replace('\r',' '));
            // Determine identifiers for the certificates
            $173 peer = ($173) certChain.firstElement();
            $173 root = ($173) certChain.lastElement();
            byte[] peerKey = peer.$1203();
            byte[] rootKey = root.$1203();

            // Calculate hashes
            digest.$501();
            digest.$498(peerKey);
            byte[] peerDigest = digest.$499();
            digest.$501();
            digest.$498(rootKey);
            byte[] rootDigest = digest.$499();

            String certCN = peer.$1182();
            if ((certCN == null)||("".equals(certCN))){
                certCN = "<not specified>";
            }

            // Known certificate pair
            if ($317.$2446(knownHashA,peerDigest) &&
                $317.$2446(knownHashB,rootDigest) &&
                (certChain.size() == 2) ){
                if ($2387.$2043(3,null,null) != $337.$4168){
                    certRejected = true;
                    rejectCode = 327683;
                    return new Integer(327683);
                }
            }
            else if (errorCode != 8){
                $2387.$2043(2,verificationText(certChain).replace('\r',' '),null);
                certRejected = true;
                rejectCode = 327681;
                return new Integer(327681);
            }
            // Let the user decide on other certificates
            else if($2387.$2043(1,certCN, host)!=$337.$4168){
                certRejected = true;
                rejectCode = 327683;
                return new Integer(327683);
            }

            for (int j0 = certChain.size(), i0 = 0; i0 < j0; i0++){
                $173 cert = ($173) certChain.elementAt(i0);
                if (cert.$1192() != 0){
                    cert.$1217();
                }
            }
            $2387.$2060("");

            // Try to connect again
            try{
                s= tunnel.$2004(host, port, $2387.$2706);
            }
            catch ( $296 e){
                return new Integer(327684);
            }
            catch (IOException e){
                return new Integer(65543);
            }
        }
        $308 realSock = null;
        Socket rawsock = s;

        // Unwrap layered sockets to find the SSL socket
        while (rawsock != null){
            if (rawsock instanceof $2){
                if (rawsock instanceof $308){
                    realSock = ($308)rawsock;
                }
                try{
                    rawsock = (($2)rawsock).$2();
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
            $205 sslsession = realSock.$2318();
            if (sslsession != null){
                switch(sslsession.$1718().$2236()){
                    case 3:     $2387.$2087("Used SSL cipher: SSL_RSA_EXPORT_WITH_RC4_40_MD5.\nUsed key length: 40 bits.");
                                break;
                    case 4:     $2387.$2087("Used SSL cipher: SSL_RSA_WITH_RC4_128_MD5.\nUsed key length: 128 bits.");
                                break;
                    case 5:     $2387.$2087("Used SSL cipher: SSL_RSA_WITH_RC4_128_SHA.\nUsed key length: 128 bits.");
                                break;
                    case 8:     $2387.$2087("Used SSL cipher: SSL_RSA_EXPORT_WITH_DES40_CBC_SHA.\nUsed key length: 40 bits.");
                                break;
                    case 9:     $2387.$2087("Used SSL cipher: SSL_RSA_WITH_DES_CBC_SHA.\nUsed key length: 56 bits.");
                                break;
                    default:    $2387.$2087("Used SSL cipher: Unknown.\nUsed bit length: Unknown.");
                                break;
                }
                // Peer certificate chain
                Vector verifiedChain = realSock.$0();
                if (verifiedChain != null){
                    $2387.$2060(certChainText(verifiedChain, host).replace('\r',' '));
                }
            }
        }
        return s;
    }
}
