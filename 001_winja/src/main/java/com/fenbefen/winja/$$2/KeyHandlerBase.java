package com.fenbefen.winja.$$2;

import com.fenbefen.winja.$$1.$$1.$58;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Handle keys.
 */
public abstract class KeyHandlerBase implements KeyListener {

    public void keyPressed(KeyEvent e) {
    }

     public void keyTyped(KeyEvent e) {
    }

     public void keyReleased(KeyEvent e) {
    }

    /**
     * Get the key binding of this object (none by default).
     */
    public $58 getKeyBinding() {
        return null;
    }
}
