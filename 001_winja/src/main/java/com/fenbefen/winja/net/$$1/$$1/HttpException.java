package com.fenbefen.winja.net.$$1.$$1;

import com.fenbefen.winja.net.$$1.$$2.ConnectionException;

/**
 * This exception is thrown when http execution is failed.
 */
public class HttpException extends ConnectionException {

    public HttpException() {
    }

    public HttpException(Exception e) {
        super(e);
    }

    public HttpException(String s) {
        super(s);
    }

    public HttpException(String s, Exception e) {
        super(s, e);
    }
}
