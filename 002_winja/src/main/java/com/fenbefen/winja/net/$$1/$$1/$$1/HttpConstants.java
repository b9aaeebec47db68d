/*
 * Shared constants for the HTTP client: protocol version strings, the CRLF line terminator, -1
 * markers for an absent value or port, the default http port, and the status codes grouped by
 * class.
 */
package com.fenbefen.winja.net.$$1.$$1.$$1;

public interface HttpConstants
{
    // HTTP version.
    public final static String HTTP_UNKNOWN = "HTTP/-.-";
    public final static String HTTP_1_0 = "HTTP/1.0";
    public final static String HTTP_1_1 = "HTTP/1.1";

    // Common stuff.
    public final static String CRLF = "\r\n";
    /**
     * -1, the same value the response readers compare Content-Length against to mean the header is
     * absent.
     */
    public final static int NO_VALUE = -1;
    public final static int OFF = 0;
    public final static int ON = 1;

    // HTTP scheme and port.
    public final static String SCHEME_HTTP = "http";
    /**
     * 80, the standard port of the http scheme.
     */
    public final static int    DEFAULT_PORT = 80;
    /**
     * Shares the value -1 with NO_VALUE, so the two markers cannot be told apart by value alone.
     */
    public final static int    NO_PORT = -1;

    // HTTP response/status codes.
    public final static int CONTINUE            = 100;
    /**
     * 1xx codes are informational; GeneralResponseReader treats any status below 200 as having no
     * body.
     */
    public final static int SWITCHING_PROTOCOLS = 101;

    public final static int OK                            = 200;
    public final static int CREATED                       = 201;
    public final static int ACCEPTED                      = 202;
    public final static int NON_AUTHORITATIVE_INFORMATION = 203;
    /**
     * GeneralResponseReader compares against 204 and 304 as literal numbers, so these constants
     * and that check must be kept in agreement if either changes.
     */
    public final static int NO_CONTENT                    = 204;
    public final static int RESET_CONTENT                 = 205;
    public final static int PARTIAL_CONTENT               = 206;

    public final static int MULTIPLE_CHOICES   = 300;
    public final static int MOVED_PERMANENTLY  = 301;
    public final static int FOUND              = 302;
    public final static int SEE_OTHER          = 303;
    public final static int NOT_MODIFIED       = 304;
    public final static int USE_PROXY          = 305;

    public final static int BAD_REQUEST                     = 400;
    public final static int UNAUTHORIZED                    = 401;
    public final static int PAYMENT_REQUIRED                = 402;
    public final static int FORBIDDEN                       = 403;
    public final static int NOT_FOUND                       = 404;
    public final static int METHOD_NOT_ALLOWED              = 405;
    public final static int NOT_ACCEPTABLE                  = 406;
    /**
     * 407 is the proxy's counterpart of 401, sent by a proxy that wants credentials before it
     * forwards the request.
     */
    public final static int PROXY_AUTHENTICATION_REQUIRED   = 407;
    public final static int REQUEST_TIMEOUT                 = 408;
    public final static int CONFLICT                        = 409;
    public final static int GONE                            = 410;
    public final static int LENGTH_REQUIRED                 = 411;
    public final static int PRECONDITION_FAILED             = 412;
    public final static int REQUEST_ENTITY_TOO_LARGE        = 413;
    public final static int REQUEST_URI_TOO_LONG            = 414;
    public final static int UNSUPPORTED_MEDIA_TYPE          = 415;

    public final static int INTERNAL_SERVER_ERROR      = 500;
    public final static int NOT_IMPLEMENTED            = 501;
    public final static int BAD_GATEWAY                = 502;
    public final static int SERVICE_UNAVAILABLE        = 503;
    public final static int GATEWAY_TIMEOUT            = 504;
    public final static int HTTP_VERSION_NOT_SUPPORTED = 505;
}
