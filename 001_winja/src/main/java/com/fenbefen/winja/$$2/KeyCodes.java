/*
 * Translates AWT keys and function key indices into short host key code strings beginning with
 * "@". fromEvent passes an event's key code and modifiers to fromKey, which handles function keys
 * through fromIndex and maps paging, Scroll Lock and Pause directly. Editing and cursor keys are
 * mapped only when the caller passes editKeys as true. Unmapped keys give null from fromKey but an
 * empty string from fromIndex.
 */
package com.fenbefen.winja.$$2;

import java.awt.event.KeyEvent;

public class KeyCodes {

    /**
     * Sent for Scroll Lock.
     */
    public static String CODE_H = "@H";

    public static String CODE_P = "@P";

    public static String CODE_AHE = "@A@H@E";

    public static String CODE_AQ = "@A@Q";

    /**
     * Sent for Pause.
     */
    public static String CODE_C = "@C";

    public static String CODE_X = "@x";

    public static String CODE_Y = "@y";

    public static String CODE_Z = "@z";
    
    /**
     * Get the host key code for the given function key index.
     */
    public static String fromIndex(int keyCode) {
        // Indices 0 to 8 map to digits: 0 gives "@1" and 8 gives "@9".
        if (keyCode >= 0 && keyCode <= 8) {
            return new String("@" + (char)('1' + keyCode));
        } else {
            if (keyCode >= 9 && keyCode <= 23) {
                // Indices 9 to 23 map to lower-case letters: 9 gives "@a" and 23 gives "@o"; any
                // other index falls through to the empty string.
                return new String("@" + (char)('a' + keyCode - 9));
            }
        }
        return "";
        
    }

    /**
     * Get the host key code from the given key event.
     */
    public static String fromEvent(KeyEvent event, boolean editKeys) {
        return fromKey(event.getKeyCode(), event.getModifiers(), editKeys);
    }
    
    /**
     * Get the host key code from the given AWT key code.
     */
    public static String fromKey(int keyCode, int modifiers, boolean editKeys) {
        // Function keys without Alt go through fromIndex, with Shift adding 12: F1 gives "@1", F10
        // gives "@a", Shift+F1 is index 12, "@d". With Alt held they match no later case and
        // return null.
        if ((modifiers & KeyEvent.ALT_MASK) == 0 && keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12) {
            return fromIndex(keyCode - KeyEvent.VK_F1 + ((modifiers & KeyEvent.SHIFT_MASK) != 0 ? 12 : 0));
        }else if (keyCode == KeyEvent.VK_PAGE_UP) {
            return new String("@u");
        }else if (keyCode == KeyEvent.VK_PAGE_DOWN) {
            return new String("@v");
        }else if (keyCode == KeyEvent.VK_SCROLL_LOCK) {
            return CODE_H;
        }else if(keyCode == KeyEvent.VK_PAUSE){
            return CODE_C;
        }else{
            // With editKeys false, every remaining key yields null; Shift+Tab gives "@B" while
            // plain Tab gives "@T".
            if (editKeys) {
                if (keyCode == KeyEvent.VK_BACK_SPACE) {
                    return new String("@<");
                }else if (keyCode == KeyEvent.VK_DELETE) {
                    return new String("@D");
                }else if (keyCode == KeyEvent.VK_ENTER) {
                    return new String("@E");
                }else if (keyCode == KeyEvent.VK_TAB){
                    if((modifiers & KeyEvent.SHIFT_MASK)!=0){
                        return new String("@B");
                    }else{
                        return new String("@T");
                    }
                }else if (keyCode == KeyEvent.VK_HOME) {
                    return new String("@0");
                }else if (keyCode == KeyEvent.VK_END) {
                    return new String("@q");
                }else{
                    if (keyCode == KeyEvent.VK_LEFT){
                        return new String("@L");
                    }else if (keyCode == KeyEvent.VK_RIGHT) {
                        return new String("@Z");
                    }else if (keyCode == KeyEvent.VK_UP) {
                        return new String("@U");
                    }else if (keyCode == KeyEvent.VK_DOWN) {
                        return new String("@V");
                    }else{
                        return null;
                    }
                }
            }else{
                return null;
            }
        }
    }

    /**
     * Is this a function key?
     */
    static boolean isFunctionKey(KeyEvent event) {
        // Accepts F1 to F12 under any modifiers, so an Alt+F key passes here even though fromKey
        // returns null for it.
        int keyCode = event.getKeyCode();
        return (keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12);
    }
}
