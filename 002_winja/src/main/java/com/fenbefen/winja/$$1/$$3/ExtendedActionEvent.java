/*
 * ActionEvent carrying three extra integers and a text, used with EventCollector and VectorEvent.
 * The shorter constructors leave the unset integers at zero and the text empty.
 */
package com.fenbefen.winja.$$1.$$3;

import java.awt.event.ActionEvent;

/**
 * Extended action event, for use with event collectors.
 */
public class ExtendedActionEvent extends ActionEvent {

    public int value1;
    public int value2;
    public int value3;
    public String text = "";

    public ExtendedActionEvent(Object source, int id, String command) {
        super(source, id, command);
    }

    public ExtendedActionEvent(Object source, int id, String command, int value1) {
        super(source, id, command);
        this.value1 = value1;
    }

    public ExtendedActionEvent(Object source, int id, String command, int value1, int value2, int value3) {
        super(source, id, command);
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    public ExtendedActionEvent(Object source, int id, String command, int value1, int value2, int value3, String text) {
        super(source, id, command);
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        // A null text throws NullPointerException here.
        this.text = new String(text);
    }
}
