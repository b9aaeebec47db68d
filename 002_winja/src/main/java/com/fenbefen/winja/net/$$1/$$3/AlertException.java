package com.fenbefen.winja.net.$$1.$$3;

import java.io.IOException;

/**
 * An error in the SSL protocol that is answered with an alert (level and description as in the
 * Alert message). A level of 0 means no alert is to be sent.
 */
public class AlertException extends IOException {

    private int alertLevel;
    private int alertDescription;

    public AlertException(String message, int alertLevel, int alertDescription) {
        super(message);
        this.alertLevel = alertLevel;
        this.alertDescription = alertDescription;
    }

    public boolean hasAlert() {
        return alertLevel != 0;
    }

    public int getAlertLevel() {
        return alertLevel;
    }

    public int getAlertDescription() {
        return alertDescription;
    }
}
