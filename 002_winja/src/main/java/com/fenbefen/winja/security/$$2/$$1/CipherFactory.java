package com.fenbefen.winja.security.$$2.$$1;

import com.fenbefen.winja.security.$$2.$$1.$$1.RsaCipher;

public class CipherFactory {
    // Both known cipher types are served by the RSA cipher; any other type yields null
    public static CipherBase create(int type) {
        CipherBase cipher = null;

        switch (type) {
            // Each call returns a new cipher holding an empty, all-zero key pair that must be
            // generated or set before use.
            case 1:
                cipher = new RsaCipher();
                break;

            case 2:
                cipher = new RsaCipher();
                break;

        }
        return(cipher);
    }
}
