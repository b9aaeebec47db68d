/*
 * Shared constants for the HTTP client: protocol version strings, the CRLF line ending, sentinels
 * for unset numbers and ports, the plain HTTP scheme with its default port 80, and named status
 * codes grouped by class. Implementing classes can use them unqualified.
 */
package com.fenbefen.winja.net.$$1.$$1.$$1;

public interface HttpConstants
{
   // Default values
   public static final String HTTP_VERSION_PLACEHOLDER = "HTTP/-.-";
   
   public static final String HTTP_1_0 = "HTTP/1.0";

   public static final String HTTP_1_1 = "HTTP/1.1";
   
   /**
    * The same two characters that HttpResponseReader compares a whole line against to find the
    * blank line that ends the headers.
    */
   public static final String CRLF = "\r\n";
   
   /**
    * Marks a number as unset; it equals UNSET_PORT, and -1 is also what the body readers test
    * Content-Length against.
    */
   public static final int NOT_SET = -1;
   
   public static final int ZERO = 0;
   
   public static final int ONE = 1;
   
   // HTTP specific constants.
   public static final String SCHEME_HTTP = "http";

   public static final int DEFAULT_HTTP_PORT = 80;

   public static final int UNSET_PORT = -1;
   
   // HTTP status responses.
   public static final int CONTINUE = 100;
   /**
    * 1xx codes are informational and do not end the exchange.
    */
   public static final int SWITCHING_PROTOCOLS = 101;
   public static final int OK = 200;
   public static final int CREATED = 201;
   public static final int ACCEPTED = 202;
   public static final int NON_AUTHORITATIVE_INFORMATION = 203;
   public static final int NO_CONTENT = 204;
   public static final int RESET_CONTENT = 205;
   public static final int PARTIAL_CONTENT = 206;
   /**
    * 3xx codes are redirections; 304 carries no body.
    */
   public static final int MULTIPLE_CHOICES = 300;
   public static final int MOVED_PERMANENTLY = 301;
   public static final int FOUND = 302;
   public static final int SEE_OTHER = 303;
   public static final int NOT_MODIFIED = 304;
   public static final int USE_PROXY = 305;
   /**
    * 4xx codes reject the request; 407 asks for proxy credentials.
    */
   public static final int BAD_REQUEST = 400;
   public static final int UNAUTHORIZED = 401;
   public static final int PAYMENT_REQUIRED = 402;
   public static final int FORBIDDEN = 403;
   public static final int NOT_FOUND = 404;
   public static final int METHOD_NOT_ALLOWED = 405;
   public static final int NOT_ACCEPTABLE = 406;
   public static final int PROXY_AUTHENTICATION_REQUIRED = 407;
   public static final int REQUEST_TIMEOUT = 408;
   public static final int CONFLICT = 409;
   public static final int GONE = 410;
   public static final int LENGTH_REQUIRED = 411;
   public static final int PRECONDITION_FAILED = 412;
   public static final int REQUEST_ENTITY_TOO_LARGE = 413;
   public static final int REQUEST_URI_TOO_LONG = 414;
   public static final int UNSUPPORTED_MEDIA_TYPE = 415;
   public static final int INTERNAL_SERVER_ERROR = 500;
   public static final int NOT_IMPLEMENTED = 501;
   public static final int BAD_GATEWAY = 502;
   public static final int SERVICE_UNAVAILABLE = 503;
   public static final int GATEWAY_TIMEOUT = 504;
   public static final int HTTP_VERSION_NOT_SUPPORTED = 505;
}
