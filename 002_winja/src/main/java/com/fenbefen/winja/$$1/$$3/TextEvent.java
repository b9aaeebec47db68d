package com.fenbefen.winja.$$1.$$3;

import java.awt.event.ActionEvent;

/**
 * Action event carrying a piece of text as its command.
 */
public class TextEvent extends ActionEvent {

    public TextEvent(Object source, String text) {
        // 1001 is ActionEvent.ACTION_PERFORMED, and the text becomes the action command.
        super(source, 1001, text);
    }
}
