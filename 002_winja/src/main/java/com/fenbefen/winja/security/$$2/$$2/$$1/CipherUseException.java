package com.fenbefen.winja.security.$$2.$$2.$$1;

import com.fenbefen.winja.security.$$2.$$2.CipherException;

/**
 * An exception which should thrown when a cipher is not used as intended (or should be). E.g. when
 * the user has not initialised a context etc.
 *
 */
public class CipherUseException extends CipherException
{

    /**
     * @param reason the reason this has been thrown (a textual description).
     */
    public CipherUseException(String reason)
    {
        // A subtype of CipherException, so callers that catch CipherException also receive this.
        super(reason);
    }
}
